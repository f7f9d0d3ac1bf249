/*
 * Configures the shared main activity for this app: constructing it stores this activity class,
 * this app's ServiceMonitor and the ad unit id.
 */
package jp.ne.dorratix.freewing.CatAndDogRun;

import jp.ne.dorratix.freewing.MascotWalkModule.MascotWalkModule;

//----------------------------------------------------------------------------
// メインアクティビティ
//----------------------------------------------------------------------------
public class MascotWalk extends MascotWalkModule {
	public MascotWalk() {
		activityClass = MascotWalk.class;
		serviceClass = ServiceMonitor.class;
		adUnitId = "ca-app-pub-0000000000000000/0000000000";
	}
}
