/*
 * Loads one page of a webzine's sent pushes from the push-list API, authenticated by the webzine's
 * API key and secret headers. It parses the JSON reply and gives the list, with its page number,
 * to the PushListActivity. Page 1 is also written back as JSON into the app cache directory.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.AsyncTask;

import androidx.collection.ArrayMap;

import com.obvizo.mygoodbarber.activities.PushListActivity;
import com.obvizo.mygoodbarber.datamodels.PushList;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.parsers.PushListJsonParser;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Fetch and parse push list and display it
 * 
 */
public class GetPushListTask extends AsyncTask<Webzine, Void, PushList> {

	private Activity caller;
	/**
	 * Sent as the page query parameter and passed back with the result, so the activity knows
	 * which page arrived.
	 */
	private int page;
	
	public GetPushListTask(Activity caller, int page) {
		super();
		this.caller = caller;
		this.page = page;
	}

	@Override
	protected PushList doInBackground(Webzine... params) {
		
		String urlBase = "https://api.obvizo.net/pushapi/list/";
		
		Uri uri = Uri.parse(urlBase);
		Builder uriBuilder = uri.buildUpon();
		uriBuilder = uriBuilder.appendQueryParameter("webzine_id", params[0].getWebzineId());
		uriBuilder = uriBuilder.appendQueryParameter("page", String.valueOf(page));
		String url = uriBuilder.build().toString();

		Webzine mWebzine = params[0];
		
		GBLog.d(getClass().getName(), "calling url:" + url);
		Map<String, String> headers = new ArrayMap<String, String>();
		headers.put("API-KEY", params[0].getApiKey());
		headers.put("API-SECRET", params[0].getApiSecret());
		
		HttpResult result = GBNetworkManager.instance().get(url, null, headers, -1);
		
		PushList pushList = null;
		FileWriter writer = null;
		
		if(result.is2XX()) {
			InputStream is = result.getDownloadStream();
			try {
				// pushList is assigned before the cache write, so a failing write still returns
				// the parsed list, while a parse failure returns null.
				pushList = new PushListJsonParser().parse(is);
				//the first page is cached
				if(pushList != null && page == 1) {
					// For webzine id 42 the file is 42_pushlist.json in the cache directory,
					// overwritten on every page-1 load.
					writer = new FileWriter(caller.getCacheDir() + "/" + mWebzine.getWebzineId() + "_pushlist.json");
					JsonParserFactory.getObjectMapper().writeValue(writer, pushList);
				}
			} catch (IOException e) {
			}
			finally {
				if(writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return pushList;
	}
	
	@Override
	protected void onPostExecute(PushList result) {
		
		// A null result, from a non-2XX reply or a failed parse, leaves the activity's list
		// untouched.
		if(result != null) {
			if(caller instanceof PushListActivity) {
				((PushListActivity)caller).setPushList(result, page);
			}
		}

	}

}
