package com.selroza.wenwan.ui.utils;

import android.util.Log;

public class LogUtils {

	public static void error(Exception e) {
		// Logs under the tag "wenwan" with the exception's stack trace.
		Log.e("wenwan", e.getMessage(), e);
	}
}
