// Stand-in for the AppsFlyer SDK, which no registry here serves: it logs each call under the tag
// "AppsFlyer"; a caller plays the AppsFlyer server through conversionListener.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib
{
	private static final AppsFlyerLib sInstance = new AppsFlyerLib();

	public AppsFlyerConversionListener conversionListener;

	public static AppsFlyerLib getInstance()
	{
		return sInstance;
	}

	public void registerConversionListener(Context context, AppsFlyerConversionListener listener)
	{
		conversionListener = listener;
	}

	public void setGCMProjectNumber(String projectNumber)
	{
		Log.i("AppsFlyer", "setGCMProjectNumber " + projectNumber);
	}

	public void startTracking(Application application, String devKey)
	{
		Log.i("AppsFlyer", "startTracking " + devKey);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues)
	{
		Log.i("AppsFlyer", "trackEvent " + eventName + " " + eventValues);
	}
}
