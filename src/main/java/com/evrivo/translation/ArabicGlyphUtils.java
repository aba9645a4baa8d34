/*
 * Classifies text by scanning its chars against fixed ranges of the Arabic Unicode blocks; a null
 * or empty text matches none of them.
 */
package com.evrivo.translation;

/**
 * Tells Arabic text from other text.
 */
public final class ArabicGlyphUtils
{
    private ArabicGlyphUtils()
    {
    }

    /**
     * True when the text holds Arabic presentation forms: shaped glyphs, as pasted from rendered
     * text, which the index does not hold.
     */
    public static boolean hasArabicGlyphs(String text)
    {
        // U+FB50 to U+FDFF and U+FE70 to U+FEFF are the Arabic Presentation Forms-A and -B blocks.
        return contains(text, '\ufb50', '\ufdff') || contains(text, '\ufe70', '\ufeff');
    }

    /**
     * True when the text holds a letter of the Arabic blocks or their presentation forms.
     */
    public static boolean hasArabicLetters(String text)
    {
        return contains(text, '\u0600', '\u06ff') || contains(text, '\u0750', '\u077f')
                || contains(text, '\u08a0', '\u08ff') || hasArabicGlyphs(text);
    }

    private static boolean contains(String text, char first, char last)
    {
        // A single char in range is enough. For example, U+0643 passes hasArabicLetters but not
        // hasArabicGlyphs.
        for (int i = 0; text != null && i < text.length(); i++)
        {
            if (text.charAt(i) >= first && text.charAt(i) <= last)
            {
                return true;
            }
        }
        return false;
    }
}
