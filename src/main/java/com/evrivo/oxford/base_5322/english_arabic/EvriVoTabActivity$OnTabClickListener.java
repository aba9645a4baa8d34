package com.evrivo.oxford.base_5322.english_arabic;

/**
 * Called when the selected tab is tapped again while already on its root screen.
 */
public interface EvriVoTabActivity$OnTabClickListener
{
	void onTabClicked();
}
