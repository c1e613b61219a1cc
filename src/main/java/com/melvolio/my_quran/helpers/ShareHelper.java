/*
 * Shares plain text through an ACTION_SEND chooser, or shows a short toast when no app can receive
 * it. Both the chooser title and the toast text switch on SDK level 14. shareText uses the
 * activity passed to it, not the field stored by the constructor.
 */
package com.melvolio.my_quran.helpers;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

public class ShareHelper {

	private Activity activity;

	public ShareHelper(Activity activity) {
		super();
		this.activity = activity;
	}

	public void shareText(Activity activity, String messsageToShare) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, messsageToShare);
		intent.setType("text/plain");
		// Checking first matters because startActivity with no matching handler throws
		// ActivityNotFoundException.
		if (AppUtils.isIntentResolvable(activity, intent)) {
			activity.startActivity(Intent.createChooser(
					intent,
					(android.os.Build.VERSION.SDK_INT >= 14) ? "\u0986\u09df\u09be\u09a4\u099f\u09bf \u09b6\u09c7\u09df\u09be\u09b0 \u0995\u09b0\u09c1\u09a8..."
							: "Share this Ayat....."));
		} else {
			Toast.makeText(
					activity,
					(android.os.Build.VERSION.SDK_INT >= 14) ? "\u0986\u09df\u09be\u09a4\u099f\u09bf \u09b6\u09c7\u09df\u09be\u09b0 \u0995\u09b0\u09be\u09b0 \u09ae\u09a4 \u0995\u09cb\u09a8 \u0985\u09aa\u09b6\u09a8 \u09a8\u09c7\u0987..."
							: "No action to perform share.", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
