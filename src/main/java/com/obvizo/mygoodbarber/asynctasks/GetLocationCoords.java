/*
 * Looks up map coordinates for a place in a push preview. The background step POSTs to a URL fixed
 * at construction and reads the whole reply as text, and the UI step parses it as JSON and
 * recenters the caller's map. The first entry of the results array supplies lat and lng under
 * geometry.location, and an empty array falls back to the caller's own location.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.os.AsyncTask;

import com.obvizo.mygoodbarber.activities.PushPreviewActivity;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationCoords extends AsyncTask<Void, Void, String> {

	private String mUrl ;
	private PushPreviewActivity mCaller;
	private String mJSON = null ;
	/**
	 * Passed to centerMap only when a match is found; the fallback passes null.
	 */
	private String mType = null;
	
	public GetLocationCoords(String url, PushPreviewActivity caller, String location)
	{
		mUrl = url ;
		mCaller = caller;
		mType = location;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		
        InputStream is = null;
		try{
			
			HttpResult result = GBNetworkManager.instance().post(mUrl, null);
			is = result.getDownloadStream();

	        // The reply is decoded as ISO-8859-1 through an 8-character read buffer.
	        BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8); 
	        
	        StringBuilder sb = new StringBuilder(); 
	        
	        String line  = null; 
	        // Each line gets its newline back, so a two-line reply of n and m characters yields
	        // n+m+2 characters.
	        while ((line = reader.readLine()) != null) 
	        	 
	            sb.append(line + "\n"); 
	 
	 
	        mJSON = sb.toString(); 
	 
	        is.close();
		}catch(IOException e){
			// A network or read failure returns null, which onPostExecute skips, leaving the map
			// where it was.
			return null;
		}finally{
			if(is != null) try { is.close(); } catch(IOException e) { }
		}
		return mJSON ;
	}

	@Override
	protected void onPostExecute(String result) {
		if(result != null) {
			try {
	            // Creating JSONObject from JSON String
	            JSONObject jsonObj = new JSONObject(result);
	 
	            // Getting the results array
	            JSONArray jsonArray = jsonObj.getJSONArray("results") ;
	            
	            if(jsonArray.length() > 0)
	            {
		            JSONObject json_data = jsonArray.getJSONObject(0);
	                // lat and lng are read as strings and parsed to float before the LatLng is
	                // built.
	                String lat = json_data.getJSONObject("geometry").getJSONObject("location").getString("lat");
	                String lng = json_data.getJSONObject("geometry").getJSONObject("location").getString("lng");
	                
	                mCaller.centerMap(new LatLng(Float.parseFloat(lat), Float.parseFloat(lng)), true, mType);
	            }
	            else
	            {
	            	// The caller's array is read as latitude at index 0 and longitude at index 1,
	            	// then centered with false and no type.
	            	double[] latlng = mCaller.getlocation();
	            	mCaller.centerMap(new LatLng(latlng[0], latlng[1]), false, null);
	            }
	           
	        } catch(JSONException e) {
	           
	        }
		}
	}
	
}
