// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which needs
// Google's services and servers. It hands the code a push token made on this device (a random
// UUID kept for the life of the process) and delivers no messages.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

	private static FirebaseMessaging sInstance;

	private final String mToken = UUID.randomUUID().toString();
	private boolean mAutoInitEnabled = true;

	public static synchronized FirebaseMessaging getInstance() {
		if (sInstance == null) {
			sInstance = new FirebaseMessaging();
		}
		return sInstance;
	}

	public Task<String> getToken() {
		return Tasks.forResult(mToken);
	}

	public void setAutoInitEnabled(boolean enabled) {
		mAutoInitEnabled = enabled;
	}
}
