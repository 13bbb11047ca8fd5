/*
 * Downloads the user's avatar from the first URL given to execute and shows it in the logout
 * dialog fragment that started the task.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.obvizo.mygoodbarber.fragments.LogoutDialogFragment;
import com.obvizo.mygoodbarber.utils.NetworkUtils;
import com.obvizo.v2.core.common.utils.GBLog;

public class DownloadUserIconTask extends AsyncTask<String, Void, Bitmap> {
	
	private LogoutDialogFragment mCaller;
	
	public DownloadUserIconTask(LogoutDialogFragment fragment) {
		super();
		mCaller = fragment;
	}
	
    @Override
    protected Bitmap doInBackground(String... url) {
    	GBLog.d(getClass().getName(), "downloading user icon");
        return NetworkUtils.downloadImage(url[0]);
    }
    
    @Override
    protected void onPostExecute(Bitmap bitmap) {
    	// A null fragment or a failed download is ignored, and a fragment that was detached in the
    	// meantime is not updated.
    	if(mCaller == null) return;
    	if(bitmap == null) return;
    	if(!mCaller.isDetached())
    		mCaller.setUserIcon(bitmap);

    }
}
