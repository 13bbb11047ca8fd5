/*
 * Fetches one global stats aggregate for a webzine (by city, by country, or by language) on a
 * background thread, using API key and secret headers, and parses it with the requested type. The
 * request is sent only if the calling fragment is still added at that moment; otherwise, or on an
 * IOException, the result is null. onPostExecute hands the result, null included, to a
 * StatsSocialFragment whose view still exists.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.net.Uri;
import android.os.AsyncTask;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.obvizo.mygoodbarber.datamodels.SocialStatsParams;
import com.obvizo.mygoodbarber.datamodels.SocialsStatsResult;
import com.obvizo.mygoodbarber.fragments.StatsSocialFragment;
import com.obvizo.mygoodbarber.parsers.SocialStatsJsonParser;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class GetSocialStatsTask extends AsyncTask<SocialStatsParams, Void, SocialsStatsResult>{

	private Fragment caller;

	public GetSocialStatsTask(Fragment caller) {
		this.caller = caller;
	}

    @Override
    protected SocialsStatsResult doInBackground(SocialStatsParams... params) {

        SocialStatsParams socialParams = params[0];
        SocialsStatsResult results;

        String base_url;

        // String.compareTo is lexicographic, so "3", "3.2" and "4" take the fixed API host, while
        // "2.5" takes the webzine's own domain.
        if (socialParams.getWebzine().getVersion().compareTo("3") >= 0) {
            base_url = "https://api.obvizo.net";
        } else {
            base_url = socialParams.getWebzine().getDomaine();
        }
        String url;
        // Any type other than "cities" or "countries" falls through to the language endpoint.
        switch (socialParams.getType()) {
            case "cities":
                url = base_url + "/statsapi/agregates/city_global/";
                break;
            case "countries":
                url = base_url + "/statsapi/agregates/country_global/";
                break;
            default:
                url = base_url + "/statsapi/agregates/language_global/";
        }

        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("webzine_id", socialParams.getWebzine().getWebzineId());

        Uri uri = builder.build();
        String fetchUrl = uri.toString();

        // Checking isAdded on the background thread skips the network call for a detached
        // fragment; results is then null.
        if (caller != null && caller.isAdded()) {

            GBLog.d(getClass().getName(), "calling url:" + fetchUrl);
			
			Map<String, String> headers = new ArrayMap<String, String>();
			headers.put("API-KEY", socialParams.getWebzine().getApiKey());
			headers.put("API-SECRET", socialParams.getWebzine().getApiSecret()); 

            // The HTTP status is not checked. The body stream goes straight to the parser along
            // with the type.
            HttpResult getResult = GBNetworkManager.instance().get(fetchUrl, null, headers, -1);
            try {

                InputStream inputStream = getResult.getDownloadStream();

                SocialStatsJsonParser parser = new SocialStatsJsonParser();
                results = parser.parse(inputStream, socialParams.getType());

            } catch (IOException e) {
               results =null;
                e.printStackTrace();

            }
        } else {
            results = null;
        }

        return results;
    }


    @Override
    protected void onPostExecute(SocialsStatsResult result) {
        //If the fragment is not active we do nothing
        if (caller != null && caller.isAdded() && caller.getView() != null) {
           // Null results are passed on too, so setSocialStats has to accept null.
           if(caller instanceof StatsSocialFragment) {
                ((StatsSocialFragment)caller).setSocialStats(result);
           }
        }
    }



}
