// Stand-in for the Appnext SDK (not served here): an ad asked for is ready at once; showing it logs,
// uses it up and tells the callback that it was closed, as if the user had closed it.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.util.Log;

import com.appnext.core.callbacks.OnAdClosed;

public class Interstitial {
	private boolean loaded;
	private OnAdClosed onAdClosed;

	/**
	 * Ignores the placement id, which the Appnext SDK uses to choose the ad.
	 */
	public Interstitial(Context context, String placementId) {
	}

	public void setOnAdClosedCallback(OnAdClosed onAdClosed) {
		this.onAdClosed = onAdClosed;
	}

	public void loadAd() {
		Log.i("Appnext", "interstitial requested");
		loaded = true;
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public void showAd() {
		Log.i("Appnext", "interstitial shown");
		loaded = false;
		if (onAdClosed != null)
			onAdClosed.onAdClosed();
	}
}
