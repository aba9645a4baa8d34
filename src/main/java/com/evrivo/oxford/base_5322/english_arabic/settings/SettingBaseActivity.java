/*
 * Opens the next settings screen inside the hosting TabGroupActivity, so it stays within the tab,
 * or as an ordinary activity when the parent is anything else or there is none.
 */
package com.evrivo.oxford.base_5322.english_arabic.settings;

import android.content.Intent;

import com.evrivo.oxford.base_5322.english_arabic.TabGroupActivity;
import com.evrivo.oxford.base_5322.english_arabic.ThemeActivity;

/**
 * Base of the settings and information screens: themed, and opening further screens inside the
 * tab's activity group when there is one.
 */
public class SettingBaseActivity extends ThemeActivity
{
    /**
     * Shows the screen as a child of the tab group, or as an activity of its own outside one.
     */
    protected final void startScreen(Intent intent)
    {
        // The intent must name its component explicitly, because that component's class name
        // becomes the child's id in the group.
        if (getParent() instanceof TabGroupActivity)
        {
            ((TabGroupActivity) getParent()).startChildActivity(intent.getComponent().getClassName(), intent);
        }
        else
        {
            startActivity(intent);
        }
    }
}
