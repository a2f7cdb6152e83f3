/*
 * Writes error logs with a "GY_" tag prefix, only while GYMatch.IS_DEBUG is true.
 */
package com.brarara.sdk.util;

import com.brarara.sdk.base.GYMatch;

public class Log {

	/** error */
	public static void e(String tag, String msg) {
		try {
			if (GYMatch.IS_DEBUG)
				android.util.Log.e("GY_" + tag, msg + "");
		} catch (Exception e) {
			android.util.Log.e("GY_Log", e.getMessage());
		}
	}

}
