/*
 * Logs one user id, or a set of ids, out of the API on a background thread while a progress circle
 * is shown. Each id gets its own GET request carrying the same signature. Ids whose request fails
 * are kept in shared preferences under "userId" so they can be sent again. The Callback fires
 * after the circle is hidden, whether or not the requests succeeded.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obvizo.mygoodbarber.utils.HashUtils;
import com.obvizo.mygoodbarber.utils.NetworkUtils;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class UnregisterUserToken extends AsyncTask<Void, Void, Void> {

	private String mUserId;
	/**
	 * Used only when no single user id is given; the task removes entries from this caller-owned
	 * set as each logout succeeds.
	 */
	private Set<String> mIds;
	private Activity mActivity;
	private Callback mCaller;

	public UnregisterUserToken(Callback caller, Activity activity,
			String userId) {
		mCaller = caller;
		mActivity = activity;
		mUserId = userId;
	}

	public UnregisterUserToken(Callback caller, Activity activity,
			Set<String> ids) {
		mCaller = caller;
		mActivity = activity;
		mIds = ids;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		UiUtils.showProgressCircle(mActivity);
	}

	@Override
	protected Void doInBackground(Void... params) {

		final SharedPreferences prefs = mActivity.getSharedPreferences(
				mActivity.getString(R.string.preferences), Context.MODE_PRIVATE);
		// The signature leaves the id out, so one value serves every request.
		final String hashLogout = HashUtils
				.md5(mActivity.getString(R.string.api_secret)
						+ mActivity.getString(R.string.api_key)
						+ mActivity.getString(R.string.api_user_logout));
		try {
			if (mUserId != null) {
				StringBuffer url = new StringBuffer();
				url.append(mActivity.getString(R.string.api_base_url));
				url.append("?method=user.logout");
				url.append("&id=");
				url.append(mUserId);
				url.append("&api_key=");
				url.append(mActivity.getString(R.string.api_key));
				url.append("&api_sig=");
				url.append(hashLogout);
				url.append("&platform=android");
				NetworkUtils.downloadUrl(url.toString());
				GBLog.d("unregister user", "id=" + mUserId);
			} else {
				Iterator<String> it = mIds.iterator();
				while (it.hasNext()) {
					String id = it.next();
					StringBuffer url = new StringBuffer();
					url.append(mActivity.getString(R.string.api_base_url));
					url.append("?method=user.logout");
					url.append("&id=");
					url.append(id);
					url.append("&api_key=");
					url.append(mActivity.getString(R.string.api_key));
					url.append("&api_sig=");
					url.append(hashLogout);
					url.append("&platform=android");
					NetworkUtils.downloadUrl(url.toString());
					GBLog.d("unregister user", "id=" + id);
					// Removing only after the request means that if a later id throws, mIds holds
					// just the ids not yet logged out, which the catch block stores.
					it.remove();
				}
				// After a full pass mIds is empty, so this replaces any stored pending ids with an
				// empty set.
				prefs.edit().putStringSet("userId", mIds).apply();
			}
		} catch (IOException e) {
			GBLog.d("error unregister user", "id=" + mUserId);
			if (mUserId != null) {
				Set<String> stored = prefs.getStringSet("userId", null);
				Set<String> ids = stored == null ? new HashSet<String>()
						: new HashSet<String>(stored);
				ids.add(mUserId);
				prefs.edit().putStringSet("userId", ids).apply();
			} else if (mIds != null) {
				prefs.edit().putStringSet("userId", mIds).apply();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		UiUtils.hideProgressCircle(mActivity);
		mCaller.onComplete();
	}

	public interface Callback {
		public void onComplete();
	}
}
