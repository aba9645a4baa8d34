/*
 * Builds the information tab's list of About, Help when a help file exists, and Registration for a
 * full build that is not registered. The list is rebuilt in onResume, and onItemClick uses each
 * item's value to open the matching screen or the registration dialog.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrivo.core.ClientState;
import com.evrivo.core.DialogUtils;
import com.evrivo.core.Utils;
import com.evrivo.guard.Helper;
import com.evrivo.oxford.base_5322.english_arabic.settings.SettingBaseActivity;

import java.util.ArrayList;

/**
 * The information tab: About, Help, and Registration while a full build is unregistered.
 */
public class InfoActivity extends SettingBaseActivity implements AdapterView.OnItemClickListener
{
    private static final int ABOUT = 0;
    private static final int HELP = 1;
    private static final int REGISTRATION = 2;

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_view);
        setTitle(R.string.tab_info);
        listView = (ListView) findViewById(R.id.settings_list);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Rebuilt on resume, so the registration item goes once the app is registered.
        ArrayList<InfoItem> items = new ArrayList<InfoItem>();
        items.add(new InfoItem(this, getString(R.string.spl_about), ABOUT));
        if (Utils.hasHelpFile(this))
        {
            items.add(new InfoItem(this, getString(R.string.info_help), HELP));
        }
        // The same test RegistrationActivity makes before offering its form.
        if (Utils.isFullVersion(this) && !(Helper.getSerial(this) != null && ClientState.readRegistration(this)))
        {
            items.add(new InfoItem(this, getString(R.string.txtTitleLicense), REGISTRATION));
        }
        // The adapter is replaced each time, so items added or removed since the last resume show
        // correctly.
        listView.setAdapter(new InfoListAdapter(this, this, items));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        switch (((InfoItem) parent.getItemAtPosition(position)).value)
        {
            case ABOUT:
                startScreen(new Intent(this, AboutActivity.class));
                break;
            case HELP:
                startScreen(new Intent(this, CustomHelpActivity.class));
                break;
            // Every value other than ABOUT and HELP, which means REGISTRATION, shows the
            // registration dialog.
            default:
                DialogUtils dialogUtils = DialogUtils.getInstance();
                // The shared DialogUtils instance must be given this activity before show, because
                // it shows the dialog over whatever activity it was last given.
                dialogUtils.setActivity(this);
                dialogUtils.show();
                break;
        }
    }
}
