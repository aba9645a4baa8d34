/*
 * Activity group that closes when the same logout broadcast as LogoutActivity arrives. Its
 * receiver is registered in onCreate and unregistered in onDestroy, so it is active only while the
 * group exists.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Activity group that closes itself, with its children, on the logout broadcast.
 */
public class LogoutActivityGroup extends ActivityGroup
{
	private LogoutGroupReceiver logoutReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		logoutReceiver = new LogoutGroupReceiver(this);
		registerReceiver(logoutReceiver, new IntentFilter(LogoutActivity.ACTION_LOGOUT), Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(logoutReceiver);
	}
}
