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
     * True when the text holds a letter of the Arabic blocks or their presentation forms.
     */
    public static boolean hasArabicGlyphs(String text)
    {
        if (text == null)
        {
            return false;
        }
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if ((c >= '\u0600' && c <= '\u06ff') || (c >= '\u0750' && c <= '\u077f')
                    || (c >= '\u08a0' && c <= '\u08ff') || (c >= '\ufb50' && c <= '\ufdff')
                    || (c >= '\ufe70' && c <= '\ufeff'))
            {
                return true;
            }
        }
        return false;
    }
}
