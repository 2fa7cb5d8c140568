/*
 * Base for objects notified of app resumes; onResume does nothing unless a subclass overrides it.
 */
package com.privotec.publishingsdk.core;

public abstract class AppLifeCycleDelegate
{
	public void onResume(AppLifeCycleResumeState state)
	{
	}
}
