/*
 * Stand-in for the ads SDK (no ad service is reached, no id is checked): a banner placeholder of
 * its AdSize, one solid colour with a word. loadAd reports onAdLoaded to the listener afterwards,
 * on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private String adUnitId;
	private AdSize adSize = AdSize.BANNER;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
		setText("Anuncio");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF6A1B9A);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float densidad = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (adSize.anchoDp * densidad), (int) (adSize.altoDp * densidad));
	}
}
