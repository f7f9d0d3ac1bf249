/*
 * Wraps a ServiceMonitor in a Binder so anyone holding the binder can reach that monitor through
 * getMonitor.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

import android.os.Binder;

final class ServiceMonitorBinder extends Binder {
	
	final ServiceMonitor monitor;

	ServiceMonitorBinder(final ServiceMonitor monitor){
		super();
		this.monitor = monitor;
	}
	
	final ServiceMonitor getMonitor(){
		return this.monitor;
	}
	
}
