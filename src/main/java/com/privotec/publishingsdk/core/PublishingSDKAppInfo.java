/*
 * Holds the Activity passed to the constructor for later callers; it has no setter.
 */
package com.privotec.publishingsdk.core;

import android.app.Activity;

public class PublishingSDKAppInfo
{
	private Activity mActivity;

	public PublishingSDKAppInfo(Activity activity)
	{
		mActivity = activity;
	}

	public Activity getActivity()
	{
		return mActivity;
	}
}
