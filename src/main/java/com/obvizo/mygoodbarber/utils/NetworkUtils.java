/*
 * Checks connectivity, starts the login request, and downloads streams and downscaled bitmaps over
 * HTTP. requestLogin builds a signed listWebzines URL and, when online, either downloads directly
 * or first unregisters stored user tokens and then downloads from the completion callback.
 * downloadImage buffers the body so it can be decoded twice, using calculateInSampleSize and copy.
 */
package com.obvizo.mygoodbarber.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;

import com.obvizo.mygoodbarber.activities.LoginActivity;
import com.obvizo.mygoodbarber.activities.MyGBSplashScreenActivity;
import com.obvizo.mygoodbarber.asynctasks.DownloadLoginInfoAndWebzinesTask;
import com.obvizo.mygoodbarber.asynctasks.UnregisterUserToken;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

public class NetworkUtils {

	public static boolean checkConnection(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which yields false.
		return (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable());
	}

	public static void requestLogin(final String token, String password, final Activity caller, boolean storeCredentials) {
		if (storeCredentials) {
			// The stored hash is SHA1 of token, "@" and SHA1 of the password; it then replaces the
			// password, so the URL carries the hash instead of the plain password.
			String hash = HashUtils.toSHA1((token + "@" + HashUtils.toSHA1(password.getBytes()))
					.getBytes());
			caller.getSharedPreferences(caller.getString(R.string.preferences), Context.MODE_PRIVATE).edit()
					.putString("hash", hash)
					.putString("accountId", token)
					.apply();
			password = hash;
		}

		// The signature is the MD5 of the secret, key and method resource strings joined in that
		// order.
		String signature = HashUtils.md5(caller.getString(R.string.api_secret)
				+ caller.getString(R.string.api_key)
				+ caller.getString(R.string.api_list_webzines));

		final String url = caller.getString(R.string.api_base_url)
				+ "?method=user.listWebzines&format=xml&api_key="
				+ caller.getString(R.string.api_key)+"&api_sig="+signature+"&hash=" + password
				+ "&platform=android";

		// the full url carries the login hash and signature, so only the endpoint is logged
		GBLog.d("calling url", caller.getString(R.string.api_base_url) + "?method=user.listWebzines");

		if (checkConnection(caller)) {
			Set<String> userIds = caller.getSharedPreferences(caller.getString(R.string.preferences), Context.MODE_PRIVATE).getStringSet("userId", null);
			// With stored user ids, the download waits until UnregisterUserToken reports
			// completion, so unregistering finishes before the login download starts.
			if (userIds == null || userIds.isEmpty()) {
				downloadLoginInfoAndWebzines(caller, url);
			} else {
				UnregisterUserToken unregisterTask = new UnregisterUserToken(new UnregisterUserToken.Callback() {
					@Override
					public void onComplete() {
						downloadLoginInfoAndWebzines(caller, url);
					}
				}, caller, userIds);
				unregisterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} else {
			// Offline, only these two activity types react; any other caller gets no feedback.
			if (caller instanceof LoginActivity) {
				LoginActivity caller2 = (LoginActivity) caller;
				caller2.showError(caller.getString(R.string.err_no_connection));
				caller2.setLoginButtonClickable();
			} else if (caller instanceof MyGBSplashScreenActivity) {
				Intent intent = new Intent(caller, LoginActivity.class);
				Bundle extras = caller.getIntent().getExtras();
				if (extras != null) {
					intent.putExtra("link", extras.getString("link"));
				}
				// Sends the login screen a no-connection flag plus any "link" extra, and
				// overridePendingTransition(0, 0) makes the switch happen without animation.
				caller.startActivity(intent.putExtra("noconnection", true));
				caller.overridePendingTransition(0, 0);
			}
		}
	}

	private static void downloadLoginInfoAndWebzines(Activity caller, String url) {
		DownloadLoginInfoAndWebzinesTask task = new DownloadLoginInfoAndWebzinesTask(caller);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
	}

	/**
	 * Follows at most one 301, 302 or 303 redirect; any other status goes straight to
	 * getInputStream. The Location URL skips resolveUrl, and the caller must close the returned
	 * stream.
	 */
	public static InputStream downloadUrl(String src) throws IOException {
		URL url = new URL(GBNetworkManager.resolveUrl(src.toString()));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(60000);
		conn.setConnectTimeout(8000);
		conn.setRequestMethod("GET");
		conn.connect();

		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP
					|| conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
					|| conn.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER) {
				url = new URL(conn.getHeaderField("Location"));
				conn.disconnect();
				conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(60000);
				conn.setConnectTimeout(8000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.setRequestProperty("Accept-Charset", "UTF-8");
				conn.connect();
				// A redirect that does not end in 200 throws an IOException with no message.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException();
				}
			}
		}

		return conn.getInputStream();
	}


	public static Bitmap downloadImage(String src) {
		Bitmap bitmap = null;

		// A non-2XX response returns null before anything is read.
		HttpResult responseGet = GBNetworkManager.instance().get(src, null);
		if (!responseGet.is2XX())
			return bitmap;

		InputStream is = responseGet.getDownloadStream();
		// The body is held in memory because the stream is decoded twice: once for bounds, then
		// for pixels.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			NetworkUtils.copy(is, baos);
		} catch (IOException e) {
			try {
				baos.close();
			} catch (IOException io_e) {
			}
			// A failed copy returns null; the finally block still closes the download stream.
			return bitmap;
		} finally {
			try {
				is.close();
			} catch (IOException io_e) {
			}
		}


		final byte[] bitmapBytes = baos.toByteArray();

		ByteArrayInputStream inputStream = new ByteArrayInputStream(bitmapBytes);
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// The bounds pass only fills outWidth and outHeight, and it consumes the stream, which is
		// why a fresh one is made next.
		BitmapFactory.decodeStream(inputStream, null, o);
		inputStream = new ByteArrayInputStream(bitmapBytes);
		o.inSampleSize = NetworkUtils.calculateInSampleSize(o, 300, 300);
		o.inJustDecodeBounds = false;
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;

		// decodeStream returns null if the bytes are not a decodable image.
		bitmap = BitmapFactory.decodeStream(inputStream, null, o);
		try {
			inputStream.close();
		} catch (IOException e) {
		}

		return bitmap;
	}

	/**
	 * Function that determines the SampleSize needed to decode BitMap
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Example: a 1200x900 image with 300x300 requested has halves 600 and 450. At size 1 both
		// exceed 300, so the size doubles to 2. At 2 the height half is 225, so the loop stops and
		// returns 2, decoding to 600x450. The result is always a power of two, and it stays 1 when
		// the image already fits.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Reads in 16 KB chunks until end of stream and returns the bytes copied; the int total wraps
	 * past Integer.MAX_VALUE. Neither stream is closed.
	 */
	public static int copy(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[16384];
		int count = 0;
		int n = 0;
		while ((n = input.read(buffer)) != -1) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}
}
