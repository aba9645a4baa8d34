/*
 * An image getter for Html text that recognises only the source name "fav" and loads the
 * favourites tab icon for it.
 */
package com.evrivo.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.evrivo.oxford.base_5322.english_arabic.R;

/**
 * Supplies the pictures of help texts: "fav" is the favourites icon, sized to its own bounds.
 * Other sources give no picture.
 */
public class ImageTagHandler implements Html.ImageGetter
{
    private final Context context;

    public ImageTagHandler(Context context)
    {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source)
    {
        if (!"fav".equals(source))
        {
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_tab_favorites);
        // Html draws an image within its bounds, which start empty, so without this line the icon
        // would take up no space.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
