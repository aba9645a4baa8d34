/*
 * Holds one article block's kind, text and target, picks the subclass for a kind in create, and
 * offers the HTML escaping that subclasses' appendHtml uses.
 */
package com.evrivo.translation.blocks;

/**
 * One piece of an article as the dictionary hands it over: its kind (headword, pos, phonetic,
 * sound, translation, example, ref, hidden, image), the text shown and an optional target.
 */
public abstract class BaseBlockAbstract
{
    private final String kind;
    private final String text;
    private final String target;

    protected BaseBlockAbstract(String kind, String text, String target)
    {
        this.kind = kind;
        // Text is never null after this; target may stay null, and HTMLBuilder checks for that.
        this.text = text == null ? "" : text;
        this.target = target;
    }

    /**
     * Links and pictures get a LinkBlock; every other kind is plain text.
     */
    public static BaseBlockAbstract create(String kind, String text, String target)
    {
        // The literals' equals is called on the kind, so a null kind gives a TextBlock.
        if ("ref".equals(kind) || "sound".equals(kind) || "image".equals(kind))
        {
            return new LinkBlock(kind, text, target);
        }
        return new TextBlock(kind, text, target);
    }

    public final String getKind()
    {
        return kind;
    }

    public final String getText()
    {
        return text;
    }

    public final String getTarget()
    {
        return target;
    }

    /**
     * Appends this block's HTML. Links are written by the builder, which knows the entry.
     */
    public abstract void appendHtml(StringBuilder html);

    /**
     * Escapes the characters HTML gives a meaning to.
     */
    public static String escape(String s)
    {
        // & is replaced first so the entities added by later replacements are not escaped again;
        // a<b&c becomes a&lt;b&amp;c.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
