/*
 * Called by ConfigurationFetcherHelper after its new section is stored, so getters already see it.
 */
package com.privotec.publishingsdk.services;

public interface ConfigurationFetcherDelegate
{
	void onConfigurationFetched(boolean isNetworkFetched);
}
