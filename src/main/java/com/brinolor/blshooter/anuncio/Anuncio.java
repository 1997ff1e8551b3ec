/*
 * Counts app launches in a private SharedPreferences file and, on every third launch, resets the
 * count and requests an interstitial ad that is shown as soon as it loads. Banners follow the same
 * pattern: a standard-size AdView starts loading at once but joins the caller's RelativeLayout
 * only after its first successful load. All methods are static, and the only state that persists
 * between calls is the launch counter.
 */
package com.brinolor.blshooter.anuncio;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Anuncio {
	public static final String BannerPrincipalID = "ca-app-pub-0000000000000000/0000000001";
	public static final String BannerSeleccionID = "ca-app-pub-0000000000000000/0000000002";
	public static final String BannerJuegoID = "ca-app-pub-0000000000000000/0000000003";
	private static final String InterstitialID = "ca-app-pub-0000000000000000/0000000004";
	private static final String prefencia = "puzzlebubbleAnuncio";
	/** The number of launches between interstitials. */
	private static final int TIMES_UNTIL_PROMPT = 3;

	/**
	 * Reads, increments and commits the counter, so a launch is counted even if the ad step fails.
	 * For example, a stored 2 becomes 3, and 3 % 3 == 0 resets it to 0 and requests an ad, while a
	 * stored 0 becomes 1 with no ad.
	 */
	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences(prefencia, 0);
		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		int numeroEjecucion = prefs.getInt("numeroEjecucion", 0);
		numeroEjecucion += 1;
		editor.putInt("numeroEjecucion", numeroEjecucion);

		// Commit changes
		editor.commit();
		// The counter is set back to 0 on each hit, so it never goes past TIMES_UNTIL_PROMPT and
		// the modulo test only matches when it equals 3.
		if(numeroEjecucion%TIMES_UNTIL_PROMPT==0){
			editor.putInt("numeroEjecucion",0);
			editor.commit();
			showAnuncioInterstitials(mContext);
		}
	}

	/**
	 * Builds a fresh InterstitialAd on every call, and the listener shows it from the load
	 * callback rather than blocking the caller.
	 */
	public static void showAnuncioInterstitials(Context mContext) {
		try {
			// Create the interstitial.
			final InterstitialAd interstitial = new InterstitialAd(mContext);
			interstitial.setAdUnitId(InterstitialID);

			// Create ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			// Begin loading your interstitial.
			interstitial.loadAd(adRequest);

			final AdListener listener = new AdListener() {

				@Override
				public void onAdLoaded() {
					// Show the interstitial as soon as it is loaded
					try {
						// The loaded state is checked again just before show(), which is only
						// called on a loaded ad.
						if (interstitial.isLoaded()) {
							interstitial.show();
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				}
			};

			interstitial.setAdListener(listener);
		} catch (Exception e) {
		}
	}

	/**
	 * The horizontal and vertical values are passed to RelativeLayout.LayoutParams.addRule, so
	 * they must be rule constants such as CENTER_HORIZONTAL or ALIGN_PARENT_BOTTOM.
	 */
	public static void showAnuncioBanner(Context mContext, String id,
			final RelativeLayout rltLayout, final int horizontal, final int vertical) {
		try {
			final AdView anuncio = new AdView(mContext);
			anuncio.setAdUnitId(id);
			anuncio.setAdSize(AdSize.BANNER);
			// Create an ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			// Start loading the ad.
			anuncio.loadAd(adRequest);

			// The AdView is added to the layout once the ad has loaded.
			anuncio.setAdListener(new AdListener() {
				// onAdLoaded can fire again when the banner refreshes, and adding a view that
				// already has a parent throws IllegalStateException. This flag makes sure the view
				// is added once.
				boolean loaded = false;

				@Override
				public void onAdLoaded() {
					try {
						if (!loaded) {
							RelativeLayout.LayoutParams lt = new RelativeLayout.LayoutParams(
									android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
									android.view.ViewGroup.LayoutParams.WRAP_CONTENT
									);
							lt.addRule(horizontal);
							lt.addRule(vertical);
							rltLayout.addView(anuncio, lt);
							loaded = true;
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {

				}
			});
		} catch (Exception e) {
		}
	}

}
