// Stand-in for the AdMob SDK (not served here): an ad asked for is ready at once; showing it logs,
// uses it up and tells the listener that it was closed, as if the user had closed it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private boolean loaded;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	/**
	 * The unit id is dropped here; AdMob loads ads for this id.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i("AdMob", "interstitial requested");
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.i("AdMob", "interstitial shown");
		loaded = false;
		if (listener != null)
			listener.onAdClosed();
	}
}
