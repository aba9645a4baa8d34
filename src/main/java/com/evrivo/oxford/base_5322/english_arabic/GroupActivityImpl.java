/*
 * Serves as the activity group for one tab and picks its root screen from the intent's tab extra.
 * findSpec matches that extra against the dictionary, favorites, settings and information specs,
 * and onCreate starts the matching class as the first child. resetGroup returns the group to that
 * root screen.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.Intent;
import android.os.Bundle;

import com.evrivo.oxford.base_5322.english_arabic.settings.SettingsActivity;

/**
 * One tab: an activity group whose root screen is chosen by the "tab" extra, a
 * EvriVoTabActivity.TabsName name.
 */
public class GroupActivityImpl extends TabGroupActivity
{
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// Must run after super.onCreate, because starting a child needs the group to be set up.
		GroupTabSpec root = findSpec(getIntent().getStringExtra("tab"));
		startChildActivity(root.name, new Intent(this, root.type));
	}

	private GroupTabSpec findSpec(String tab)
	{
		GroupTabSpec[] specs = {
				new GroupTabSpec(this, EvriVoTabActivity.TabsName.dictionary.name(), DictionaryActivity.class),
				new GroupTabSpec(this, EvriVoTabActivity.TabsName.favorites.name(), ModernFavoritesActivity.class),
				new GroupTabSpec(this, EvriVoTabActivity.TabsName.settings.name(), SettingsActivity.class),
				new GroupTabSpec(this, EvriVoTabActivity.TabsName.information.name(), InfoActivity.class) };
		for (GroupTabSpec spec : specs)
		{
			if (spec.name.equals(tab))
				return spec;
		}
		// An unknown or missing name opens the dictionary.
		return specs[0];
	}

	/**
	 * Called when this tab is selected: the group goes back to its root screen.
	 */
	final void resetGroup()
	{
		// A group with no children has nothing to pop.
		if (hasChildActivities())
			popToRoot();
	}
}
