/*
 * Reuses the shared mascot overlay service; its constructor makes a tap on the status-bar
 * notification open this app's MascotWalk activity.
 */
package jp.ne.dorratix.freewing.CatAndDogRun;

//----------------------------------------------------------------------------
// 常駐いぬまたはねこ表示
//----------------------------------------------------------------------------
public class ServiceMonitor extends jp.ne.dorratix.freewing.MascotWalkModule.ServiceMonitor {

	public ServiceMonitor() {
		notificationTargetClass = MascotWalk.class;
	}
}
