/*
 * Renders one block as HTML: a span whose class is the block's kind, wrapping either a link to the
 * href the builder set or the bare label. The label is the escaped text, or, for empty text, a
 * fixed glyph for the image and sound kinds and the escaped target for any other kind.
 */
package com.evrivo.translation.blocks;

/**
 * A block shown as a link; the builder supplies the URL, since it depends on the entry shown.
 */
public class LinkBlock extends BaseBlockAbstract
{
    /**
     * Stays null until setHref is called; appendHtml checks it to choose between a link and a
     * plain label.
     */
    private String href;

    LinkBlock(String kind, String text, String target)
    {
        super(kind, text, target);
    }

    /**
     * With no URL (e.g. a reference the base lacks) the text is shown without a link.
     */
    public final void setHref(String href)
    {
        this.href = href;
    }

    @Override
    public void appendHtml(StringBuilder html)
    {
        // Text wins whenever it is non-empty, so the kind matters only for empty text: kind
        // "image" with text "" gives [&#9635;], and kind "ref" with text "" gives the escaped
        // target.
        String label = getText().length() > 0 ? escape(getText()) : "image".equals(getKind())
                ? "[&#9635;]" : "sound".equals(getKind()) ? "&#128266;" : escape(getTarget());
        html.append("<span class=\"").append(getKind()).append("\">");
        if (href != null)
        {
            // The href is escaped as well, so an & in the URL is written as &amp; in the page.
            html.append("<a href=\"").append(escape(href)).append("\">").append(label)
                    .append("</a>");
        }
        else
        {
            html.append(label);
        }
        html.append("</span>\n");
    }
}
