/*
 * Fetches one page of a webzine's app users and routes the parsed list to the stats fragment that
 * asked for it. The user type picks between the recent-login and the full listing endpoint. The
 * page and per-page counts become path segments of the URL. Page 1 is also written as JSON into
 * the activity's cache directory, and work is skipped entirely when the fragment is detached.
 * onPostExecute ignores results carrying an error. For other results it chooses among
 * notifyLastPage, addUsers, setUserIcons and setUsersDetails based on the fragment class, the
 * detailed flag and whether the page is empty.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.obvizo.mygoodbarber.datamodels.UsersList;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.fragments.StatsSocialFragment;
import com.obvizo.mygoodbarber.fragments.StatsUsersDetailsListFragment;
import com.obvizo.mygoodbarber.parsers.UsersListJsonParser;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.FileWriter;
import java.io.IOException;

public class GetUsersListTask extends AsyncTask<Webzine, Void, UsersList> {
    /**
     * Its class decides where results go; it also provides the cache directory through its
     * activity.
     */
    private Fragment caller;
    /**
     * For a StatsSocialFragment caller, false sends results to setUserIcons and true to
     * setUsersDetails; it has no effect for other callers.
     */
    private boolean detailed = false;
    /**
     * Page number placed in the URL; the value 1 also triggers the disk cache write.
     */
    private int page = 0;
    private int perPage = 0;
    /**
     * Its string value selects the endpoint and forms part of the cache file name.
     */
    private UserType userType;

    public GetUsersListTask(Fragment caller, int page, int perPage, UserType userType) {
        this.caller = caller;
        this.page = page;
        this.perPage = perPage;
        this.userType = userType;
    }

    @Override
    protected UsersList doInBackground(Webzine... webzines) {
        UsersList data = null;
        Webzine webzine = webzines[0];
        FileWriter fileWriter = null;
        // A detached or null fragment skips the request, and the method returns null.
        if(null != caller && caller.isAdded()) {
            String url;
    		// Compared by string value, so LASTLOGGEDIN maps to the recents path and
    		// LASTREGISTERED to the all path; e.g. page 2 with 20 per page ends in
    		// .../recents/%5BGEOLOC%5D/2/20/.
    		if (userType.toString().equals("lastloggedin"))
    			url = "https://api.backend.example/userapi/app/listUsers/" + webzine.getWebzineId() + "/recents/%5BGEOLOC%5D/" + page + "/" + perPage + "/";
    		else
    			url = "https://api.backend.example/userapi/app/listUsers/" + webzine.getWebzineId() + "/all/%5BGEOLOC%5D/" + page + "/" + perPage + "/";

            GBLog.d(this.getClass().getName(), "calling url:" + url);

            // This call sends no API headers, unlike the criteria tasks.
            HttpResult result = GBNetworkManager.instance().get(url, null);

            try {
                UsersListJsonParser jsonParser = new UsersListJsonParser();
                data = jsonParser.parse(result.getDownloadStream());
                GBLog.d(this.getClass().getName(), data.toString());

                // The first page is also cached on disk
                if (page == 1) {
                    // The fragment may detach while the request runs; returning null then means
                    // nothing is delivered, even though parsing succeeded.
                    if (caller == null || caller.getActivity() == null) {
                        return null;
                    }
                    // File name is the webzine id, "_users" and the type, e.g. webzine 42 with
                    // LASTREGISTERED gives 42_userslastregistered.json; the same name is
                    // overwritten on each page-1 load.
                    fileWriter = new FileWriter(caller.getActivity().getCacheDir() + "/" + webzine.getWebzineId() + "_users" + userType.toString() + ".json");
                    JsonParserFactory.getObjectMapper().writeValue(fileWriter, data);
                }

            } catch (IOException exc) {
                GBLog.d(this.getClass().getName(), "users list request failed: " + exc);
            } finally {
                // Closes the writer on every path, including the early return above; close errors
                // are ignored.
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return data;
    }

    @Override
    protected void onPostExecute(UsersList data) {
        // A server-reported error in the body suppresses all callbacks.
        if(null != data && data.getErr() == null && caller!=null) {
            // An empty page means there are no more users: the details list is told to stop
            // paging, and a detailed social view still receives the empty list.
            if ((null != data.getUsers()) && (data.getUsers().size() == 0)) {
                if (caller instanceof StatsUsersDetailsListFragment) {
                    ((StatsUsersDetailsListFragment) caller).notifyLastPage();
                }
                if (caller instanceof StatsSocialFragment && detailed) {
                    ((StatsSocialFragment) caller).setUsersDetails(data, userType);
                }
            } else {
                if (caller instanceof StatsSocialFragment) {
                    if (!detailed) {
                        ((StatsSocialFragment) caller).setUserIcons(data, userType);
                    } else {
                        ((StatsSocialFragment) caller).setUsersDetails(data, userType);
                    }
                } else if (caller instanceof StatsUsersDetailsListFragment) {
                    ((StatsUsersDetailsListFragment) caller).addUsers(data);
                }
            }
        }
    }

    /**
     * Each constant carries the lowercase string the backend path and cache file name are built
     * from.
     */
    public enum UserType {

    	LASTLOGGEDIN("lastloggedin"), LASTREGISTERED("lastregistered");
        
    	private final String stringValue;
    	
    	private UserType(String s) {
            stringValue = s;
        }
    	
    	/**
    	 * Overridden so the enum prints the backend string instead of the constant name.
    	 */
    	public String toString(){
            return stringValue;
        }
    	
    }

}
