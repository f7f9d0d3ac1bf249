/*
 * Checks that a boot broadcast starts ServiceMonitor by default, starts nothing while cb1 on the
 * main screen is unchecked, and starts it again once cb1 is rechecked. boot sends the broadcast
 * and idles the main looper so that the receiver has run before the started-service queue is read.
 */
package jp.ne.dorratix.freewing.CatAndDogRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import jp.ne.dorratix.freewing.MascotWalkModule.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyBroadcastReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void bootStartsServiceByDefault() {
		boot();
		assertEquals(ServiceMonitor.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void bootStartsNothingWhileCb1IsUnchecked() {
		View cb1 = Robolectric.buildActivity(MascotWalk.class).setup().get().findViewById(ViewIds.cb1);
		// Each click toggles cb1, which saves "ibe", the value the receiver checks at boot.
		cb1.performClick();
		boot();
		assertNull(shadowOf(app).getNextStartedService());

		// getNextStartedService returned null above, so the queue is empty and the next read sees
		// only this boot's start.
		cb1.performClick();
		boot();
		assertEquals(ServiceMonitor.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	private void boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
