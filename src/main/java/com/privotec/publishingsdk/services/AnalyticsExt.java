package com.privotec.publishingsdk.services;

import java.util.Map;

/** The analytics extension that the game hands to ServiceManager.init. */
public interface AnalyticsExt
{
	void reportAttributionEvent(Map<String, String> data);
}
