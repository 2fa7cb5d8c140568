// Stand-in for the AppsFlyer SDK.
package com.appsflyer;

public class AFInAppEventType
{
	public static final String PURCHASE = "af_purchase";
}
