// Stand-in for Google Mobile Ads (not served): a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** The stand-in's anchored banner is as wide as asked and the standard 50 dp high. */
	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
		return new AdSize(width, 50);
	}

	public int getHeight() {
		return height;
	}
}
