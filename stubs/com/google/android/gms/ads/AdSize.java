/*
 * Stand-in for the ads SDK (no ad service is reached): an ad's size in dp.
 */
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	final int anchoDp;
	final int altoDp;

	private AdSize(int anchoDp, int altoDp) {
		this.anchoDp = anchoDp;
		this.altoDp = altoDp;
	}
}
