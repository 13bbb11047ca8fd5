// Stand-in for the NSP (Smart Profile) tracking SDK, fr.nsp.nsp_sdk, which the registry does not
// serve and whose servers can't be reached. It keeps the push token and the tracked hits it is
// given in memory and sends nothing. The latest core made is NspCore.Instance.
package fr.nsp.nsp_sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class NspCore {

	public static volatile NspCore Instance;

	private final String mAppId;
	private final List<String[]> mHits = new ArrayList<>();
	private volatile String mPushToken;

	public NspCore(String appId, String userId, Context context) {
		mAppId = appId;
		Instance = this;
	}

	public void setPushToken(String pushToken) {
		mPushToken = pushToken;
	}

	public synchronized void sendTracking(String page, String category, String action, String label, String value,
			Hashtable<String, String> extras) {
		mHits.add(new String[] {page, category, action, label, value, String.valueOf(extras)});
	}
}
