package com.privotec.publishingsdk.appsflyer;

import static org.junit.Assert.*;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.privotec.publishingsdk.core.*;
import com.privotec.publishingsdk.core.utils.ConfigurationFetcherHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.*;

// Helpers of earlier tests stay registered, so each test looks for its own key.
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerImplTest
{
	private List<Map<String, String>> mReported = new ArrayList<>();
	private AppLifeCycleMgr mLifeCycle = new AppLifeCycleMgr();

	private AppsFlyerImpl create(String key, boolean reportPurchaseEvent)
	{
		ServiceManager.init(mReported::add);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		return new AppsFlyerImpl(new PublishingSDKAppInfo(activity), key, reportPurchaseEvent, mLifeCycle);
	}

	private static void fetch(String section) throws Exception
	{
		ConfigurationFetcherHelper.onConfigurationFetched(new JSONObject("{\"appsFlyer\":" + section + "}"), true);
	}

	private static List<String> logs()
	{
		List<String> messages = new ArrayList<>();
		ShadowLog.getLogsForTag("AppsFlyer").forEach(item -> messages.add(item.msg));
		return messages;
	}

	@Test
	public void fetchStartsTrackingOncePerSession() throws Exception
	{
		create("KEY", true);
		fetch("{\"gcmProjectNumber\":\"123\"}");
		fetch("{}");
		int start = logs().indexOf("startTracking KEY");
		assertEquals("setGCMProjectNumber 123", logs().get(start - 1));
		assertEquals(start, logs().lastIndexOf("startTracking KEY"));
	}

	@Test
	public void emptyConfiguredKeyStartsNothing() throws Exception
	{
		create("EMPTY", true);
		fetch("{\"appsFlyerKey\":\"\"}");
		assertEquals(Collections.emptyList(), logs());
	}

	@Test
	public void purchaseIsTracked() throws Exception
	{
		AppsFlyerImpl appsFlyer = create("PURCHASE", true);
		fetch("{}");
		appsFlyer.reportPurchase("0.99", "USD");
		String event = logs().get(logs().size() - 1);
		assertTrue(event.startsWith("trackEvent af_purchase {") && event.contains("af_revenue=0.99") && event.contains("af_currency=USD"));
	}

	@Test
	public void rejectedPurchasesAreLogged() throws Exception
	{
		AppsFlyerImpl appsFlyer = create("REJECTED", true);
		fetch("{}");
		ShadowLog.clear();
		appsFlyer.reportPurchase("abc", "USD");
		appsFlyer.reportPurchase("0.99", "");
		assertEquals(Arrays.asList("AppsFlyerImpl reportPurchase called with price zero",
				"AppsFlyerImpl reportPurchase called without currency"), logs());
	}

	@Test
	public void disabledTrackingDropsPurchases() throws Exception
	{
		AppsFlyerImpl unfetched = create("DISABLED", true);
		unfetched.reportPurchase("0.99", "USD");
		AppsFlyerImpl byConstructor = create("DISABLED", false);
		fetch("{}");
		byConstructor.reportPurchase("0.99", "USD");
		fetch("{\"enablePurchaseTracking\":false}");
		unfetched.reportPurchase("0.99", "USD");
		assertFalse(logs().toString().contains("trackEvent"));
	}

	@Test
	public void installConversionDataReachesAnalytics()
	{
		create("CONVERSION", true);
		Map<String, String> data = new HashMap<>();
		AppsFlyerLib.getInstance().conversionListener.onInstallConversionDataLoaded(data);
		data.put("af_status", "Organic");
		AppsFlyerLib.getInstance().conversionListener.onInstallConversionDataLoaded(data);
		assertEquals(Collections.singletonList(data), mReported);
	}

	@Test
	public void onlyNewSessionOrRestartStartsTrackingAgain() throws Exception
	{
		create("SESSION", true);
		fetch("{}");
		for (AppLifeCycleResumeState state : AppLifeCycleResumeState.values())
		{
			mLifeCycle.onResume(state);
			fetch("{}");
		}
		assertEquals(3, Collections.frequency(logs(), "startTracking SESSION"));
	}
}
