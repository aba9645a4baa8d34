/*
 * Renders one block as an element whose class is the block's kind and whose content is its escaped
 * text; the kind also chooses the tag.
 */
package com.evrivo.translation.blocks;

/**
 * A block shown as text in an element of its kind's class; "hidden" blocks carry the class the
 * page's ShowAll()/HideElements() toggle.
 */
public class TextBlock extends BaseBlockAbstract
{
    TextBlock(String kind, String text, String target)
    {
        super(kind, text, target);
    }

    @Override
    public void appendHtml(StringBuilder html)
    {
        // "headword" gives h1, "pos" and "phonetic" give an inline span, and any other kind gives
        // a div, so a "translation" block becomes <div class="translation">…</div>.
        String tag = "headword".equals(getKind()) ? "h1" : "pos".equals(getKind())
                || "phonetic".equals(getKind()) ? "span" : "div";
        html.append('<').append(tag).append(" class=\"").append(getKind()).append("\">")
                .append(escape(getText())).append("</").append(tag).append(">\n");
    }
}
