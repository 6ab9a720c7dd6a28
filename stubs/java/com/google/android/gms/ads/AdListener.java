// Stand-in for the AdMob SDK (not served here): told when an interstitial is closed.
package com.google.android.gms.ads;

/**
 * Only onAdClosed is here; AdMob's AdListener also has callbacks such as onAdLoaded.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}
}
