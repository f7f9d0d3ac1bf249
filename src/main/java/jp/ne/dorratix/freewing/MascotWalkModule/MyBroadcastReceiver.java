/*
 * On boot completion, starts the service class that a subclass has put in targetServiceClass,
 * unless the saved "ibe" value in the package-named preferences is something other than 1. Other
 * broadcast actions are ignored.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

//----------------------------------------------------------------------------
// 起動時の自動開始
//----------------------------------------------------------------------------
public class MyBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Assigned by the subclass constructor. Started at boot.
	 */
	static protected Class targetServiceClass;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			// The main screen's cb1 saves "ibe"; never saved means on.
			SharedPreferences state = context.getSharedPreferences(context.getPackageName(),
					Context.MODE_PRIVATE);
			if (state.getInt("ibe", 1) == 1) {
				// targetServiceClass is static and is read only here, so it must be assigned
				// before a boot broadcast arrives.
				context.startService(new Intent(context, targetServiceClass));
			}
		}
	}
}
