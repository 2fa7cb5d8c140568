/*
 * Lets named consumers read their own section of one fetched JSON configuration, with per-consumer
 * defaults as fallback. Each helper joins a static list when it is built; onConfigurationFetched
 * stores every helper's section and then calls its delegate, so getters give only defaults before
 * the first fetch.
 */
package com.privotec.publishingsdk.core.utils;

import com.privotec.publishingsdk.services.ConfigurationFetcherDelegate;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfigurationFetcherHelper
{
	/**
	 * Nothing removes entries, so every helper built stays notified for the life of the process.
	 */
	private static final List<ConfigurationFetcherHelper> sHelpers = new ArrayList<>();

	private Map<String, Object> mDefaults;
	private String mName;
	private ConfigurationFetcherDelegate mDelegate;
	private JSONObject mSection = new JSONObject();

	public ConfigurationFetcherHelper(Map<String, Object> defaults, String name, ConfigurationFetcherDelegate delegate)
	{
		mDefaults = defaults;
		mName = name;
		mDelegate = delegate;
		sHelpers.add(this);
	}

	public static void onConfigurationFetched(JSONObject configuration, boolean isNetworkFetched)
	{
		for (ConfigurationFetcherHelper helper : sHelpers)
		{
			JSONObject section = configuration.optJSONObject(helper.mName);
			helper.mSection = section != null ? section : new JSONObject();
			helper.mDelegate.onConfigurationFetched(isNetworkFetched);
		}
	}

	public String getString(String key)
	{
		Object value = mSection.has(key) ? mSection.opt(key) : mDefaults.get(key);
		return value != null ? value.toString() : null;
	}

	public boolean getBool(String key, boolean defaultValue)
	{
		if (mSection.has(key))
		{
			// A present key whose value can't be read as a boolean gives defaultValue without
			// consulting mDefaults.
			return mSection.optBoolean(key, defaultValue);
		}
		Object value = mDefaults.get(key);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}
}
