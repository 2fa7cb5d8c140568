// Stand-in for the AppsFlyer SDK.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener
{
	void onInstallConversionDataLoaded(Map<String, String> map);

	void onInstallConversionFailure(String s);

	void onAppOpenAttribution(Map<String, String> map);

	void onAttributionFailure(String s);
}
