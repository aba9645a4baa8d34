/*
 * Collects article blocks and turns them into one HTML page in build, filling in each link block's
 * href from the shown entry and the lookup dictionary. All state sits in fields set beforehand
 * through synchronized setters, which share build's lock, so no field changes while a build runs.
 * reset empties only the blocks; the entry, lookup and practice flag carry over to the next build.
 * The page carries its own scripts, which ask the Android object for the show-all state when it
 * loads.
 */
package com.evrivo.translation;

import android.content.Context;
import android.net.Uri;

import com.evrivo.core.ClientState;
import com.evrivo.core.Dictionary;
import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.sound.SoundUtils;
import com.evrivo.translation.blocks.BaseBlockAbstract;
import com.evrivo.translation.blocks.LinkBlock;
import com.evrivo.translation.builder.BaseBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the article page from the blocks the dictionary posts (Launcher.MyHandler message 1).
 * Link forms are those TranslateImpl.handleUrl parses:
 * <ul>
 * <li>ref: link:/dictId?id=index&amp;type=0#word (type is the NavigationTypeEnum ordinal); dictId
 * is the index list of the entry's direction, a help entry's its help list</li>
 * <li>sound: sound:/dictId?id=index when the entry has sound, else
 * extsnd:/dictId?extDixtId=soundBase#key</li>
 * <li>image: image://localhost/index_n_imageId.ext (WebImage reads the picture id)</li>
 * </ul>
 * Blocks of kind "hidden" are toggled by the page's ShowAll() and HideElements().
 */
public class HTMLBuilder extends BaseBuilder
{
    /**
     * Kept in the order added, which is the page order and the source of each image's block number
     * n.
     */
    private final List<BaseBlockAbstract> blocks = new ArrayList<BaseBlockAbstract>();
    private WordItem wordItem;
    /**
     * May be null. Then ref and image blocks get no href, and links use list 0.
     */
    private Dictionary lookup;
    private boolean practice;

    public HTMLBuilder(Context context)
    {
        super(context);
    }

    public final synchronized void addBlock(BaseBlockAbstract block)
    {
        blocks.add(block);
    }

    @Override
    public final synchronized void reset()
    {
        blocks.clear();
    }

    public final synchronized void setWordItem(WordItem wordItem)
    {
        this.wordItem = wordItem;
    }

    /**
     * The dictionary that resolves cross-references to entry indexes while building.
     */
    public final synchronized void setLookup(Dictionary lookup)
    {
        this.lookup = lookup;
    }

    /**
     * Adds the record and play controls of the pronunciation practice page.
     */
    public final synchronized void setPractice(boolean practice)
    {
        this.practice = practice;
    }

    /**
     * Font and colours are read anew by every build, so there is nothing cached to refresh.
     */
    public final void refresh()
    {
    }

    @Override
    public final synchronized String build()
    {
        StringBuilder html = new StringBuilder(pageHead(alignLeft));
        // Links belong to the index list holding the entry, whichever list it was opened from.
        WordItem item = lookup != null ? Dictionary.convertWordItem(lookup, wordItem) : wordItem;
        // Without an entry, links fall back to list 0 and index -1.
        int dictId = item != null ? item.getListId() : 0;
        int index = item != null ? item.getIndex() : -1;
        if (lookup != null)
        {
            // Runs before the blocks are visited, so every findWord, findHelpItem and getImageId
            // call below comes after the entry's list is selected. The selection is not undone
            // afterwards.
            lookup.selectDictionary(dictId);
        }
        for (int i = 0; i < blocks.size(); i++)
        {
            BaseBlockAbstract block = blocks.get(i);
            // Only link blocks get an href, and it may be null when the target cannot be resolved.
            if (block instanceof LinkBlock)
            {
                ((LinkBlock) block).setHref(linkFor(block, dictId, index, i));
            }
            block.appendHtml(html);
        }
        if (practice)
        {
            // The ids follow the rec prefix the page scripts toggle: onRecordClick('rec') hides
            // rec_start and shows rec_stop, and the play pair works the same way.
            html.append("<div class=\"practice\">")
                    .append("<a id=\"rec_start\" href=\"startrecord://rec\">&#9679;</a>")
                    .append("<a id=\"rec_stop\" href=\"stoprecord://rec\" style=\"display:none\">&#9632;</a> ")
                    .append("<a id=\"rec_play\" href=\"startplay://rec\">&#9654;</a>")
                    .append("<a id=\"rec_stopplay\" href=\"stopplay://rec\" style=\"display:none\">&#9632;</a>")
                    .append("</div>\n");
        }
        // Closes the body that pageHead opened.
        return html.append("</body></html>").toString();
    }

    private String linkFor(BaseBlockAbstract block, int dictId, int index, int n)
    {
        String kind = block.getKind();
        String target = block.getTarget();
        if ("ref".equals(kind))
        {
            // The target word's index, or -1 when lookup or target is missing.
            int targetIndex = lookup != null && target != null ? lookup.findWord(target) : -1;
            // A target the dictionary lacks may be the label of a help entry, in a list of its own.
            WordItem help = targetIndex < 0 && lookup != null && target != null ? lookup.findHelpItem(target) : null;
            // A help entry brings its own list id. It replaces the entry's only for this link,
            // because dictId is a local copy.
            if (help != null)
            {
                dictId = help.getListId();
                targetIndex = help.getIndex();
            }
            // For example, dictId 0, index 120 and target "to go" give
            // link:/0?id=120&type=0#to%20go. An unresolved target gives null.
            return targetIndex < 0 ? null : "link:/" + dictId + "?id=" + targetIndex + "&type="
                    + NavigationTypeEnum.eGoToWord.ordinal() + "#" + Uri.encode(target);
        }
        if ("sound".equals(kind))
        {
            // Checks wordItem as it was set, not the converted item, although the id uses the
            // converted index.
            if (wordItem != null && wordItem.isSoundAvailable())
            {
                return "sound:/" + dictId + "?id=" + index;
            }
            // Without its own sound, the link always names the UK sound base, with the target as
            // the key.
            return "extsnd:/" + dictId + "?extDixtId=" + SoundUtils.SoundType.SOUND_EN_UK.id + "#"
                    + Uri.encode(target != null ? target : "");
        }
        // Every other link kind is treated as an image, since BaseBlockAbstract.create makes
        // LinkBlocks only for ref, sound and image.
        int imageId = lookup != null && target != null ? lookup.getImageId(target) : -1;
        return imageId < 0 ? null : "image://localhost/" + index + "_" + n + "_" + imageId
                + (target.lastIndexOf('.') < 0 ? "" : target.substring(target.lastIndexOf('.')));
    }

    /**
     * The page up to the opened body: text colour from the colour scheme, font size and line
     * spacing from the settings, and the scripts the activities call.
     */
    public static String pageHead(boolean alignLeft)
    {
        float size = Utils.getFontSize();
        // The mask drops the alpha byte and %06x pads with zeros, so opaque black 0xff000000
        // becomes 000000.
        int color = ClientState.getColorScheme().getTextColor() & 0xffffff;
        // line-height is 1.3 times the font size plus the spacing, so 16 and 4 give 24.8px. On
        // load the page first tells the evrivo object whether any hidden part exists, then shows
        // or hides the hidden parts according to Android.isShowAll. Each object is checked for
        // first, so a page without them still loads, with hidden parts hidden.
        return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>\n"
                + "<style>body{color:#" + String.format("%06x", color) + ";font-size:" + size
                + "px;line-height:" + (size * 1.3f + Utils.getLineSpacing()) + "px;"
                + (alignLeft ? "text-align:left;" : "") + "}\n"
                + "h1{font-size:1.3em;margin:0}.pos{font-style:italic}.phonetic{margin-left:.5em}"
                + ".example{font-style:italic;margin-left:1em}.hidden{display:none}.practice a{font-size:2em;margin:.5em}</style>\n"
                + "<script>\n"
                + "function setHidden(v){var e=document.getElementsByClassName('hidden');"
                + "for(var i=0;i<e.length;i++)e[i].style.display=v;}\n"
                + "function ShowAll(){setHidden('block');}\n"
                + "function HideElements(){setHidden('none');}\n"
                + "function show(id,on){var e=document.getElementById(id);if(e)e.style.display=on?'':'none';}\n"
                + "function onRecordClick(id){show(id+'_start',0);show(id+'_stop',1);}\n"
                + "function onStopRecordClick(id){show(id+'_start',1);show(id+'_stop',0);}\n"
                + "function onPlayClick(id){show(id+'_play',0);show(id+'_stopplay',1);}\n"
                + "function onStopPlayClick(id){show(id+'_play',1);show(id+'_stopplay',0);}\n"
                + "window.onload=function(){var h=document.getElementsByClassName('hidden').length>0;"
                + "if(window.evrivo)evrivo.hasHideElements(h?'true':'false');"
                + "if(window.Android&&Android.isShowAll())ShowAll();else HideElements();};\n"
                + "</script></head><body dir=\"auto\">\n";
    }

    /**
     * How a link: URL addresses its target; the ordinal travels as the link's "type" parameter.
     */
    public enum NavigationTypeEnum
    {
        /** The link's id is the target entry's index in its list. */
        eGoToWord
    }
}
