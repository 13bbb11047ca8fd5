/*
 * Downloads one user's photo on a background thread and hands it back to the fragment that started
 * the task. The bitmap travels with the integer key passed in and a disk-cache key built from the
 * photo URL. Only the first pair given to execute is read. onPostExecute picks the receiver by the
 * caller's runtime type: a StatsSocialFragment also gets the user type, and a
 * StatsUsersDetailsListFragment gets the image alone.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.obvizo.mygoodbarber.datamodels.ImageForCache;
import com.obvizo.mygoodbarber.datamodels.KeyValuePair;
import com.obvizo.mygoodbarber.datamodels.User;
import com.obvizo.mygoodbarber.fragments.StatsSocialFragment;
import com.obvizo.mygoodbarber.fragments.StatsUsersDetailsListFragment;
import com.obvizo.mygoodbarber.utils.DiskLruCacheUtils;
import com.obvizo.mygoodbarber.utils.NetworkUtils;
import com.obvizo.v2.core.common.utils.GBLog;

public class GetUserListIconTask extends AsyncTask<KeyValuePair<Integer, User>, Void, ImageForCache> {

    /**
     * The receiving fragment; its attached state is checked before downloading and its class
     * decides which setIcon overload runs.
     */
    private Fragment mCaller;
    /**
     * Passed only to StatsSocialFragment.setUserIcon so it can tell which user list the icon
     * belongs to.
     */
    private GetUsersListTask.UserType mUserType;

    public GetUserListIconTask(Fragment caller, GetUsersListTask.UserType userType) {
        mCaller = caller;
        mUserType = userType;
    }

    @Override
    protected ImageForCache doInBackground(KeyValuePair<Integer, User>... users) {
        String url = users[0].getValue().getPhoto();

        // Here, we check if the download should be stopped
        if ((mCaller instanceof StatsSocialFragment && StatsSocialFragment.stopDownloading) || !mCaller.isAdded()) {
            return null;
        }

        GBLog.d(getClass().getName(), "downloading " + url);

        Bitmap userIcon = NetworkUtils.downloadImage(url);
        String cachePath = DiskLruCacheUtils.asCacheKey(url);

        // The key from the input pair is carried through unchanged so the receiver can match the
        // icon to the user it requested.
        return new ImageForCache(users[0].getKey(), cachePath, userIcon);
    }

    @Override
    protected void onPostExecute(ImageForCache image) {
        // A null result or a null bitmap is dropped without notifying the caller.
        if (null != image && image.getBitmap() != null) {
            if (null != mCaller) {
                if (mCaller instanceof StatsSocialFragment) {
                    ((StatsSocialFragment) mCaller).setUserIcon(image, mUserType);
                } else if (mCaller instanceof StatsUsersDetailsListFragment) {
                    ((StatsUsersDetailsListFragment) mCaller).setUserIcon(image);
                }
            }
        }
    }

}
