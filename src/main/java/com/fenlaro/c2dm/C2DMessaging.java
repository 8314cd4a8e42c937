/*
 * Sends the push registration request to the Google services framework package, with a broadcast
 * PendingIntent naming the app and the sender id; the reply comes back later as a broadcast, not
 * as a return value.
 */
package com.fenlaro.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Asks Google's push service for a registration id; the answer comes to C2DMReceiver.
 */
public class C2DMessaging {
	private static final String REQUEST_REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTER";
	private static final String GSF_PACKAGE = "com.google.android.gsf";

	public static void register(Context context, String senderId) {
		Intent registrationIntent = new Intent(REQUEST_REGISTRATION_INTENT);
		registrationIntent.setPackage(GSF_PACKAGE);
		// Only the app this PendingIntent belongs to matters to the service; its empty Intent
		// carries no action.
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		registrationIntent.putExtra("sender", senderId);
		context.startService(registrationIntent);
	}
}
