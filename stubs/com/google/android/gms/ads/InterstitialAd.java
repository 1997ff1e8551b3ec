/*
 * Stand-in for the ads SDK (no ad service is reached, no id is checked): loadAd reports loaded on
 * the main thread, and show puts up a full-screen placeholder with a word that closes on back or a
 * touch.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class InterstitialAd {

	private final Context context;
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		final Dialog pantalla = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView texto = new TextView(context);
		texto.setText("Anuncio");
		texto.setTextSize(40);
		texto.setGravity(Gravity.CENTER);
		texto.setTextColor(Color.WHITE);
		texto.setBackgroundColor(0xFF6A1B9A);
		texto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pantalla.dismiss();
			}
		});
		pantalla.setContentView(texto);
		pantalla.show();
	}
}
