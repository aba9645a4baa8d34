/*
 * Base activity that drops the title bar and, on each resume, recolors root_layout and
 * main_audio_settings when ThemeManager reports a theme other than the last one applied.
 * currentTheme starts null, so the first resume recolors unless the current theme is also null.
 * setContentView shows the switch-dictionary button only when more than one dictionary is loaded.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evrivo.core.DictManager;
import com.evrivo.core.ThemeManager;

public class ThemeActivity extends Activity
{
	private ThemeManager.Themes currentTheme;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		boolean isThemeChanged = ThemeManager.getCurrentTheme(this) != currentTheme;
		if (isThemeChanged)
		{
			int backGroundColor = ThemeManager.getBackgroundColor(this);
			if (findViewById(R.id.root_layout) != null)
			{
				findViewById(R.id.root_layout).setBackgroundColor(backGroundColor);
			}
			if (findViewById(R.id.main_audio_settings) != null)
			{
				findViewById(R.id.main_audio_settings).setBackgroundColor(backGroundColor);
			}
			currentTheme = ThemeManager.getCurrentTheme(this);
		}
	}

	@Override
	public boolean onSearchRequested()
	{
		return false;
	}

	/**
	 * Does not call super, so the title only reaches label_banner; layouts without that view
	 * ignore the call.
	 */
	@Override
	public void setTitle(int titleId)
	{
		if (findViewById(R.id.label_banner) != null)
		{
			((TextView)findViewById(R.id.label_banner)).setText(titleId);
		}
	}
	
	@Override
	public void setContentView(int layoutResID) 
	{
		super.setContentView(layoutResID);
		DictManager dictManager = ((LaunchApplication)getApplication()).getLauncher().getDictManager();
		if (dictManager != null && findViewById(R.id.switch_dictionary_button) != null) {
				findViewById(R.id.switch_dictionary_button).setVisibility(
						dictManager.getDictionaries().size()>1 ? View.VISIBLE : View.GONE);
		}
	}
}
