/*
 * Loads the messages of one support thread. It rejects a missing or invalid thread id, signs the
 * request with an MD5 of the secret, the key and the method name, sends the key and signature in
 * the query string, and parses the JSON body. A non-null parsed list is also written as JSON to a
 * per-thread file in the cache directory. On the UI thread the list goes to
 * SupportListMessagesActivity, and the progress circle is hidden in every case. setWebzine must be
 * called before execute, because doInBackground reads the webzine without a null check.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.obvizo.mygoodbarber.activities.SupportListMessagesActivity;
import com.obvizo.mygoodbarber.datamodels.SupportMessagesList;
import com.obvizo.mygoodbarber.datamodels.SupportThread;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.parsers.SupportMessagesJsonParser;
import com.obvizo.mygoodbarber.utils.HashUtils;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class GetSupportMessagesTask extends AsyncTask<SupportThread, Void, SupportMessagesList> {

	private static final String TAG = GetSupportMessagesTask.class.getSimpleName();
	private Activity caller;
	/**
	 * Not set by the constructor; setWebzine fills it in.
	 */
	private Webzine  webzine;
	
	public GetSupportMessagesTask(Activity caller) {
		super();
		this.caller = caller;
	}

	@Override
	protected SupportMessagesList doInBackground(SupportThread... threads) {
		 
		SupportThread thread = threads[0]; 
		
		// Refuses a null thread, an id that fails Utils.isStringValid, and the literal text "null"
		// as an id.
		if (thread == null || !Utils.isStringValid(thread.getIdThread()) || thread.getIdThread().contentEquals("null")) {
			GBLog.e(TAG, "impossible to get message: something is wrong with the SupportThread id");
			return null;
		}
		
		// The signature hashes secret, key and method name concatenated in that order. The same
		// method string is sent as the method parameter, so the two must stay in step.
		String sign = HashUtils.md5(webzine.getApiSecret() + webzine.getApiKey() + caller.getString(R.string.api_get_messages));
		String linkToCall;
		// Versions "3" and above, compared lexicographically, use the base URL resource; older
		// ones use the webzine domain plus "/api/".
		String url = webzine.getVersion().compareTo("3") >= 0 ? caller.getString(R.string.api_base_url) : webzine.getDomaine() + "/api/";

		linkToCall = "?api_key=" + webzine.getApiKey() + "&api_sig=" + sign +"&method="
				+ caller.getString(R.string.api_get_messages) + "&thread_status=client-readed&format=json&id_thread=" + thread.getIdThread()
				+ "&order_type=asc";

		String repeatedURL = url + linkToCall;
		// the query holds the api key and signature, so only the base url is logged
		GBLog.d(getClass().getName(), "calling url:" + url);

		// No headers are sent; authentication travels entirely in the query string.
		HttpResult getResult = GBNetworkManager.instance().get(repeatedURL, null);
		// A missing stream returns null, and onPostExecute still hides the progress circle.
		if (getResult.getDownloadStream() == null) {
			GBLog.e(TAG, "impossible to get messages: no response stream");
			return null;
		}
		SupportMessagesList supportMessagesList = null;
		try {
            // Reads the whole body into a String before parsing. This IOUtils.toString overload
            // decodes with the platform default charset.
            final String payload = IOUtils.toString(getResult.getDownloadStream());
			SupportMessagesJsonParser parser = new SupportMessagesJsonParser();
			supportMessagesList = parser.parse(payload);
			if (supportMessagesList != null) {
				//save messages file in /data/data/packagename/cache/ = getCacheDir() directory
				FileWriter fw = new FileWriter(caller.getCacheDir() + "/" + thread.getIdThread() + "_messages.json");
				JsonParserFactory.getObjectMapper().writeValue(fw, supportMessagesList);
			}
		} catch (IOException e) {
           // The list is assigned before the file write, so if only the write fails, the parsed
           // messages are still returned.
           GBLog.e(TAG, e.getMessage(), e);
		}
        return supportMessagesList;
	}

	@Override
	protected void onPostExecute(SupportMessagesList result) {
		if (result != null) { 
			if (caller instanceof SupportListMessagesActivity) {
				((SupportListMessagesActivity) caller).setMessages(result);
			}
		}
		// Hidden whether or not messages arrived.
		UiUtils.hideProgressCircle(caller);
	}
	
	public void setWebzine(Webzine webzine) {
		this.webzine = webzine;
	}

}
