/*
 * Shows a loading layout while the launcher loads dictionaries, then swaps in a tab host whose
 * tabs each run GroupActivityImpl with a "tab" extra naming the tab. onCreate either blocks with
 * an exit dialog when the "validCRC" flag is false, or calls startLoading, which sets the loading
 * flag, stamps the start time and hands the launcher an EvriVoTabHandler bound to this activity.
 * showTabsAfterLoading then runs initTabs, which builds the tabs, restores the tab saved by
 * onPause under "key_tab_name" and clears the loading flag that onKeyDown uses to swallow Back.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.evrivo.core.ClientState;
import com.evrivo.core.Launcher;
import com.evrivo.core.ResourceServer;
import com.evrivo.core.TabGestureListener;
import com.evrivo.core.Utils;

public class EvriVoTabActivity extends LogoutActivityGroup
{
	private Launcher launcher;
	TabHost tabHost;
	OnTabClickListener tabClickListener;
	private View.OnTouchListener touchListener;

	private Handler handler = new EvriVoTabHandler(this);
	private boolean loading;
	long lastLaunchTime;

	/**
	 * Every tab gets the same GroupActivityImpl class; only the enum constant's name in the "tab"
	 * extra tells that activity which tab it serves.
	 */
	private Intent newTabIntent(TabsName name)
	{
		return new Intent(this, GroupActivityImpl.class).putExtra("tab", name.name());
	}

	/**
	 * Elapsed time counts from lastLaunchTime, set by startLoading. For example, if loading took
	 * 300 ms, initTabs runs 700 ms later through an EvriVoTabRunnable; after 1000 ms or more it
	 * runs at once.
	 */
	static void showTabsAfterLoading(EvriVoTabActivity activity)
	{
		// keep the loading screen visible for at least one second
		long elapsed = System.currentTimeMillis() - activity.lastLaunchTime;
		if (elapsed > 1000L)
			activity.initTabs();
		else
			new Handler().postDelayed(new EvriVoTabRunnable(activity), 1000L - elapsed);
	}

	/**
	 * This only acts when the touched view is already the current tab; switching to another tab is
	 * left to the tab host.
	 */
	static void onTabClick(EvriVoTabActivity activity, View view)
	{
		// The tag is the Integer index set in initTabs, so it is compared directly with the tab
		// host's current index.
		if ((Integer) view.getTag() == activity.tabHost.getCurrentTab())
		{
			Activity currentActivity = activity.getCurrentActivity();
			if (currentActivity instanceof GroupActivityImpl)
			{
				// tapping the current tab returns it to its first screen
				if (((GroupActivityImpl) currentActivity).hasChildActivities())
				{
					ModernFavoritesActivity.setRestoreFlag(activity, false);
					((GroupActivityImpl) currentActivity).popToRoot();
				}
				else if (activity.tabClickListener != null)
				{
					activity.tabClickListener.onTabClicked();
				}
			}
		}
	}

	/**
	 * Inflates one indicator view and gives it the tab's label and an icon; strId stays -1 only if
	 * no case matched, which leaves the inflated label untouched.
	 */
	private View createTabIndicator(TabsName item)
	{
		View view = getLayoutInflater().inflate(R.layout.tabs_layout, null);
		TextView label = (TextView) view.findViewById(R.id.tabs_text);
		int resId = 0;
		int strId = -1;
		switch (item)
		{
		case dictionary:
			strId = R.string.tab_dictionary;
			resId = R.drawable.ic_tab_dictionary;
			break;
		case favorites:
			strId = R.string.tab_favorites;
			resId = R.drawable.ic_tab_favorites;
			break;
		case settings:
			strId = R.string.tab_setting;
			resId = R.drawable.ic_tab_settings;
			break;
		case information:
			strId = R.string.tab_info;
			resId = R.drawable.ic_tab_info;
			break;
		}
		if (strId != -1)
		{
			label.setText(strId);
			// The icon goes in the top slot, so it sits above the text.
			label.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(resId), null, null);
		}
		return view;
	}

	/**
	 * Replaces the loading layout with the tab layout unless the activity is finishing. The
	 * loading flag is cleared in either case.
	 */
	final void initTabs()
	{
		if (!isFinishing())
		{
			View vLayout;
			setContentView(R.layout.evrivo_tab);
			tabHost = (TabHost) findViewById(android.R.id.tabhost);
			tabHost.setVisibility(View.VISIBLE);
			// The tab host needs the group's LocalActivityManager because every tab's content is
			// given as an intent.
			tabHost.setup(getLocalActivityManager());

			// dictionary
			if (!launcher.getDictManager().getDictionaries().isEmpty())
			{
				TabHost.TabSpec tabSpec = tabHost.newTabSpec(TabsName.dictionary.name());
				vLayout = createTabIndicator(TabsName.dictionary);
				tabSpec.setIndicator(vLayout);
				tabSpec.setContent(newTabIntent(TabsName.dictionary));
				tabHost.addTab(tabSpec);
			}

			// favorit
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(TabsName.favorites.name());
			vLayout = createTabIndicator(TabsName.favorites);
			tabSpec.setIndicator(vLayout);
			tabSpec.setContent(newTabIntent(TabsName.favorites));
			tabHost.addTab(tabSpec);

			// setting
			tabSpec = tabHost.newTabSpec(TabsName.settings.name());
			vLayout = createTabIndicator(TabsName.settings);
			tabSpec.setIndicator(vLayout);
			tabSpec.setContent(newTabIntent(TabsName.settings));
			tabHost.addTab(tabSpec);

			// information
			tabSpec = tabHost.newTabSpec(TabsName.information.name());
			vLayout = createTabIndicator(TabsName.information);
			tabSpec.setIndicator(vLayout);
			tabSpec.setContent(newTabIntent(TabsName.information));
			tabHost.addTab(tabSpec);

			// register listener
			tabHost.setOnTabChangedListener(new EvriVoTabChangeListener(this));
			// The gesture listener and the detector point at each other: the detector wraps the
			// listener, and the listener receives the detector through setDetector.
			TabGestureListener tabGestureListener = new EvriVoTabGestureListener(this);

			TabGestureDetector detector = new TabGestureDetector(this, tabGestureListener);
			tabGestureListener.setDetector(detector);

			touchListener = new EvriVoTabTouchListener(this, detector);

			int index_max = tabHost.getTabWidget().getChildCount();
			// Each tab view is tagged with its index and shares one touch listener, which lets
			// onTabClick compare the tag with getCurrentTab.
			for (int index = 0; index < index_max; index++)
			{
				View tabView = tabHost.getTabWidget().getChildAt(index);
				tabView.setTag(index);
				tabView.setOnTouchListener(touchListener);
			}

			String savedTab = PreferenceManager.getDefaultSharedPreferences(this).getString("key_tab_name", TabsName.dictionary.name());
			selectTab(savedTab);
		}
		// Cleared even when finishing, so Back is no longer swallowed.
		loading = false;
	}

	public final void selectDictionaryTab()
	{
		selectTab(TabsName.dictionary.name());
	}

	public final void setOnTabClickListener(OnTabClickListener listener)
	{
		tabClickListener = listener;
	}

	/**
	 * Before initTabs has run, tabHost is null and this call does nothing.
	 */
	public final void selectTab(String tabName)
	{
		if (tabHost != null && tabName != null)
			tabHost.setCurrentTabByTag(tabName);
	}

	/**
	 * onCreate passes false; onActivityResult passes true. Back is ignored until initTabs clears
	 * the flag.
	 */
	public final void startLoading(boolean recreateLauncher)
	{
		loading = true;
		lastLaunchTime = System.currentTimeMillis();
		launcher.loadDictionaries(handler, recreateLauncher);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.evrivo_applescreen);

		launcher = ((LaunchApplication) getApplication()).createLauncher(this);

		// Both the intent extra and the stored setting default to true; if either one is false,
		// the exit dialog is shown and loading never starts.
		boolean loadLibs = getIntent().getBooleanExtra("validCRC", true);

		loadLibs &= Utils.getSettings(this).getBoolean("validCRC", true);

		if (!loadLibs)
		{
			DialogInterface.OnClickListener clickListener = new CrcExitListener(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name).setMessage(R.string.ads_dictionary_crc)
					.setPositiveButton(R.string.abs__Exit,
							clickListener).setCancelable(false);
			AlertDialog dlg = builder.create();

			dlg.setCanceledOnTouchOutside(false);
			dlg.show();
			Utils.applyButtonTypeface(dlg);
			// The stored flag is reset to true before returning, so the stored value blocks only
			// this launch.
			Utils.getSettings(this).edit().putBoolean("validCRC", true).commit();
			return;
		}

		startLoading(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		boolean finishing = false;
		// Request 100 is handed to Utils and returns without reloading. Request 1 with result 2
		// may finish the activity. Every other combination reloads with a recreated launcher.
		switch (requestCode)
		{
		case 1:
			switch (resultCode)
			{
			case 2:
				// Result 2 of request 1 finishes the app when there is no word base, or when a morph
				// base failed its asset check (isDemoLocked holds that check's result).
				finishing = !ClientState.isWordBase() || (ClientState.isMorphBase() && !ClientState.isDemoLocked());
				break;
			}
			break;
		case 100:
			Utils.handleActivityResult(this, resultCode, data);
			return;
		}
		if (finishing)
		{
			finish();
			return;
		}
		startLoading(true);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Client preferences are saved even while loading; the current tab tag is saved only once
		// the tabs exist.
		ClientState.savePreferences(Utils.getSettings(this));
		if (tabHost == null)
			return;

		String currentTab = tabHost.getCurrentTabTag();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("key_tab_name", currentTab);
		editor.commit();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ResourceServer.release();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		return true;
	}
	
    /**
     * Reapplies the bottom tab bar background after a configuration change. The view is absent
     * while the loading layout is shown, hence the null check.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
		LinearLayout tabs = (LinearLayout) findViewById(R.id.tabs_background);
		if (tabs != null)
		{
			tabs.setBackgroundDrawable(null);
			tabs.setBackgroundResource(R.drawable.gd_f_bottomtabs_bg);
		}
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While dictionaries load, Back is consumed so the activity cannot be left mid-load.
		if (keyCode == KeyEvent.KEYCODE_BACK && loading)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	public interface OnTabClickListener
	{
		void onTabClicked();
	}

	/**
	 * Adds a settable tab view to the standard detector; in the code shown here it is only stored
	 * and returned.
	 */
	public static class TabGestureDetector extends GestureDetector
	{
		private View tabView;

		public TabGestureDetector(Context context, GestureDetector.OnGestureListener listener)
		{
			super(context, listener);
		}

		public final View getTabView()
		{
			return tabView;
		}

		public final void setTabView(View tabView)
		{
			this.tabView = tabView;
		}
	}

	/**
	 * The constant names double as tab tags, as the saved "key_tab_name" value and as the "tab"
	 * extra.
	 */
	public enum TabsName
	{
		dictionary, 
		favorites, 
		settings, 
		information
	};
}
