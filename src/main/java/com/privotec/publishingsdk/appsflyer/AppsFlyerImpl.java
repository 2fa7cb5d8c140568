/*
 * Connects the publishing SDK's configuration and lifecycle to the AppsFlyer library. The
 * constructor registers with the lifecycle manager, seeds a configuration fetcher with local
 * defaults, and registers a listener that forwards install attribution data to the analytics
 * extension. When configuration arrives, onConfigurationFetched starts tracking on the UI thread,
 * guarded by a flag, and decides whether purchases are reported. onResume clears that flag on a
 * new session or restart, so a later fetch starts tracking again. reportPurchase sends a purchase
 * event only after a fetched configuration has enabled it.
 */
package com.privotec.publishingsdk.appsflyer;

import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.privotec.publishingsdk.core.AppLifeCycleDelegate;
import com.privotec.publishingsdk.core.AppLifeCycleMgr;
import com.privotec.publishingsdk.core.AppLifeCycleResumeState;
import com.privotec.publishingsdk.core.PublishingSDKAppInfo;
import com.privotec.publishingsdk.core.ServiceManager;
import com.privotec.publishingsdk.core.utils.ConfigurationFetcherHelper;
import com.privotec.publishingsdk.services.AppsFlyer;
import com.privotec.publishingsdk.services.ConfigurationFetcherDelegate;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AppsFlyerImpl extends AppLifeCycleDelegate implements ConfigurationFetcherDelegate, AppsFlyer 
{
	private static final String APPSFLYER = "appsFlyer";
	private static final String APPSFLYER_DEVKEY = "appsFlyerKey";
	private static final String GCM_PROJECT_NUMBER = "gcmProjectNumber";
	private static final String ENABLE_PURCHASE_TRACKING = "enablePurchaseTracking";
	
	private PublishingSDKAppInfo mAppInfo;
	
	private static final String TAG = AppsFlyerImpl.class.getSimpleName();
	private ConfigurationFetcherHelper mConfigurationFetcher;
	/**
	 * Stops repeated configuration callbacks from calling startTracking more than once; onResume
	 * resets it.
	 */
	private boolean mReported;
	/**
	 * Stays false until a configuration with a non-empty key arrives, so any reportPurchase call
	 * before that returns at once.
	 */
	private boolean mEnablePurchaseTracking = false;

	public AppsFlyerImpl(PublishingSDKAppInfo appInfo, String sdkID, boolean reportPurchaseEvent, AppLifeCycleMgr appLifeCycleMgr) 
	{
		appLifeCycleMgr.register(this);
		mAppInfo = appInfo;
		
		Map<String,Object> params = new HashMap<String, Object>();
		// Local defaults are added only when a key is passed in; otherwise the fetched
		// configuration alone must supply the key and the purchase flag.
		if (sdkID != null)
		{
			params.put(APPSFLYER_DEVKEY, sdkID);
			params.put(ENABLE_PURCHASE_TRACKING, reportPurchaseEvent);
		}
		
		mConfigurationFetcher = new ConfigurationFetcherHelper(params, APPSFLYER, this);
		mReported = false;

		// AF Attribution (install and open listener)
		AppsFlyerLib.getInstance().registerConversionListener(mAppInfo.getActivity(), new AppsFlyerConversionListener() {
			@Override
			public void onInstallConversionDataLoaded(final Map<String, String> map) {
				if (map == null || map.isEmpty()) {
					return;
				}
				
				
				// When ServiceManager is not ready, a one-shot timer calls this method again with
				// the same map after 2000 ms. Each timer cancels itself once it fires, and the
				// retry can schedule a new timer, so retries continue until ServiceManager exists.
				if(ServiceManager.instance() == null){
					// Service manager not ready yet, retry the report later
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {

							timer.cancel();
							onInstallConversionDataLoaded(map);
							
						}
					}, 2000);
				}
				else{
					if(ServiceManager.instance().getAnalyticsExt()!=null){
						ServiceManager.instance().getAnalyticsExt().reportAttributionEvent(map);
					}
				}
			}

			@Override
			public void onInstallConversionFailure(String s) {}

			@Override
			public void onAppOpenAttribution(Map<String, String> map) {}

			@Override
			public void onAttributionFailure(String s) {}
		});
	}

	@Override
	public void reportPurchase(final String price, final String currency) 
	{
		if (!mEnablePurchaseTracking)
		{
			return;
		}
		// An unparsable price leaves fPrice at 0, so "abc" is logged as price zero. For "0.99",
		// fPrice becomes 0.99, but the event still carries the original string, not the float.
		float fPrice = 0;
		if (price != null)
		{
			try
			{
				fPrice = Float.parseFloat(price);
			}
			catch( NumberFormatException nfe )
			{
		        Log.d (TAG, "PSDKAppsFlyer Exception: " + nfe.getLocalizedMessage());
			}
		}
		
		if (fPrice != 0) 
		{
			if (currency != null && !currency.isEmpty()) 
			{
				// The event is built and sent on the activity's UI thread. The currency is only
				// checked for null or empty, not for its format.
				mAppInfo.getActivity().runOnUiThread                
				(					
					new Runnable()
					{
						public void run()
						{
							Map<String, Object> eventValue = new HashMap<String, Object>();
					        eventValue.put( AFInAppEventParameterName.REVENUE, price );
					        eventValue.put( AFInAppEventParameterName.CURRENCY, currency );
					        AppsFlyerLib.getInstance().trackEvent(
					                mAppInfo.getActivity().getApplicationContext(),
					                AFInAppEventType.PURCHASE, eventValue);
					        
					        Log.d (TAG, "PSDKAppsFlyer Reported trackAppLaunch");
						}
					}
				);
			}
			else
			{
				ServiceManager.instance().getLogger().log(
			    		  "AppsFlyer",
			    		  "AppsFlyerImpl reportPurchase called without currency",
			    		  1);
			}
		} 
		else
		{
			ServiceManager.instance().getLogger().log(
		    		  "AppsFlyer",
		    		  "AppsFlyerImpl reportPurchase called with price zero",
		    		  1);
		}
	}

	@Override
	public void onConfigurationFetched(boolean isNetworkFetched) 
	{
		final String sdkID = mConfigurationFetcher.getString(APPSFLYER_DEVKEY);
		final String gcmProjectNumber = mConfigurationFetcher.getString(GCM_PROJECT_NUMBER);
		
		// A missing or empty key turns purchase tracking off and skips startTracking. mReported is
		// left as it was.
		if (sdkID == null || sdkID.length() == 0)
		{
			mEnablePurchaseTracking = false;
		}
		else 
		{
	    	if (!mReported)
	    	{
	    		mReported = true;
	    		
	    		mAppInfo.getActivity().runOnUiThread                
	    		(
	    			new Runnable()
	    			{
	    				public void run()
	    				{
	    					if (gcmProjectNumber != null)
	    					{
	    		    			AppsFlyerLib.getInstance().setGCMProjectNumber(gcmProjectNumber);
	    					}
	    		    		AppsFlyerLib.getInstance().startTracking(mAppInfo.getActivity().getApplication(), sdkID);
	    		    		Log.d (TAG, "PSDKAppsFlyer Reported trackAppLaunch");
	    				}
	    			}
	    		);
	    	}
	    	// Defaults to true when the configuration has no purchase-tracking value.
	    	mEnablePurchaseTracking = mConfigurationFetcher.getBool(ENABLE_PURCHASE_TRACKING, true);
		}
	}

	@Override
	public void onResume(AppLifeCycleResumeState state) 
	{
		// Other resume states keep mReported set, so an ordinary resume does not start tracking
		// again.
		if (state == AppLifeCycleResumeState.ALCRS_NEW_SESSION || state == AppLifeCycleResumeState.ALCRS_RESTART_APP)
    	{
    		mReported = false;
    	}
	}

}
