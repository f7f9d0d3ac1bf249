/*
 * Draws a two-frame bitmap mascot along the bottom of the view, swapping frames and shifting it by
 * moveStep pixels on each tick. The view posts itself as the Runnable. Attaching, setInterval,
 * setScreen and every run all go through schedule, which drops any pending tick first, so at most
 * one tick is ever queued. A tick is only posted while the screen is on and the view has a window,
 * and detaching removes the pending one.
 */
package jp.ne.dorratix.freewing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

//----------------------------------------------------------------------------
// 歩くマスコット
//----------------------------------------------------------------------------
public class GifView extends View implements Runnable {
	/**
	 * Pixels moved at each frame. Negative walks leftwards.
	 */
	public int moveStep = 0;

	private final Bitmap[] frames;
	private int frame = 0;
	private int position = 0;
	private int interval = 1000;
	private boolean screenOn = true;

	public GifView(Context context, int frame1, int frame2) {
		super(context);
		frames = new Bitmap[] {
				BitmapFactory.decodeResource(context.getResources(), frame1),
				BitmapFactory.decodeResource(context.getResources(), frame2) };
	}

	/**
	 * Milliseconds between frames.
	 */
	public void setInterval(int interval) {
		this.interval = interval;
		schedule();
	}

	/**
	 * false (screen off) stops the stepping, true resumes it.
	 */
	public void setScreen(boolean screenOn) {
		this.screenOn = screenOn;
		schedule();
	}

	// Steps only while in a window, so a removed overlay leaves nothing running.
	private void schedule() {
		removeCallbacks(this);
		if (screenOn && getWindowToken() != null) {
			postDelayed(this, interval);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(this);
		super.onDetachedFromWindow();
	}

	// 次のコマへ進み、端から出たら反対の端から戻る
	public void run() {
		// With moveStep -3 and a 32 px frame, position runs 0, -3 … -30, then -33; since -33 <=
		// -32, it jumps to the view's width and the mascot walks back in from the right.
		frame = (frame + 1) % frames.length;
		position += moveStep;
		int width = frames[frame].getWidth();
		if (position <= -width) {
			position = getWidth();
		} else if (position >= getWidth()) {
			position = -width;
		}
		invalidate();
		schedule();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = frames[frame];
		// The top is the view height minus the bitmap height, so the mascot stands on the bottom
		// edge.
		canvas.drawBitmap(bitmap, position, getHeight() - bitmap.getHeight(), null);
	}
}
