/*
 * Stand-in for the ads SDK (no ad service is reached): an ad request carries nothing here.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
