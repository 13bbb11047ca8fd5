/*
 * Runs as an AsyncTask: the icon is downloaded off the main thread in doInBackground, and
 * onPostExecute hands it back to the grid fragment on the main thread. Only the first key-value
 * pair passed to execute is read. Its key becomes the grid position and the app's icon hash
 * becomes the cache id.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.obvizo.mygoodbarber.datamodels.ImageForCache;
import com.obvizo.mygoodbarber.datamodels.KeyValuePair;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.fragments.WebzineGridFragment;
import com.obvizo.mygoodbarber.listeners.LogoutEventListener;
import com.obvizo.mygoodbarber.utils.NetworkUtils;

/**
 * Downloads the icon of the app at a grid position and hands it to the grid, unless the owner
 * logged out meanwhile.
 */
public class DownloadGridAppIconsTask extends AsyncTask<KeyValuePair<Integer, Webzine>, Void, ImageForCache> {

	private WebzineGridFragment fragment;
	private LogoutEventListener logoutListener;

	public DownloadGridAppIconsTask(WebzineGridFragment fragment, LogoutEventListener logoutListener) {
		this.fragment = fragment;
		this.logoutListener = logoutListener;
	}

	@Override
	protected ImageForCache doInBackground(KeyValuePair<Integer, Webzine>... apps) {
		Webzine webzine = apps[0].getValue();
		// An app without an icon URL gives a null bitmap, which is still passed on with its
		// position and hash.
		Bitmap icon = webzine.getIcon() != null ? NetworkUtils.downloadImage(webzine.getIcon()) : null;
		return new ImageForCache(apps[0].getKey(), webzine.getIconHash(), icon);
	}

	@Override
	protected void onPostExecute(ImageForCache image) {
		// The fragment must still be attached, so a screen that has left is not written to.
		if (!logoutListener.isLoggedOut() && fragment.isAdded())
			fragment.writeToCacheAndSetBitmap(image);
	}
}
