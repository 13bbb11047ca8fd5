/*
 * Counts a webzine's pushes sent so far this month and decides on the UI thread whether its push
 * list may load. The background step queries the push-count API with the webzine id and a date
 * range, authenticates with API key and secret headers, and parses the JSON reply into a
 * PushCount. The result then drives the PushListActivity: it always shows the quota and either
 * hides the list or requests it.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.AsyncTask;

import androidx.collection.ArrayMap;

import com.obvizo.mygoodbarber.activities.PushListActivity;
import com.obvizo.mygoodbarber.datamodels.PushCount;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.parsers.PushCountJsonParser;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

/**
 * Fetch count of sent pushes for the current month and 
 * calls getList if still under quota
 *
 */
public class GetPushCountTask extends AsyncTask<Webzine, Void, PushCount> {

	private Activity caller;
	/**
	 * Supplies the webzine id for the query and the push maximum for the quota test, while the key
	 * and secret headers come from the webzine passed to execute.
	 */
	private Webzine mWebzine;

	public GetPushCountTask(Activity caller, Webzine webzine) {
		super();
		this.caller = caller;
		this.mWebzine = webzine;
	}

	@Override
	protected PushCount doInBackground(Webzine... params) {
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar startAt = Calendar.getInstance();
		// Both ends are formatted yyyy-MM-dd in the default time zone, so on the 17th of a month
		// the range runs from day 01 to day 17 of that month.
		startAt.set(Calendar.DAY_OF_MONTH, 1);
		String starting_at = dateFormat.format(startAt.getTime());
		
		Calendar endingAt = Calendar.getInstance();
		String ending_at = dateFormat.format(endingAt.getTime());
		
		String urlBase = "https://api.obvizo.net/pushapi/pushCount/";
		
		Uri uri = Uri.parse(urlBase);
		Builder uriBuilder = uri.buildUpon();
		uriBuilder = uriBuilder.appendQueryParameter("webzine_id", mWebzine.getWebzineId());
		uriBuilder = uriBuilder.appendQueryParameter("starting_at", starting_at);
		uriBuilder = uriBuilder.appendQueryParameter("ending_at", ending_at);
		String url = uriBuilder.build().toString();
		
		GBLog.d(getClass().getName(), "calling url:" + url);
		Map<String, String> headers = new ArrayMap<String, String>();
		headers.put("API-KEY", params[0].getApiKey());
		headers.put("API-SECRET", params[0].getApiSecret());
		
		HttpResult result = GBNetworkManager.instance().get(url, null, headers, -1);
		
		PushCount count = null;
		
		// A non-2XX reply or an IOException while parsing leaves count null.
		if(result.is2XX()) {
			try {
				count = new PushCountJsonParser().parse(result.getDownloadStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	@Override
	protected void onPostExecute(PushCount result) {
			
			// getPushMax is parsed as an integer: with a maximum of "100", a count of 100 is over
			// quota while 99 lets the list load. A null result also takes this branch and shows a
			// quota of 0.
			if(result == null || (result.getResult() >= Integer.valueOf(mWebzine.getPushMax()))) {
				// The progress circle is hidden only in this branch; the under-quota branch leaves
				// it to the activity.
				UiUtils.hideProgressCircle(caller);
		
				if(caller instanceof PushListActivity) {
					if(result != null) {
						((PushListActivity)caller).showQuota(result.getResult());
					}
					else {
						((PushListActivity)caller).showQuota(0);
					}
					((PushListActivity)caller).hidePushList();
				}
			}
			else {
				GBLog.d(getClass().getName(), result.toString());
				if(caller instanceof PushListActivity) {
					((PushListActivity)caller).showQuota(result.getResult());
					((PushListActivity)caller).getList(false);
				}
			}
	}

}
