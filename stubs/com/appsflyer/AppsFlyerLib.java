// Stand-in for the AppsFlyer SDK: it logs each call; a caller plays its server through conversionListener.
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

	/**
	 * The real SDK begins session tracking here; this stub only writes a log line.
	 */
	public void startTracking(Application application, String devKey)
	{
		Log.i("AppsFlyer", "startTracking " + devKey);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues)
	{
		Log.i("AppsFlyer", "trackEvent " + eventName + " " + eventValues);
	}
}
