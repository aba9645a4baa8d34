/*
 * Keeps one Launcher per process along with a static reference to the Application. Screens call
 * getLauncher with themselves, and the first call builds, initializes and registers the launcher,
 * while later calls reattach the same one.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.app.Activity;
import android.app.Application;

import com.evrivo.core.Launcher;
import com.evrivo.core.ResourceServer;

/**
 * Holds the launcher that every screen of the app shares.
 */
public class LaunchApplication extends Application
{
	private static LaunchApplication instance;

	private Launcher launcher;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// getInstance returns null until this has run.
		instance = this;
	}

	/**
	 * The running application, for code that has no context of its own.
	 */
	public static LaunchApplication getInstance()
	{
		return instance;
	}

	/**
	 * Makes a fresh launcher for the given screen. ResourceServer closes it once that screen is
	 * gone.
	 */
	public final Launcher createLauncher(Activity activity)
	{
		// Every call builds a new launcher and replaces the field, so the previous one stops being
		// shared.
		launcher = new Launcher();
		launcher.initialize(this);
		ResourceServer.serve(launcher);
		return launcher.attachActivity(activity);
	}

	/**
	 * The shared launcher, attached to the given screen unless a live one holds it.
	 */
	public final Launcher getLauncher(Activity activity)
	{
		return launcher == null ? createLauncher(activity) : launcher.attachActivity(activity);
	}

	public final Launcher getLauncher()
	{
		// The launcher is created with a null activity here when none exists yet.
		return launcher == null ? createLauncher(null) : launcher;
	}
}
