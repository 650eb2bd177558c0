// Stand-in for Google Mobile Ads (not served): a banner's height in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
	private final int height;

	private AdSize(int height) {
		this.height = height;
	}

	/** The stand-in's anchored banner is the standard 50 dp high; the view takes the width it is given. */
	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
		return new AdSize(50);
	}

	public int getHeight() {
		return height;
	}
}
