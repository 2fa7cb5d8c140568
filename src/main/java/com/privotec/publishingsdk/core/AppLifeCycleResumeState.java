/*
 * Resume kinds that AppLifeCycleMgr.onResume forwards unchanged to each delegate.
 */
package com.privotec.publishingsdk.core;

public enum AppLifeCycleResumeState
{
	ALCRS_RESUME,
	ALCRS_NEW_SESSION,
	ALCRS_RESTART_APP
}
