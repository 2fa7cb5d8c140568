/*
 * Robolectric tests for AppsFlyerImpl that read its SDK calls from log lines under the AppsFlyer
 * tag and its attribution reports from a list used as the analytics sink. Configuration arrives
 * through the static helper broadcast, lifecycle changes through a per-test AppLifeCycleMgr, and
 * conversion data through the listener that AppsFlyerLib holds.
 */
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

// Helpers stay registered across tests, so each test uses its own key.
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerImplTest
{
	/**
	 * JUnit makes a new test object per method, so these fields start empty in each test.
	 */
	private List<Map<String, String>> mReported = new ArrayList<>();
	private AppLifeCycleMgr mLifeCycle = new AppLifeCycleMgr();

	private AppsFlyerImpl create(String key, boolean reportPurchaseEvent)
	{
		// mReported::add fits the one-method AnalyticsExt; each init replaces the ServiceManager
		// singleton.
		ServiceManager.init(mReported::add);
		return new AppsFlyerImpl(new PublishingSDKAppInfo(Robolectric.buildActivity(Activity.class).setup().get()), key, reportPurchaseEvent, mLifeCycle);
	}

	private static void fetch(String section) throws Exception
	{
		// Broadcasts to every registered helper, including those built by earlier tests.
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
		// The GCM number must be set on the line just before the start.
		assertEquals("setGCMProjectNumber 123", logs().get(start - 1));
		// First and last index match only if the second fetch started nothing.
		assertEquals(start, logs().lastIndexOf("startTracking KEY"));
	}

	@Test
	public void emptyConfiguredKeyStartsNothing() throws Exception
	{
		create("EMPTY", true);
		fetch("{\"appsFlyerKey\":\"\"}");
		// A configured key overrides the constructor's; every instance that gets this section,
		// including those from earlier tests, must log nothing.
		assertEquals(Collections.emptyList(), logs());
	}

	@Test
	public void purchaseIsTracked() throws Exception
	{
		AppsFlyerImpl appsFlyer = create("PURCHASE", true);
		fetch("{}");
		appsFlyer.reportPurchase("0.99", "USD");
		String event = logs().get(logs().size() - 1);
		// Map order isn't fixed, so the parameters are checked with contains.
		assertTrue(event.startsWith("trackEvent af_purchase {") && event.contains("af_revenue=0.99") && event.contains("af_currency=USD"));
	}

	@Test
	public void rejectedPurchasesAreLogged() throws Exception
	{
		AppsFlyerImpl appsFlyer = create("REJECTED", true);
		fetch("{}");
		// Drops the startTracking lines so only the two rejections remain.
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
		// A fetched false must override the true given to the constructor.
		fetch("{\"enablePurchaseTracking\":false}");
		unfetched.reportPurchase("0.99", "USD");
		assertFalse(logs().toString().contains("trackEvent"));
	}

	@Test
	public void installConversionDataReachesAnalytics() throws Exception
	{
		create("CONVERSION", true);
		Map<String, String> data = Collections.singletonMap("af_status", "Organic");
		// Plays a conversion result into the listener that create registered on the AppsFlyerLib
		// singleton.
		AppsFlyerLib.getInstance().conversionListener.onInstallConversionDataLoaded(data);
		java.lang.reflect.Field manager = ServiceManager.class.getDeclaredField("sInstance");
		manager.setAccessible(true);
		// With the singleton cleared, instance() returns null when the second result arrives.
		manager.set(null, null);
		AppsFlyerLib.getInstance().conversionListener.onInstallConversionDataLoaded(data);
		// The waits are expected to let the second report go out once init restores a sink; both
		// must arrive, in order.
		Thread.sleep(2500);
		ServiceManager.init(mReported::add);
		Thread.sleep(2500);
		assertEquals(Arrays.asList(data, data), mReported);
	}

	@Test
	public void emptyConversionDataReportsNothing()
	{
		create("EMPTY_CONVERSION", true);
		AppsFlyerLib.getInstance().conversionListener.onInstallConversionDataLoaded(new HashMap<>());
		assertEquals(Collections.emptyList(), mReported);
	}

	@Test
	public void newSessionOrRestartStartsTrackingAgain() throws Exception
	{
		create("SESSION", true);
		fetch("{}");
		// Each new session or restart must allow one more start on the following fetch.
		mLifeCycle.onResume(AppLifeCycleResumeState.ALCRS_NEW_SESSION);
		fetch("{}");
		mLifeCycle.onResume(AppLifeCycleResumeState.ALCRS_RESTART_APP);
		fetch("{}");
		assertEquals(3, Collections.frequency(logs(), "startTracking SESSION"));
	}

	@Test
	public void resumeInsideSessionStartsNothing() throws Exception
	{
		create("RESUME", true);
		fetch("{}");
		// A plain resume keeps the session, so the next fetch must not start again.
		mLifeCycle.onResume(AppLifeCycleResumeState.ALCRS_RESUME);
		fetch("{}");
		assertEquals(1, Collections.frequency(logs(), "startTracking RESUME"));
	}
}
