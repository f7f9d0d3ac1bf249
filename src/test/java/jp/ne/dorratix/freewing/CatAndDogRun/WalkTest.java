/*
 * Robolectric tests of the walking overlay. They create ServiceMonitor, then inspect its
 * notifications, its foreground state and the GifView it adds to the window manager, drawing that
 * view with native graphics to find where the mascot stands and which frame shows. Time moves only
 * by idling the main looper, which runs GifView's posted ticks. runningService and running do the
 * host's part by listing the service as running and handing its binder to binds, so the main
 * screen treats it as live.
 */
package jp.ne.dorratix.freewing.CatAndDogRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import jp.ne.dorratix.freewing.GifView;
import jp.ne.dorratix.freewing.MascotWalkModule.StringResources;
import jp.ne.dorratix.freewing.MascotWalkModule.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkTest {
	/**
	 * The two frames' colours, read from the mascot's bottom row to tell which frame is on screen;
	 * the first frame is ORANGE.
	 */
	private static final int ORANGE = Color.rgb(230, 120, 20);
	private static final int BLUE = Color.rgb(30, 90, 220);

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startButtonStartsServiceWhichAddsOverlay() {
		ServiceController<ServiceMonitor> service = Robolectric.buildService(ServiceMonitor.class);
		// The binder is registered before the click so that the screen's bind succeeds, which the
		// test confirms by counting one bound connection.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, ServiceMonitor.class), service.get().onBind(null));
		MascotWalk activity = Robolectric.buildActivity(MascotWalk.class).setup().get();
		activity.findViewById(ViewIds.bt1).performClick();

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ServiceMonitor.class.getName(), started.getComponent().getClassName());
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		assertEquals("\nStart the walk\n", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		// The host's part: create and start the service.
		service.withIntent(started).create().startCommand(0, 1);
		Notification n = shadowOf(notifications()).getNotification(StringResources.service_monitor);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// "ini" defaults to persistent display, which pins the timestamp.
		assertEquals(-Long.MAX_VALUE, n.when);
		assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay().getLayoutParams();
		assertEquals(38, params.height);
		assertEquals(Gravity.BOTTOM, params.gravity);
		// With nothing saved the alpha is 0.8, and the next test shows "brt" 30 giving 0.3, so the
		// alpha is the opacity percent divided by 100.
		assertEquals(0.8f, params.alpha, 0.001f);
	}

	@Test
	public void serviceTakesSavedSettingsAndSkipsNotificationWhenIsnIsZero() {
		// "isn" 0 drops the status-bar notification, yet the service still has to show its
		// foreground notification.
		prefs().edit().putInt("brt", 30).putInt("sb2", 9).putInt("isn", 0).commit();
		ServiceMonitor service = Robolectric.buildService(ServiceMonitor.class).create()
				.startCommand(0, 1).get();

		assertNull(shadowOf(notifications()).getNotification(StringResources.service_monitor));
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		assertEquals(0.3f, ((WindowManager.LayoutParams) overlay().getLayoutParams()).alpha, 0.001f);
		// "sb2" 9 gives 100 ms a frame; the default gives 200.
		idle(100);
		// One 100 ms tick already shows the second frame; at the default 200 ms the first frame
		// would still be on screen.
		assertEquals(BLUE, mascot(overlay())[1]);
	}

	@Test
	public void mascotAlternatesFramesAndWrapsAtTheEdge() {
		Robolectric.buildService(ServiceMonitor.class).create().startCommand(0, 1);
		GifView view = overlay();
		assertEquals(0, mascot(view)[0]);
		assertEquals(ORANGE, mascot(view)[1]);

		idle(200);
		// One default tick moves the mascot -3 px and swaps to the second frame.
		assertEquals(-3, mascot(view)[0]);
		assertEquals(BLUE, mascot(view)[1]);

		// Off the left edge after 11 steps, back in at the right.
		for (int i = 0; i < 10; i++) {
			idle(200);
		}
		// Tick 11 would put it at -33, at or past -32 (the frame width), so GifView moves it to
		// its own width and nothing is drawn.
		assertNull(mascot(view));
		idle(200);
		// Tick 12 steps back in from the width, and an even tick count brings back the first
		// frame.
		assertEquals(view.getWidth() - 3, mascot(view)[0]);
		assertEquals(ORANGE, mascot(view)[1]);
	}

	@Test
	public void stopButtonStopsRunningService() {
		// The service is reported as running, so the screen offers to stop it rather than start
		// it.
		ServiceController<ServiceMonitor> service = runningService();
		MascotWalk activity = Robolectric.buildActivity(MascotWalk.class).setup().get();
		TextView bt1 = activity.findViewById(ViewIds.bt1);
		assertEquals("Stop the walk", bt1.getText().toString());

		bt1.performClick();
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		assertEquals(ServiceMonitor.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// The host's part: the stopped and unbound service is destroyed.
		service.destroy();
		assertNull(overlay());
		assertEquals(0, shadowOf(notifications()).size());
		assertTrue(shadowOf(service.get()).isForegroundStopped());
	}

	@Test
	public void slidersChangeRunningOverlayLiveAndSaveOnRelease() {
		runningService();
		MascotWalk activity = Robolectric.buildActivity(MascotWalk.class).setup().get();
		SeekBar sb1 = activity.findViewById(ViewIds.sb1);
		SeekBar sb2 = activity.findViewById(ViewIds.sb2);

		// The label and the live overlay follow the slider at once, but the saving waits for the
		// release callback.
		sb1.setProgress(40);
		assertEquals("Opacity: 40%", ((TextView) activity.findViewById(ViewIds.tv1)).getText().toString());
		assertEquals(0.4f, ((WindowManager.LayoutParams) overlay().getLayoutParams()).alpha, 0.001f);
		shadowOf(sb1).getOnSeekBarChangeListener().onStopTrackingTouch(sb1);
		assertEquals(40, prefs().getInt("brt", 0));

		// Progress 9 means speed 10 and 100 ms ticks, so three ticks at -3 px leave the mascot at
		// -9.
		sb2.setProgress(9);
		assertEquals("Speed: 10", ((TextView) activity.findViewById(ViewIds.tv2)).getText().toString());
		for (int i = 0; i < 3; i++) {
			idle(100);
		}
		assertEquals(-9, mascot(overlay())[0]);
		shadowOf(sb2).getOnSeekBarChangeListener().onStopTrackingTouch(sb2);
		assertEquals(9, prefs().getInt("sb2", 0));
	}

	@Test
	public void sliderBeforeOverlayIsBuiltKeepsWorking() {
		// The service is created but never given a start command, so it has built no overlay; the
		// slider must still update its label without one.
		ServiceMonitor service = Robolectric.buildService(ServiceMonitor.class).create().get();
		running(service);
		MascotWalk activity = Robolectric.buildActivity(MascotWalk.class).setup().get();
		SeekBar sb1 = activity.findViewById(ViewIds.sb1);

		sb1.setProgress(40);
		assertEquals("Opacity: 40%", ((TextView) activity.findViewById(ViewIds.tv1)).getText().toString());
	}

	@Test
	public void screenOffPausesWalkScreenOnResumesShutdownStops() {
		ServiceController<ServiceMonitor> service = runningService();
		broadcast(Intent.ACTION_SCREEN_OFF);
		// Screen off cancels the ticking, so a full second later the mascot has not moved from 0.
		idle(1000);
		assertEquals(0, mascot(overlay())[0]);

		broadcast(Intent.ACTION_SCREEN_ON);
		assertNotNull(overlay());
		// After screen on, an overlay is still present and ticking resumes, so one 200 ms tick
		// gives -3.
		idle(200);
		assertEquals(-3, mascot(overlay())[0]);

		broadcast(Intent.ACTION_SHUTDOWN);
		// A shutdown broadcast makes the service stop itself.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	/** Starts the service and has the host report it running and hand its binder to a bind. */
	private ServiceController<ServiceMonitor> runningService() {
		ServiceController<ServiceMonitor> service = Robolectric.buildService(ServiceMonitor.class)
				.create().startCommand(0, 1);
		running(service.get());
		return service;
	}

	/**
	 * Puts ServiceMonitor in ActivityManager's list of running services, and registers its binder
	 * for binds to that component.
	 */
	private void running(ServiceMonitor service) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, ServiceMonitor.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(info));
		shadowOf(app).setComponentNameAndServiceForBindService(info.service, service.onBind(null));
	}

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		// Idling delivers the broadcast to the registered receivers before the caller checks
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idle(long millis) {
		// idleFor advances the main looper's clock and runs every posted tick that falls due in
		// that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private android.content.SharedPreferences prefs() {
		return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The mascot overlay, or null when there is none. */
	private GifView overlay() {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		// The overlay is the first GifView among all views added through the window manager.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (view instanceof GifView) {
				return (GifView) view;
			}
		}
		return null;
	}

	/**
	 * Draws the overlay and returns the mascot's left edge and the colour of the frame shown, read
	 * from its bottom row; null when it is out of sight. The frames are 32 px wide.
	 */
	private static int[] mascot(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Only the bottom row is scanned, because GifView draws the mascot bottom-aligned, and
		// every non-transparent pixel there belongs to it.
		int y = bitmap.getHeight() - 1;
		int left = -1;
		int right = -1;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
				right = x;
				left = left < 0 ? x : left;
			}
		}
		// No opaque pixel means it is fully off screen. When clipped at the left edge, left is 0,
		// so the position comes from right minus 31. At -3, the 32 px frame covers x 0 to 28, so
		// right 28 gives -3.
		if (left < 0) {
			return null;
		}
		// Cut off at the left edge, the right edge tells where it stands.
		return new int[] { left > 0 ? left : right - 31, bitmap.getPixel(right, y) };
	}
}
