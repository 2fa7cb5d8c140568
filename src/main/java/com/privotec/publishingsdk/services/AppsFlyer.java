/*
 * Purchase reporting contract taking both price and currency as strings.
 */
package com.privotec.publishingsdk.services;

public interface AppsFlyer
{
	void reportPurchase(String price, String currency);
}
