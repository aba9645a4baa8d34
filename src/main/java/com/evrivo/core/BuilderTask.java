/*
 * Runs a BaseBuilder's build() on a background thread and gives the resulting HTML to the
 * launcher's TranslateActivity on the UI thread. The builder is flagged as showing for the length
 * of the build and cleared in onPostExecute. An HTMLBuilder is first given practice mode and a
 * lookup dictionary from the launcher.
 */
package com.evrivo.core;

import android.os.AsyncTask;

import com.evrivo.oxford.base_5322.english_arabic.MediaTranslateActivity;
import com.evrivo.oxford.base_5322.english_arabic.TranslateActivity;
import com.evrivo.translation.HTMLBuilder;
import com.evrivo.translation.builder.BaseBuilder;

/**
 * Builds the collected article off the main thread, then ends the screen's pending update and
 * loads the page into it.
 */
public class BuilderTask extends AsyncTask<BaseBuilder, Void, String>
{
    private final Launcher launcher;
    private BaseBuilder builder;

    public BuilderTask(Launcher launcher)
    {
        this.launcher = launcher;
    }

    @Override
    protected String doInBackground(BaseBuilder... builders)
    {
        // Only the first builder is used. It is kept so that onPostExecute can clear its showing
        // flag.
        builder = builders[0];
        builder.setShowing(true);
        if (builder instanceof HTMLBuilder)
        {
            HTMLBuilder htmlBuilder = (HTMLBuilder) builder;
            // Practice mode is on only when the launcher's activity is a MediaTranslateActivity.
            htmlBuilder.setPractice(launcher.getTranslateActivity() instanceof MediaTranslateActivity);
            htmlBuilder.setLookup(launcher.createDictionary());
        }
        return builder.build();
    }

    @Override
    protected void onPostExecute(String html)
    {
        builder.setShowing(false);
        TranslateActivity activity = launcher.getTranslateActivity();
        // The activity may be gone or finishing by the time the build ends. Then the HTML is
        // dropped, though the builder's flag is still cleared above.
        if (activity != null && !activity.isFinishing())
        {
            activity.cancelDelayedUpdate();
            activity.lookupWord(html);
        }
    }
}
