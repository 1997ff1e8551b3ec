/*
 * Stand-in for the ads SDK (no ad service is reached): the listener that AdView and InterstitialAd
 * report their loads to. Both callbacks do nothing unless overridden.
 */
package com.google.android.gms.ads;

public class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
