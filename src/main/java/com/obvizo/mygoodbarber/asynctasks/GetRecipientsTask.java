/*
 * Counts the push recipients that match a set of targeting filters. On a background thread it
 * turns the first PushParams and the webzine fields into query parameters, sends a GET with the
 * API key and secret headers, and parses the JSON body into a RecipientsCount. formatList and
 * formatDictionnary turn the filter lists into the bracketed and braced strings placed in those
 * parameters. On the UI thread a non-null result goes to whichever of three activity types started
 * the task; a non-2xx reply or an IOException yields null and the caller is not called back.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.collection.ArrayMap;

import com.obvizo.mygoodbarber.activities.AlphabeticalListActivity;
import com.obvizo.mygoodbarber.activities.PushOptionsActivity;
import com.obvizo.mygoodbarber.activities.PushPreviewActivity;
import com.obvizo.mygoodbarber.datamodels.PushParams;
import com.obvizo.mygoodbarber.datamodels.RecipientsCount;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.parsers.PushRecipientsResponseJsonParser;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GetRecipientsTask extends AsyncTask<PushParams, Void, RecipientsCount> {

	/**
	 * Used twice: for the localized "all models" labels in formatDictionnary, and as the callback
	 * target in onPostExecute.
	 */
	private Activity caller;
	private Webzine  webzine;

	public GetRecipientsTask(Activity caller, Webzine webzine) {
		super();
		this.caller = caller;
		this.webzine = webzine;
	}

	@Override
	protected RecipientsCount doInBackground(PushParams... params) {
		
		// Only the first argument is read, so execute must be called with at least one PushParams.
		PushParams pushParams = params[0];

		Uri.Builder builder = Uri.parse("https://api.obvizo.net/pushapi/recipientsCount/")
				.buildUpon()
				.appendQueryParameter("webzine_id", webzine.getWebzineId());

		// A null or empty list leaves the filter out entirely rather than sending "[]"; city
		// follows the same rule.
		if (pushParams.getCountry() != null && !pushParams.getCountry().isEmpty()) {
			builder.appendQueryParameter("country", formatList(pushParams.getCountry()));
		}
		if (pushParams.getCity() != null && !pushParams.getCity().isEmpty()) {
			builder.appendQueryParameter("city", formatList(pushParams.getCity()));
		}
		// Radii under 10, including zero and negatives, are not sent: a radius of 5 adds nothing,
		// a radius of 10 adds radius=10.
		if (pushParams.getRadius() >= 10) {
			builder.appendQueryParameter("radius", String.valueOf(pushParams.getRadius()));
		}
        // Only null is skipped here, so an empty language string is still sent as an empty
        // parameter.
        if (pushParams.getLanguage() != null) {
            builder.appendQueryParameter("language", pushParams.getLanguage());
        }

		// The parameter is added when either platform has entries; formatDictionnary then writes
		// only the non-empty sides.
		if ((pushParams.getDeviceAndroid() != null && !pushParams.getDeviceAndroid().isEmpty()) || (pushParams.getDeviceIPhone() != null && !pushParams.getDeviceIPhone().isEmpty())) {
			builder.appendQueryParameter("device_name", formatDictionnary(pushParams.getDeviceAndroid(), pushParams.getDeviceIPhone()));
		}
		if ((pushParams.getOsAndroid() != null && !pushParams.getOsAndroid().isEmpty()) || (pushParams.getOsIPhone() != null && !pushParams.getOsIPhone().isEmpty()) ) {
			builder.appendQueryParameter("os_version", formatDictionnary(pushParams.getOsAndroid(), pushParams.getOsIPhone()));
		}
		// Any non-zero flag turns this filter on, but the flag itself is not sent. The value is
		// the webzine's iPhone version and then its Android version, e.g. "[2.1,3.0]".
		if (pushParams.getNoupdate() != 0) {		
			String outdatedVersion = "[" + webzine.getIphoneVersion() + "," +  webzine.getAndroidVersion() + "]";
			builder.appendQueryParameter("outdated_version", outdatedVersion);
		}
		if (pushParams.getNopush() != 0) {
			builder.appendQueryParameter("no_push", String.valueOf(pushParams.getNopush()));
		}
		// Zero still counts as set; only negative values skip the filter. A value of 5 is sent as
		// "[0,5]", and Locale.US keeps the digits ASCII.
		if (pushParams.getApplaunchs() >= 0) {
			builder.appendQueryParameter("period_launch", String.format(Locale.US, "[0,%d]", pushParams.getApplaunchs()));
		}
		// The emptiness test uses getSelectedUsersGroups, while the value sent comes from
		// getListSelectedUserGroupsIds.
		if (pushParams.getSelectedUsersGroups() != null && !pushParams.getSelectedUsersGroups().isEmpty()) {
			builder.appendQueryParameter("groups", formatList(pushParams.getListSelectedUserGroupsIds()));
		}

		Uri uri = builder.build();
		String repeatedURL = uri.toString();
		GBLog.d(getClass().getName(), "calling url" + repeatedURL);

		Map<String, String> headers = new ArrayMap<String, String>();
		headers.put("API-KEY", webzine.getApiKey());
		headers.put("API-SECRET", webzine.getApiSecret());

		HttpResult getResult = GBNetworkManager.instance().get(repeatedURL, null, headers, -1);
		// A non-2xx reply returns null without reading the body, so onPostExecute does nothing.
		if (!getResult.is2XX()) {
			return null;
		}

		RecipientsCount data = null;
		// A parse IOException is swallowed and data stays null, which also leaves the caller
		// without a callback.
		try {
			data = new PushRecipientsResponseJsonParser().parse(getResult.getDownloadStream());
		} catch (IOException e) {
			// do nothing
		}
		return data;
	}

	@Override
	protected void onPostExecute(RecipientsCount result) {
		// Runs on the UI thread. A caller that is not one of the three handled activity types is
		// ignored.
		if (result != null) {
			GBLog.d(getClass().getName(), result.toString());
			if (caller instanceof PushOptionsActivity) {
				((PushOptionsActivity) caller).setRecipients(result);
			} else if (caller instanceof AlphabeticalListActivity) {
				((AlphabeticalListActivity) caller).setRecipients(result);
			} else if(caller instanceof PushPreviewActivity) {
				((PushPreviewActivity) caller).setRecipients(result);
			}
		}
	}

	/**
	 * Wraps each value in double quotes and joins them with commas inside brackets, appending
	 * values as they are. ["FR","DE"] becomes ["FR","DE"] and an empty list becomes []. The
	 * separator starts empty so no comma precedes the first item.
	 */
	private String formatList(List<String> list) {

		StringBuilder sb = new StringBuilder();
		sb.append("[");
		String separator = "";
		for (String value : list) {
			sb.append(separator).append("\"").append(value).append("\"");
			separator=",";
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Builds an object with an "android" key, an "iphone" key, or both. If a list contains the
	 * localized "all" label or the any_ token, it collapses to that token. For example, android
	 * ["Pixel"] with iphone ["any_iphone"] gives {"android":["Pixel"],"iphone":"any_iphone"}. Two
	 * empty lists would give {}, but callers only reach here when one side has entries.
	 */
	private String formatDictionnary(List<String> androidList, List<String> iphoneList) {

		StringBuilder sb = new StringBuilder();
		sb.append("{");

		if (androidList != null && !androidList.isEmpty()) {

			if (androidList.contains(caller.getString(R.string.push_models_all_android)) || androidList.contains("any_android")) {
				sb.append("\"android\":\"any_android\"");
			} else {
				sb.append("\"android\":");
				sb.append(formatList(androidList));
			}

			// The comma is written only when an iPhone part will follow, so a lone Android part
			// ends without a trailing comma.
			if (iphoneList != null && !iphoneList.isEmpty()) {
				sb.append(",");
			}
		}

		if (iphoneList != null && !iphoneList.isEmpty()) {
			if (iphoneList.contains(caller.getString(R.string.push_models_all_ios)) || iphoneList.contains("any_iphone")) {
				sb.append("\"iphone\":\"any_iphone\"");
			} else {
				sb.append("\"iphone\":");
				sb.append(formatList(iphoneList));
			}
		}

		sb.append("}");
		return sb.toString();
	}
}
