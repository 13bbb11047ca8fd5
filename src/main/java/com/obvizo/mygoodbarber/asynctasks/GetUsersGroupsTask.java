/*
 * Retrieves every user group of an app from the user API and gives the list to a
 * PushOptionsActivity. It sends the first webzine's id as the appId query parameter, with its key
 * and secret as headers. On a 2xx reply it parses the body and then removes each group flagged as
 * default, so the activity never receives it. A failed request or a parse failure returns null,
 * and onPostExecute then only hides the progress circle.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.collection.ArrayMap;

import com.obvizo.mygoodbarber.activities.PushOptionsActivity;
import com.obvizo.mygoodbarber.datamodels.UsersGroups;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.parsers.UsersGroupsJsonParser;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class GetUsersGroupsTask extends AsyncTask<Webzine, Void, UsersGroups> {

    /**
     * Log tag used for parse errors; the request log line uses the full class name instead.
     */
    private static final String TAG = GetUsersGroupsTask.class.getSimpleName();

    private Activity caller;

    public GetUsersGroupsTask(Activity caller) {
        this.caller = caller;
    }

    @Override
    protected UsersGroups doInBackground(Webzine... webzines) {
        // This endpoint takes appId rather than webzine_id, e.g. id 42 gives
        // .../getAllGroups?appId=42.
        Uri.Builder uriBuilder = Uri.parse("https://api.backend.example/userapi/app/getAllGroups")
                .buildUpon()
                .appendQueryParameter("appId", webzines[0].getWebzineId());

        String url = uriBuilder.build().toString();

        GBLog.d(this.getClass().getName(), "calling url:" + url);

        Map<String, String> headers = new ArrayMap<>();
        headers.put("API-KEY", webzines[0].getApiKey());
        headers.put("API-SECRET",webzines[0].getApiSecret());
        GBNetworkManager networkManager = GBNetworkManager.instance();
        HttpResult result = networkManager.get(url, null, headers, -1);
        // Any non-2xx status returns null without touching the body.
        if (!result.is2XX()) {
            return null;
        }

        UsersGroups data = null;
        try {
            UsersGroupsJsonParser jsonParser = new UsersGroupsJsonParser();
            data = jsonParser.parse(result.getDownloadStream());
        } catch (IOException exc) {
            // Logged with the exception attached; data stays null and the filtering below is
            // skipped.
            GBLog.e(TAG, exc.getMessage(), exc);
        }

        // Remove default group
        if (data != null && data.getGroups() != null) {
            // Removing through the iterator is what lets the list be changed mid-loop; calling
            // remove on the list inside a for-each would throw ConcurrentModificationException.
            // Every matching group is removed, not just the first.
            Iterator<UsersGroups.UserGroup> it = data.getGroups().iterator();
            while (it.hasNext()) {
                UsersGroups.UserGroup g = it.next();
                if (g.isDefaultGroup()) {
                    it.remove();
                }
            }
        }

        return data;
    }

    @Override
    protected void onPostExecute(UsersGroups data) {
        // Null reaches here on HTTP or parse failure; the activity then only loses its progress
        // circle.
        if (null != data) {
            if (caller instanceof PushOptionsActivity) {
                ((PushOptionsActivity) caller).setUsersGroups(data);
            }
        } else {
            UiUtils.hideProgressCircle(caller);
        }
    }

}
