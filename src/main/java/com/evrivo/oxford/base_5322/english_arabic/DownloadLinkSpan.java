/*
 * A URLSpan that keeps link styling in text, but its onClick does nothing, so tapping it never
 * opens the URL.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.text.style.URLSpan;
import android.view.View;

final class DownloadLinkSpan extends URLSpan
{
    final DownloadSelectedActivity activity;

    public DownloadLinkSpan(DownloadSelectedActivity activity, String url)
    {
        super(url);
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget)
    {
        // переход по ссылке не выполняется
    }

}
