// Stand-in for the ad service's banner sizes (see AdView): the standard banner's height only.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(50);

	final int height;

	private AdSize(int height) {
		this.height = height;
	}
}
