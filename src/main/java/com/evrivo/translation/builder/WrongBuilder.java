/*
 * Builds the page shown for a word the base lacks. It joins the head from HTMLBuilder.pageHead,
 * the current word as the h1 headword, and the localized not-found message in a translation div.
 * Nothing is collected between pages, so reset has nothing to drop.
 */
package com.evrivo.translation.builder;

import android.content.Context;

import com.evrivo.core.ClientState;
import com.evrivo.core.WordItem;
import com.evrivo.oxford.base_5322.english_arabic.R;
import com.evrivo.translation.HTMLBuilder;
import com.evrivo.translation.blocks.BaseBlockAbstract;

/**
 * The page for a word the base lacks: the word and the "not found" message.
 */
public class WrongBuilder extends BaseBuilder
{
    public WrongBuilder(Context context)
    {
        super(context);
    }

    @Override
    public void reset()
    {
    }

    @Override
    public String build()
    {
        WordItem item = ClientState.getCurrentWord();
        // When there is no current word, or its word is null, the headword is left empty instead
        // of showing the text "null".
        String word = item != null && item.getWord() != null ? item.getWord() : "";
        StringBuilder html = new StringBuilder(HTMLBuilder.pageHead(alignLeft));
        // The word and the message are both escaped, and this builder writes the closing body and
        // html tags after the head that pageHead returns.
        html.append("<h1 class=\"headword\">").append(BaseBlockAbstract.escape(word))
                .append("</h1>\n<div class=\"translation\">")
                .append(BaseBlockAbstract.escape(context.getString(R.string.word_not_found)))
                .append("</div>\n</body></html>");
        return html.toString();
    }
}
