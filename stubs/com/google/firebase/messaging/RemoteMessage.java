// Stand-in for Firebase Cloud Messaging's incoming message: the data pairs of a push, read from
// the extras Bundle it is built from.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

	private final Map<String, String> mData = new HashMap<>();

	public RemoteMessage(Bundle bundle) {
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			if (value instanceof String) {
				mData.put(key, (String) value);
			}
		}
	}

	public Map<String, String> getData() {
		return mData;
	}
}
