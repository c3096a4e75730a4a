/*
 * Base for fragments that talk to the host activity by sending Bundles. The ACTION key carries a
 * command code, and the value keys carry its arguments. setListener must be called before
 * callActivity or onBackClick, since both call the stored callback directly.
 */
package com.talnevia.pushupcounter.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talnevia.pushupcounter.interfaces.IActivityCallback;

public abstract class IAFragment extends Fragment
{
	private static final String CLASS = "IAFragment";

	/**
	 * Key whose string value selects the command, such as ACTION_BACK or ACTION_SWITCH_TO_WKT.
	 */
	public static final String ACTION = "A";
	
	public static final String ACTION_BACK = "B";
	public static final String ACTION_QUIT = "Q";
	
	public static final String ACTION_SWITCH_TO_WKT = "SW";
	public static final String ACTION_SWITCH_TO_PROGRAM_EDIT = "pe";
	public static final String ACTION_SWITCH_TO_PROGRAM_HOME = "ph";
	public static final String ACTION_SWITCH_TO_SCORE = "SS";
	
	public static final String ACTION_VALUE = "AV";
	public static final String ACTION_VALUE_FRAGMENT_ID = "AVFI";
	
	public static final String VALUE_BUNDLE = "BND";
	
	public static final String VALUE_PROGRAM_DATA = "vpd";

	private IActivityCallback mActivityCallback;

	public abstract boolean onClick(final View v);
	public abstract void addBundleData(final Bundle aBundle);
	public abstract String getStringId();

	public final void setListener(final IActivityCallback iActivityFragmentCallback)
	{
		// Rejects null at registration, so a missing callback fails here instead of at the first
		// call.
		if (null == iActivityFragmentCallback) throw new NullPointerException();
		mActivityCallback = iActivityFragmentCallback;
	}
	
	protected final void callActivity(final Bundle bundle)
	{
		mActivityCallback.onCall(bundle);
	}

	/**
	 * Default back sends ACTION_BACK; subclasses may override it.
	 */
	public void onBackClick()
	{
		Bundle bundle = new Bundle();
		bundle.putString(ACTION, ACTION_BACK);
		mActivityCallback.onCall(bundle);
	}
}
