/*
 * Downloads one asset for a stats screen, either an image decoded to a bitmap or a script read as
 * text, and hands it to the host activity to cache under its URL. execute takes two strings, the
 * URL then the type "image" or "js", and any other type returns null.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.obvizo.mygoodbarber.activities.StatsActivity;
import com.obvizo.mygoodbarber.utils.NetworkUtils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetAssetTask extends AsyncTask<String, Void, Object> {
	
	private Fragment mCaller;
	
	/**
	 * Set in the background step and read in onPostExecute as the cache key, so each task instance
	 * serves one URL.
	 */
	private String url;
	
	public GetAssetTask(Fragment fragment) {
		mCaller = fragment;
	}

	@Override
	protected Object doInBackground(String... urlAndType) {
		
		url = urlAndType[0];
		String type = urlAndType[1];
		
		if(type.equals("image")) {
			// Nothing is downloaded once the fragment is no longer added, and a failed image
			// download falls through to the final null because the type is not js.
			if(mCaller == null || !mCaller.isAdded() || mCaller.getResources() == null || mCaller.getResources().getDisplayMetrics() == null) return null;
			Bitmap bitmap = NetworkUtils.downloadImage(url);
			if(bitmap != null) return bitmap;
		}
		
		if(type.equals("js")) {
			HttpResult result = null;
			result = GBNetworkManager.instance().get(url, null);
			BufferedReader reader = null;
			try {
				StringBuilder builder = new StringBuilder();  
				reader = new BufferedReader(new InputStreamReader(result.getDownloadStream()));  
				String line = "";  
				// readLine strips line endings, so the script's lines are joined with no
				// separator.
				while ((line = reader.readLine()) != null) {  
				    builder.append(line);  
				}
				return builder.toString();
			} catch (IOException e) {
			} finally {
				if(reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
			}
		}
		
		return null;
	}
	
	@Override
    protected void onPostExecute(Object asset) {
		if(asset == null) return;
		if(mCaller == null || !mCaller.isAdded() || mCaller.getActivity() == null) return;
		
		if(asset instanceof Bitmap)
			((StatsActivity)mCaller.getActivity()).cacheBitmapAsset(url, (Bitmap)asset);
		
		if(asset instanceof String)
			((StatsActivity)mCaller.getActivity()).cacheJsAsset(url, (String)asset);
		
	}
}
