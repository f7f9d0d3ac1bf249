/*
 * Base for services that must keep running. A subclass calls startForegroundCompat to enter the
 * foreground with a bare notification that shows only the app's icon, and calls
 * stopForegroundCompat to leave the foreground and remove that notification.
 */
package jp.ne.dorratix.freewing;

import android.app.Notification;
import android.app.Service;

//----------------------------------------------------------------------------
// 常駐サービスの基底クラス
//----------------------------------------------------------------------------
public abstract class ForegroundService extends Service {
	/**
	 * The foreground notification's own id, apart from any notification the subclass posts.
	 */
	private static final int FOREGROUND_ID = 1;

	/**
	 * Puts the running service in the foreground state, so the system keeps it alive.
	 */
	protected void startForegroundCompat() {
		Notification n = new Notification();
		n.icon = getApplicationInfo().icon;
		// The id is fixed, so a repeated call replaces the notification rather than adding a
		// second one.
		startForeground(FOREGROUND_ID, n);
	}

	/**
	 * Leaves the foreground state and removes its notification.
	 */
	protected void stopForegroundCompat() {
		stopForeground(true);
	}
}
