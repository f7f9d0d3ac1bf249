// Stand-in for the ad service's banner view, which cannot be had here: it fetches and shows no ad,
// only a plain placeholder block where the banner sits. Built with the app from stubs/.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView {
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		setMinHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	/** Shows the placeholder in place of an ad. */
	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
		setText("Ad");
	}

	/** A paused banner takes no input until resumed. */
	public void pause() {
		// Unlike the real AdView, whose pause halts ad processing, this pause only disables the
		// view.
		setEnabled(false);
	}

	public void resume() {
		setEnabled(true);
	}

	/** A destroyed banner leaves its layout. */
	public void destroy() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
