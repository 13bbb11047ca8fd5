/*
 * Downloads a webzine's icon off the UI thread and gives the bitmap to the calling activity. Only
 * the first webzine passed to execute is read.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.obvizo.mygoodbarber.activities.PushPreviewActivity;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.utils.NetworkUtils;

public class DownloadPushPreviewAppIconTask extends
		AsyncTask<Webzine, Void, Bitmap> {

	private Activity caller;
	
	
	public DownloadPushPreviewAppIconTask(Activity caller) {
		super();
		this.caller = caller;
	}

	@Override
	protected Bitmap doInBackground(Webzine... params) {
		
		Webzine webzine = params[0];
		
		Bitmap image = NetworkUtils.downloadImage(webzine.getIcon());
		return image;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		// A failed download yields null and leaves the current icon alone, and a caller other than
		// PushPreviewActivity receives nothing.
		if(result != null) {
			if(caller instanceof PushPreviewActivity) {
				((PushPreviewActivity)caller).setIcon(result);
			}
		}
	}
}
