package com.evrivo.oxford.base_5322.english_arabic;

import com.evrivo.core.WordItem;

/**
 * Callbacks for a translation page: loading started, word loaded, loading finished.
 */
public interface TranslateActivity$OnPageStatus
{

    public void onPageStarted();

    public void onWordLoaded(final WordItem item);

    public void onPageFinished();
}
