/*
 * One-method sink for attribution maps, so a method reference can implement it.
 */
package com.privotec.publishingsdk.services;

import java.util.Map;

public interface AnalyticsExt
{
	void reportAttributionEvent(Map<String, String> data);
}
