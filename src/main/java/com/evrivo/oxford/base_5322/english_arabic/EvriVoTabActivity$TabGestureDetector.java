package com.evrivo.oxford.base_5322.english_arabic;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;

/**
 * Standard gesture detector that also holds the tab view for the current gesture. The view is null
 * until setTabView is called.
 */
public class EvriVoTabActivity$TabGestureDetector extends GestureDetector
{
	private View tabView;

	public EvriVoTabActivity$TabGestureDetector(Context context, GestureDetector.OnGestureListener listener)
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
