/*
 * Fetches the country criteria for a webzine from the push API and delivers them to a
 * PushOptionsActivity. doInBackground builds the URL from the first webzine's id and sends its API
 * key and secret as request headers. It parses the body only on a 2xx status, so a non-2xx status
 * or a parse IOException both yield null. onPostExecute runs on the main thread and either hands
 * the data to the activity or, on null, hides the progress circle.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.collection.ArrayMap;

import com.obvizo.mygoodbarber.activities.PushOptionsActivity;
import com.obvizo.mygoodbarber.datamodels.UsersCountries;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.parsers.UsersCountriesJsonParser;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.IOException;
import java.util.Map;

public class GetUsersCountriesTask extends AsyncTask<Webzine, Void, UsersCountries> {

    /**
     * Receives the result only when it is a PushOptionsActivity; any Activity works for hiding the
     * progress circle.
     */
    private Activity caller;

    public GetUsersCountriesTask(Activity caller) {
        this.caller = caller;
    }

    @Override
    protected UsersCountries doInBackground(Webzine... webzines) {
        // The webzine id goes in as an encoded query parameter, e.g. id 42 gives
        // .../countryCriteria/?webzine_id=42.
        Uri.Builder uriBuilder = Uri.parse("https://api.backend.example/pushapi/countryCriteria/")
                .buildUpon()
                .appendQueryParameter("webzine_id", webzines[0].getWebzineId());

        String url = uriBuilder.build().toString();

        GBLog.d(this.getClass().getName(), "calling url:" + url);

        Map<String, String> headers = new ArrayMap<>();
        headers.put("API-KEY", webzines[0].getApiKey());
        headers.put("API-SECRET",webzines[0].getApiSecret());
        GBNetworkManager networkManager = GBNetworkManager.instance();
        HttpResult result = networkManager.get(url, null, headers, -1);
        // Returning here means the response stream is never handed to the parser for error bodies.
        if (!result.is2XX()) {
            return null;
        }

        UsersCountries data = null;
        try {
            UsersCountriesJsonParser jsonParser = new UsersCountriesJsonParser();
            data = jsonParser.parse(result.getDownloadStream());
        } catch (IOException exc) {
            // The failure is logged and data stays null, so the caller follows the same path as an
            // HTTP error.
            GBLog.e(this.getClass().getName(), "failed to parse country criteria", exc);
        }
        return data;
    }

    @Override
    protected void onPostExecute(UsersCountries data) {
        if (null != data) {
            if(caller instanceof PushOptionsActivity){
                ((PushOptionsActivity) caller).setCountries(data);
            }
        } else {
            // On null only the progress circle is hidden; with data but a non-PushOptionsActivity
            // caller, nothing happens.
            UiUtils.hideProgressCircle(caller);
        }
    }

}
