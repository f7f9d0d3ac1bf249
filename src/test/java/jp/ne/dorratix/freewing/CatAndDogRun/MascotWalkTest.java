/*
 * Robolectric tests of the MascotWalk main screen. Each test builds the activity, drives its
 * widgets, menu or lifecycle, and checks what the screen shows, which intents it starts and what
 * it saves to the package-named preferences. Saved values are written before the activity is built
 * so that its setup reads them. The last test first creates ServiceMonitor to get the
 * notification's tap intent, then builds the screen from that intent.
 */
package jp.ne.dorratix.freewing.CatAndDogRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import jp.ne.dorratix.freewing.MascotWalkModule.StringResources;
import jp.ne.dorratix.freewing.MascotWalkModule.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MascotWalkTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void mainScreenShowsSavedSettings() {
		// "ibe" 0 is the unchecked state of cb1, "brt" is the opacity percent and "sb2" is the
		// speed slider's progress.
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
				.putInt("ibe", 0).putInt("brt", 55).putInt("sb2", 2).commit();
		MascotWalk activity = Robolectric.buildActivity(MascotWalk.class).setup().visible().get();

		assertEquals("Start the walk", text(activity.findViewById(ViewIds.bt1)));
		assertFalse(((CheckBox) activity.findViewById(ViewIds.cb1)).isChecked());
		assertEquals(View.GONE, activity.findViewById(ViewIds.cb2).getVisibility());
		assertEquals(View.GONE, activity.findViewById(ViewIds.cb3).getVisibility());
		assertEquals(55, ((SeekBar) activity.findViewById(ViewIds.sb1)).getProgress());
		assertEquals("Opacity: 55%", text(activity.findViewById(ViewIds.tv1)));
		assertEquals(2, ((SeekBar) activity.findViewById(ViewIds.sb2)).getProgress());
		// The speed label is the progress plus one, so a saved 2 shows "Speed: 3".
		assertEquals("Speed: 3", text(activity.findViewById(ViewIds.tv2)));
		// exp_text must hold exactly one link that the TextView recognises.
		assertEquals(1, ((TextView) activity.findViewById(ViewIds.exp_text)).getUrls().length);
		assertEquals("Web page", text(activity.findViewById(ViewIds.bt2)));
		assertEquals("Market", text(activity.findViewById(ViewIds.bt3)));
	}

	@Test
	public void webAndMarketButtonsOpenTheirPages() {
		MascotWalk activity = Robolectric.buildActivity(MascotWalk.class).setup().get();
		activity.findViewById(ViewIds.bt2).performClick();
		// getNextStartedActivity takes the intent off the queue, so the next check sees only the
		// market button's intent.
		assertView("https://mascot.example/", shadowOf(activity).getNextStartedActivity());
		activity.findViewById(ViewIds.bt3).performClick();
		assertView("market://details?id=jp.ne.dorratix.freewing.CatAndDogRun",
				shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aboutDialogOpensWebPageAndFeedbackMail() {
		MascotWalk activity = Robolectric.buildActivity(MascotWalk.class).setup().visible().get();
		MenuItem item = shadowOf(activity).getOptionsMenu().findItem(ViewIds.menu_details);
		assertEquals("About", item.getTitle().toString());
		// The item is passed to onOptionsItemSelected directly rather than clicked.
		activity.onOptionsItemSelected(item);

		// getLatestAlertDialog returns the most recently shown dialog, which is the one the menu
		// just opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Mascot Walk Ver.1.0", shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(StringResources.exp2_text), shadowOf(dialog).getMessage().toString());
		assertEquals("Close", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		// AlertDialog buttons hand their click to a message on the main looper, so the looper is
		// idled before the started activity is read.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertView("https://mascot.example/", shadowOf(activity).getNextStartedActivity());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@mascot.example", mail.getDataString());
		assertEquals("Feedback:[Mascot Walk Ver.1.0]", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Only the start of the body is fixed; anything after the subject text is not checked.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Feedback:[Mascot Walk Ver.1.0]"));
	}

	@Test
	public void adBannerFollowsScreenLifecycle() {
		// setup() runs create, start and resume, so the banner is already in place and loaded.
		ActivityController<MascotWalk> controller = Robolectric.buildActivity(MascotWalk.class).setup();
		LinearLayout widget35 = controller.get().findViewById(ViewIds.widget35);
		// The banner is expected as the layout's first child.
		AdView banner = (AdView) widget35.getChildAt(0);
		assertEquals("ca-app-pub-0000000000000000/0000000000", banner.getAdUnitId());

		controller.pause();
		// This AdView disables itself on pause and re-enables on resume, which is how the
		// forwarding from the screen's lifecycle is observed.
		assertFalse(banner.isEnabled());
		controller.resume();
		assertTrue(banner.isEnabled());
		controller.pause().stop().destroy();
		// This AdView removes itself from its parent on destroy, so an empty layout shows that
		// destroy reached it.
		assertEquals(0, widget35.getChildCount());
	}

	@Test
	public void notificationOpensTitlelessSettingsWindowThatClosesOnOpacityRelease() {
		// Creating the service posts the notification whose tap intent is read next.
		Robolectric.buildService(ServiceMonitor.class).create();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(StringResources.service_monitor);
		// getSavedIntent unwraps the PendingIntent, so the activity is built as a tap on the
		// notification would launch it.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();

		MascotWalk activity = Robolectric.buildActivity(MascotWalk.class, tap).setup().get();
		// Launched from the notification, the screen is a window without a title bar.
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		SeekBar sb1 = activity.findViewById(ViewIds.sb1);
		sb1.setProgress(30);
		// The value is saved on the stop-tracking callback, which is invoked by hand because no
		// real touch ends the drag.
		shadowOf(sb1).getOnSeekBarChangeListener().onStopTrackingTouch(sb1);
		assertEquals(30, app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getInt("brt", 0));
		// For a screen opened from the notification, releasing the opacity slider also closes it.
		assertTrue(activity.isFinishing());
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static void assertView(String uri, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getDataString());
	}
}
