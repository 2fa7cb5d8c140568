// Stand-in for the AppsFlyer SDK, which no registry here serves.
package com.appsflyer;

public class AFInAppEventType
{
	public static final String PURCHASE = "af_purchase";
}
