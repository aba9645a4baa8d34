/*
 * Loads an HTML asset on a background thread into the shared AboutHelper, then on the UI thread
 * fills its $[...] placeholders with the about name, version, registration state and optional
 * label and shows the page in the helper's WebView. Only the first file name passed to execute is
 * read.
 */
package com.evrivo.core;

import android.content.Context;
import android.os.AsyncTask;

import com.evrivo.guard.Helper;
import com.evrivo.oxford.base_5322.english_arabic.R;
import com.evrivo.oxford.base_5322.english_arabic.RegistrationActivity;

import java.io.IOException;

final class AboutTask extends AsyncTask
{
    final AboutHelper helper;
    private Context context;

    AboutTask(AboutHelper aboutHelper)
    {
        super();
        this.helper=aboutHelper;
    }

    private StringBuilder loadAboutHtml(String... fileNames)
    {
        // context is set here on the background thread and read later in onPostExecute, so
        // onPostExecute relies on this method having run first.
        context=helper.context;
        try
        {
            context.getResources();
            helper.content = helper.readAsset(fileNames[0]);
        }catch (IOException e)
        {
            e.printStackTrace();
        }
        return helper.content;

    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        return loadAboutHtml((String[])params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        if(helper.content!=null)
        {
            String about = helper.content.toString()
		    .replace("$[ABOUT_NAME]", AboutHelper.getAboutName(helper))
		    .replace("$[VERSION_NUMBER]", AboutHelper.getVersion(helper.context));
	    StringBuilder state=new StringBuilder();
	    if(Utils.isFullVersion(context))
	    {
		    long regDate=Helper.getRegistrationDate(context);
		    // -1 means no registration date is stored, and $[REGISTER_STATE] then becomes empty.
		    if(regDate!=-1)
		    {
			    state.append(helper.context.getString(R.string.product_registered, RegistrationActivity.formatDate(context, regDate)));
		    }
	    }
	    about = about.replace("$[REGISTER_STATE]", state.toString());
            if (helper.label != null)
            {
                about = about.replace("$[LABEL]", helper.label);
            }
            helper.webView.loadDataWithBaseURL(null, about, "text/html", "UTF-8", null);
        }
    }

}
