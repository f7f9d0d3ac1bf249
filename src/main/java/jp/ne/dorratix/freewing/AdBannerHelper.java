/*
 * Keeps one banner view in a static field shared by every caller. setup creates it, sizes it, adds
 * it to the given layout and loads it, and the screen's pause, resume and destroy hooks then
 * forward to it. The null checks let those hooks run before any setup, or again after destroy,
 * without effect. A second setup overwrites the field, so only the latest banner receives the
 * later calls.
 */
package jp.ne.dorratix.freewing;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

//----------------------------------------------------------------------------
// 広告バナー
//----------------------------------------------------------------------------
public final class AdBannerHelper {
	/**
	 * The banner of the screen that called setup last; null before setup and after destroy.
	 */
	private static AdView adView = null;

	/**
	 * Puts a banner for adUnitId into layout and loads it.
	 */
	public static void setup(Activity activity, LinearLayout layout, String adUnitId) {
		adView = new AdView(activity);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(adUnitId);
		layout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	public static void pause() {
		if (adView != null) {
			adView.pause();
		}
	}

	public static void resume() {
		if (adView != null) {
			adView.resume();
		}
	}

	public static void destroy() {
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
	}
}
