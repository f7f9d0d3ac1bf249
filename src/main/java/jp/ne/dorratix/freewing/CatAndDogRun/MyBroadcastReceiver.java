/*
 * Points the shared broadcast receiver at this app's ServiceMonitor as its target service class.
 */
package jp.ne.dorratix.freewing.CatAndDogRun;

public class MyBroadcastReceiver extends jp.ne.dorratix.freewing.MascotWalkModule.MyBroadcastReceiver {
	
	public MyBroadcastReceiver() {
		targetServiceClass = ServiceMonitor.class;
	}
}
