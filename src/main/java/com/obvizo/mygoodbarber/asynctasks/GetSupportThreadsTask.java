/*
 * Fetches the support threads of the logged-in user for one webzine, optionally after a one-second
 * pause. The GET carries an MD5-signed query string. It drops threads whose status is "deleted"
 * and caches the cleaned list as JSON in a cache-directory file named after the webzine
 * identifiant. On the UI thread a list whose stat is "ok" goes to SupportActivity; otherwise the
 * error is logged. The progress circle is hidden in every case.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.obvizo.mygoodbarber.activities.SupportActivity;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.SupportThread;
import com.obvizo.mygoodbarber.datamodels.SupportThreadList;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.parsers.SupportThreadJsonParser;
import com.obvizo.mygoodbarber.utils.HashUtils;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class GetSupportThreadsTask extends AsyncTask<Webzine, Void, SupportThreadList> {

	private static final String TAG = GetSupportThreadsTask.class.getSimpleName();
    /**
     * When true, doInBackground sleeps 1000 ms before building the request.
     */
    private boolean waitSomeTime;
	private Activity caller;
	private LoginInfo loginInfo;
	
	public GetSupportThreadsTask(Activity caller, LoginInfo loginInfo, boolean waitSomeTime) {
		super();
		this.caller = caller;
		this.loginInfo = loginInfo;
        this.waitSomeTime = waitSomeTime;
	}

	@Override
	protected SupportThreadList doInBackground(Webzine... params) {

	    if(waitSomeTime) {
            try {

                // An interruption is swallowed and the request simply goes ahead at once.
                Thread.sleep(1000);
            } catch (InterruptedException e) { }
        }

        Webzine webzine = params[0];
		GBLog.d("GetSupportThreadsTask, webzine", webzine.toString());


		// Same signing scheme as the message fetch: MD5 of secret, key and method name, in that
		// order.
		String sign = HashUtils.md5(webzine.getApiSecret() + webzine.getApiKey() + caller.getString(R.string.api_get_threads));
		String linkToCall;

		String url = webzine.getVersion().compareTo("3") >= 0 ? caller.getString(R.string.api_base_url) : webzine.getDomaine() + "/api/";

		linkToCall = "?api_key=" + webzine.getApiKey() + "&api_sig=" + sign +"&method="
				+ caller.getString(R.string.api_get_threads) + "&format=json&id_user=" + loginInfo.getUserId()
				+ "&id_webzine=" + webzine.getWebzineId() + "&order_type=desc";

		String repeatedURL = url + linkToCall;
		// the query holds the api key and signature, so only the base url is logged
		GBLog.d(getClass().getName(), "calling url:" + url);

		// Authentication travels only in the query string; no headers are passed.
		HttpResult getResult = GBNetworkManager.instance().get(repeatedURL, null);
        SupportThreadList supportThreads = null;
		try {
		    // A missing stream returns null from inside the try; onPostExecute still hides the
		    // progress circle.
		    if(getResult.getDownloadStream() == null){
		        return null;
            }
            final String payload = IOUtils.toString(getResult.getDownloadStream());
            final SupportThreadJsonParser parser = new SupportThreadJsonParser();
			supportThreads = parser.parse(payload);
			if (supportThreads != null) {
			    // Cleaning happens before the write, so the cache file never holds deleted
			    // threads.
			    cleanThreadList(supportThreads);
				//save threads file in /data/data/packagename/cache/ = getCacheDir() directory
				FileWriter fw = new FileWriter(caller.getCacheDir() + "/" + webzine.getIdentifiant() + "_threads.json");
                JsonParserFactory.getObjectMapper().writeValue(fw, supportThreads);
			}
		} catch (final IOException e) {
            // If only the cache write fails, the parsed and cleaned list is still returned.
            GBLog.e(TAG, e.getMessage(), e);
		}
        return supportThreads;
	}

	@Override
	protected void onPostExecute(SupportThreadList result) {
		if (result != null) { 
			if (result.getStat().equals("ok")) {
				if (caller instanceof SupportActivity) {
					((SupportActivity) caller).setThreads(result, caller); 
				} else {
					GBLog.d(getClass().getName(), result.getErr().toString());
				}
			} else {
				GBLog.d(getClass().getName(), result.getErr().toString());
			}
		}
		UiUtils.hideProgressCircle(caller);
	}

	/**
	 * Replaces the items with a new list of the non-deleted threads, keeping their order. Statuses
	 * [open, deleted, closed] become [open, closed]. A null array leaves the list untouched.
	 */
	private void cleanThreadList(final SupportThreadList list){
	    if(list.getArray() != null){
	        final List<SupportThread> aux = new ArrayList<>();
	        for(final SupportThread thread: list.getArray()){
	            if(!thread.getStatus().equals("deleted")){
	                aux.add(thread);
                }
            }
	        list.setItems(aux);
        }
    }
	
}
