/*
 * Process-wide holder for the analytics sink and a Logger; instance() returns null until init
 * runs, and each init builds a fresh instance with a new Logger.
 */
package com.privotec.publishingsdk.core;

import com.privotec.publishingsdk.services.AnalyticsExt;

public class ServiceManager
{
	private static ServiceManager sInstance;

	private AnalyticsExt mAnalyticsExt;
	private Logger mLogger = new Logger();

	public static void init(AnalyticsExt analyticsExt)
	{
		sInstance = new ServiceManager();
		sInstance.mAnalyticsExt = analyticsExt;
	}

	public static ServiceManager instance()
	{
		return sInstance;
	}

	public AnalyticsExt getAnalyticsExt()
	{
		return mAnalyticsExt;
	}

	public Logger getLogger()
	{
		return mLogger;
	}
}
