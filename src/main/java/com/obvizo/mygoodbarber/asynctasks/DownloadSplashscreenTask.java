/*
 * Caches a splashscreen image on disk. The first URL passed to execute is downloaded once into the
 * app-private splashscreens directory, and nothing is returned, so readers must find the image by
 * hashing the same URL.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.obvizo.mygoodbarber.utils.HashUtils;
import com.obvizo.mygoodbarber.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadSplashscreenTask extends AsyncTask<String, Void, Void> {
	
	private Context mContext;
	
	public DownloadSplashscreenTask(Context context) {
		mContext = context;
	}
	
	@Override
	protected Void doInBackground(String... params) {
		
		// No argument, a null URL or an empty URL ends the task without touching the disk.
		if(params == null || params.length <= 0) return null;
		String url = params[0];
		if(url == null || url.isEmpty()) return null;;
		
		
		//splashscreens are cached under the SHA1 of their url
		File file = mContext.getDir("splashscreens", Context.MODE_PRIVATE);
		file = new File(file, HashUtils.toSHA1(params[0].getBytes()));
		
		// A file already present means this URL was cached before, so it is not downloaded again.
		if(file.exists()) return null;
		
		InputStream is = null;
		FileOutputStream fos = null;
		
		try {		
			is = NetworkUtils.downloadUrl(params[0]);
			fos = new FileOutputStream(file);
			
			byte[] buffer = new byte[4096];
			int len = -1;

			while((len = is.read(buffer)) != -1)
				fos.write(buffer, 0, len);
			
			fos.flush();
		 } catch (IOException e) {
			// Deleting the partial file keeps the exists check above from treating a truncated
			// image as cached, so the next run retries the download.
			file.delete();

		}
		finally {
			if(is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
			
			if(fos != null)
				try {
					fos.close();
				} catch (IOException e) {
				}
		}
		return null;
	}
}
