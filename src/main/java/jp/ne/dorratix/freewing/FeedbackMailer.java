/*
 * Builds a SENDTO intent on a mailto URI, so that only mail apps match, and starts it from the
 * given activity. The address is appended to the scheme as given, and the subject and body travel
 * as extras.
 */
package jp.ne.dorratix.freewing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class FeedbackMailer {
	/**
	 * Opens the user's mail app on a new mail to address with subject and body.
	 */
	public static void sendMail(Activity activity, String address, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		activity.startActivity(intent);
	}
}
