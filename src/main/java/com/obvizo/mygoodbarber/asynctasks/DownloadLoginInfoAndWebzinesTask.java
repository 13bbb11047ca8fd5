package com.obvizo.mygoodbarber.asynctasks;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.widget.Toast;

import com.obvizo.mygoodbarber.activities.LoginActivity;
import com.obvizo.mygoodbarber.activities.SupportActivity;
import com.obvizo.mygoodbarber.activities.TestYourAppActivity;
import com.obvizo.mygoodbarber.activities.WebzineGridActivity;
import com.obvizo.mygoodbarber.datamodels.LoginAndWebzines;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.exceptions.ApiException;
import com.obvizo.mygoodbarber.listeners.LogoutEventListener;
import com.obvizo.mygoodbarber.parsers.LoginInfoAndWebzinesXmlParser;
import com.obvizo.mygoodbarber.utils.NetworkUtils;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Downloads the login info and the user's webzines, then routes the caller. On success it opens a
 * webzine screen; otherwise it goes back to login with an error.
 */
public class DownloadLoginInfoAndWebzinesTask extends AsyncTask<String, Void, LoginAndWebzines> {
	
	private Activity mCaller;
	private boolean mLoginError = false;
	private boolean mConnectionError = false;
	
	public DownloadLoginInfoAndWebzinesTask(Activity activity) {
		mCaller = activity;
	}
	
	@Override
	protected LoginAndWebzines doInBackground(String... url) {
		// Only url[0] is used. The flags set here are read in onPostExecute, where a null result
		// with neither flag set is reported as a connection error.
		try {
			return loadXmlFromNetwork(url[0]);
		} catch (IOException e) {
			mConnectionError = true;
			GBLog.e("DownloadXmlTask", "connection error");
		} catch (XmlPullParserException e) {
			GBLog.e("DownloadXmlTask", "xml parsing error" + e.toString());
		} catch(ApiException e) {
			// Only NOT_FOUND counts as wrong credentials. Other API statuses and XML errors leave
			// both flags false.
			switch(e.getStatus()) {
			case NOT_FOUND:
				mLoginError = true;
				break;

			default:
				break;
			}
		}
		return null;
	}

	private LoginAndWebzines loadXmlFromNetwork(String url) throws IOException, XmlPullParserException, ApiException {
		InputStream stream = null;
		LoginInfoAndWebzinesXmlParser parser = new LoginInfoAndWebzinesXmlParser();
		LoginAndWebzines loginAndWebzines = null;

		try {
			stream = NetworkUtils.downloadUrl(url);
			GBLog.d(getClass().getName(), "stream not null");
			loginAndWebzines = parser.parse(stream);
			
		} finally {
			// The stream is closed even when parsing throws. It stays null if the download itself
			// failed.
			if (stream != null) {
				stream.close();
			}
		}

		return loginAndWebzines;
	}

	@Override
	protected void onPostExecute(LoginAndWebzines loginAndWebzines) {
		super.onPostExecute(loginAndWebzines);
		
		ArrayList<Webzine> webzines = null;
		LoginInfo info = null;
		Intent intent = null;
		BaseBundle extras = mCaller.getIntent().getExtras();
		
		// A connection error wins over a login error, since its branch is checked first.
		if(!mConnectionError) {
			if(!mLoginError) {
				if(mCaller instanceof LoginActivity) ((LoginActivity)mCaller).clearInfoErrorText();
				
				//we need to fetch first the login info and the webzines
				//if we have a null object, we should not proceed
				if(loginAndWebzines == null) {
					executeErrorOnResult();
					return;
				}
				
				webzines = loginAndWebzines.getWebzines();
				info = loginAndWebzines.getLoginInfo();
				
				//at this point, if webzines is null, the login information was valid
				//but the webzines could not be downloaded
				//in this case, we go back to login activity and display the no connection error
				
				if(webzines == null) {
					if(mCaller instanceof LoginActivity) {
						((LoginActivity)mCaller).showError(mCaller.getString(R.string.err_connection_no_response));
                        ((LoginActivity)mCaller).setLoginButtonClickable();
					}
					else {
						intent = new Intent(mCaller, LoginActivity.class);
						if(extras != null) intent.putExtra("link", extras.getString("link"));
						Toast.makeText(mCaller, mCaller.getString(R.string.err_connection_no_response), Toast.LENGTH_SHORT).show();
						mCaller.startActivity(intent.putExtra("cleanup", true));
					}
					return;
				}
				
				//if we have extras, this means that user tried to access a link before downloading the apps
				//a link without "=" names no app, so it opens the grid
				if(extras != null && extras.getString("link") != null && extras.getString("link").contains("=")) {
					//check if the link is a support link or a test your app link
					//if its a test your app link, go directly to the test your app activity with the appropriate webzine, 
					//if its a support link, call the support activity
					
					String link = extras.getString("link");
					
					// Any link containing "support" opens support, and every other link opens
					// test-your-app.
					if(link.contains("support"))
						intent = new Intent(mCaller, SupportActivity.class);
					else
						intent = new Intent(mCaller, TestYourAppActivity.class);
					
					// The link must contain "=". The id is the text between the first and second
					// "=", e.g. "app?id=42" gives "42".
					String webzineId = link.split("=")[1];
					// getWebzine returns null when no id matches, so this extra may be null.
					intent.putExtra("webzine", getWebzine(webzines, webzineId));
					
					// Five or fewer webzines return to "slide", and six or more return to "grid".
					if(webzines.size() <= 5) intent.putExtra("returnTo", "slide");
					else intent.putExtra("returnTo", "grid");
				}
				else {
					GBLog.d(getClass().getName(), "starting grid view");
					intent = new Intent(mCaller, WebzineGridActivity.class);
				}
				intent.putParcelableArrayListExtra("webzines", webzines);
				intent.putExtra("loginInfo", info);
				
				// Marks the session as logged in before the next screen starts.
				LogoutEventListener.getInstance().login();
				
				mCaller.startActivity(intent);
				UiUtils.forwardTransition(mCaller);
			}
			else {
				//inform the user that the login info is wrong
				if(mCaller instanceof LoginActivity) {
					((LoginActivity)mCaller).showError(mCaller.getString(R.string.err_wrong_userpass));
                    ((LoginActivity)mCaller).setLoginButtonClickable();
				}
				//otherwise just go back to login
				else {
					intent = new Intent(mCaller, LoginActivity.class);
					if(extras != null) intent.putExtra("link", extras.getString("link"));
					mCaller.startActivity(intent.putExtra("cleanup", true));
				}
			}
		}
        //we got a connection error, so show it or go back to login activity
        else {
            if(mCaller instanceof LoginActivity) {
				((LoginActivity)mCaller).showError(mCaller.getString(R.string.err_connection_no_response));
                ((LoginActivity)mCaller).setLoginButtonClickable();
			}
			//otherwise just go back to login
			else {
				intent = new Intent(mCaller, LoginActivity.class);
				if(extras != null) intent.putExtra("link", extras.getString("link"));
				mCaller.startActivity(intent.putExtra("cleanup", true));
			}
        }
		// Re-enables the login button on every path, including success.
		if((mCaller instanceof LoginActivity)) {
            ((LoginActivity)mCaller).setLoginButtonClickable();
        }
	}

	//returns the webzine with the given id, or null if none matches
	private Webzine getWebzine(ArrayList<Webzine> webzines, String webzineId) {
		Webzine webzine = null;
		int size = webzines.size();
		
		for(int i= 0; i< size; i++) {
			if(webzines.get(i).getWebzineId().equals(webzineId)) {
				webzine = webzines.get(i);
				break;
			}
		}
		
		return webzine;
	}
	/**
	 * Handled the same way as a connection error: the error is shown on the login screen, or login
	 * is restarted with any pending link kept.
	 */
	private void executeErrorOnResult() {
		if(mCaller instanceof LoginActivity) {
			((LoginActivity)mCaller).showError(mCaller.getString(R.string.err_connection_no_response));
			((LoginActivity)mCaller).setLoginButtonClickable();
		}
		else {
			Intent myIntent = new Intent(mCaller, LoginActivity.class);
			BaseBundle extras = mCaller.getIntent().getExtras();
			if(extras != null) myIntent.putExtra("link", extras.getString("link"));
			mCaller.startActivity(myIntent.putExtra("cleanup", true));
		}
	}
}
