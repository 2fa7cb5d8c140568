/*
 * Passes each resume state to every registered delegate, synchronously and in registration order;
 * a delegate registered twice is called twice.
 */
package com.privotec.publishingsdk.core;

import java.util.ArrayList;
import java.util.List;

public class AppLifeCycleMgr
{
	private List<AppLifeCycleDelegate> mDelegates = new ArrayList<>();

	public void register(AppLifeCycleDelegate delegate)
	{
		mDelegates.add(delegate);
	}

	public void onResume(AppLifeCycleResumeState state)
	{
		for (AppLifeCycleDelegate delegate : mDelegates)
		{
			delegate.onResume(state);
		}
	}
}
