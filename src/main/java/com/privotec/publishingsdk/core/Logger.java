/*
 * Writes each message to Android's log at info level, tagged with the module name.
 */
package com.privotec.publishingsdk.core;

import android.util.Log;

public class Logger
{
	public void log(String module, String message, int level)
	{
		Log.i(module, message);
	}
}
