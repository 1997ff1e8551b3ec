/*
 * Runs once per app start. It reads a counter and a stop flag from its own SharedPreferences file.
 * When the counter reaches the threshold, it resets the counter and shows a two-button dialog.
 * That dialog's dismiss listener then decides whether to open the store and whether to set the
 * stop flag.
 */
package com.brinolor.blshooter.rater;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.brinolor.blshooter.R;
import com.brinolor.blshooter.dialogo.Dialogo;

/**
 * Counts launches in its own preferences and, after LAUNCHES_UNTIL_PROMPT of them, asks the player
 * to rate the game. Rating or "no thanks" stop the asking; closing the dialog otherwise asks again
 * after as many launches more.
 */
public class AppRater {
	private static final String prefencia = "apprater";
	private static final int LAUNCHES_UNTIL_PROMPT = 5;

	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences(prefencia, 0);
		if (prefs.getBoolean("noMostrar", false)) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();

		// Example: with 4 stored, this start makes 5, which meets the threshold, so the counter
		// returns to 0 and the dialog shows. Starts 1 to 4 only store the new count.
		int numeroEjecucion = prefs.getInt("numeroEjecucion", 0) + 1;
		if (numeroEjecucion >= LAUNCHES_UNTIL_PROMPT) {
			numeroEjecucion = 0;
			// The listener is handed this same editor, so its later commit also writes through the
			// preferences the counter lives in.
			showRateDialog(mContext, editor);
		}
		editor.putInt("numeroEjecucion", numeroEjecucion);
		editor.commit();
	}

	private static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		final Dialogo dialogo = new Dialogo(mContext, Dialogo.DosBotones);
		dialogo.setTexto(mContext.getString(R.string.valorarTexto), mContext.getString(R.string.valorar),
				mContext.getString(R.string.noGracias));
		dialogo.setColor(0xFF00BFFF);
		dialogo.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Any other action, such as closing with Back, leaves the stop flag unset, so the
				// prompt returns after another LAUNCHES_UNTIL_PROMPT starts.
				if (dialogo.getAccion() == Dialogo.accionSi) {
					// Opens the store page for this app's own package id.
					mContext.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + mContext.getPackageName())));
				}
				if (dialogo.getAccion() == Dialogo.accionSi || dialogo.getAccion() == Dialogo.accionNo) {
					editor.putBoolean("noMostrar", true);
					editor.commit();
				}
			}
		});
		dialogo.show();
	}
}
