// Stand-in for the Unity Ads SDK (not served here): initialising asks for an ad, which is ready at
// once; showing it logs and uses it up.
package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

public class UnityAds {
	private static boolean ready;

	/**
	 * The listener is ignored here; Unity Ads reports events through it.
	 */
	public static void initialize(Activity activity, String gameId, Object listener) {
		Log.i("UnityAds", "ad requested");
		ready = true;
	}

	public static boolean isReady() {
		return ready;
	}

	public static void show(Activity activity) {
		Log.i("UnityAds", "ad shown");
		ready = false;
	}
}
