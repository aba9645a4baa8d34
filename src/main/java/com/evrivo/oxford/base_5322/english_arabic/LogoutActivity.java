/*
 * Base activity that closes itself when the app's logout broadcast arrives. The receiver is
 * registered in onCreate and unregistered in onDestroy. Subclasses override ignoresLogout to stay
 * open.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Screen that closes itself on the logout broadcast, unless it reports ignoresLogout.
 */
public class LogoutActivity extends Activity
{
	static final String ACTION_LOGOUT = "com.evrivo.oxford.base_5322.english_arabic.ACTION_LOGOUT";

	private LogoutReceiver logoutReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		logoutReceiver = new LogoutReceiver(this);
		// RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from within the app.
		registerReceiver(logoutReceiver, new IntentFilter(ACTION_LOGOUT), Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(logoutReceiver);
	}

	/**
	 * True keeps this screen open on logout.
	 */
	protected boolean ignoresLogout()
	{
		return false;
	}
}
