/*
 * Wraps Facebook SDK login in one lazily created shared instance. The constructor initializes the
 * SDK and creates the callback manager, which is exposed so the login activity's results can be
 * passed to it. doLogin clears any earlier session, registers a result handler, then starts an
 * email read-permission login. On success the handler fetches the user's profile fields in the
 * background for GBUserFacebookProfile and stores the result that isLoggedIn checks. Static checks
 * combine SDK state, the Facebook app id resource and a settings flag.
 */
package com.obvizo.v2.gbfacebookloginmodule;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.users.data.GBUserFacebookProfile;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.facebooklogin.interfaces.IFacebookLoginModuleInterface;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FacebookManager {
	
	private static final String TAG = "FacebookManager";
	
	private static FacebookManager instance;
	
	/**
	 * Read permissions asked for at login: only email.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("email");
	
	private CallbackManager callbackManager;
	
	/**
	 * Set only in the login success handler and cleared by doLogout; isLoggedIn needs it non-null.
	 */
	private LoginResult currentLoginResult;
	
	private FacebookManager()
	{
		// An init failure is logged, not thrown, so the instance is still built and later calls
		// test FacebookSdk.isInitialized.
		try {
			FacebookSdk.sdkInitialize(GBApplication.getAppContext());
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
		
		callbackManager = CallbackManager.Factory.create();
	}
	
	public static final FacebookManager getInstance()
	{
		// Created on first call and reused afterwards.
		if(instance==null) instance = new FacebookManager();
		return instance;
	}
	
	private void requestMyUserAsync(AccessToken token)
	{
		GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject json, GraphResponse response) {
				// The profile is parsed only when JSON came back and the response has no error;
				// otherwise the result is dropped.
				if( json!=null && response.getError()==null )
				{
					GBUserFacebookProfile.generateGBUserFacebookProfile(json);
				}
			}
		});
		Bundle params = new Bundle();
		params.putString("fields", "picture.type(large),id,name,link,gender,locale,location,email");
		request.setParameters(params);
		request.executeAsync();
	}
	
	public void doLogin(Activity activity, final IFacebookLoginModuleInterface.OnFacebookLoginCallback callback)
	{
		if( FacebookSdk.isInitialized() )
		{
			// Logging out first clears the previous session and currentLoginResult before the new
			// attempt.
			doLogout();
			
			LoginManager.getInstance().registerCallback(getCallbackManager(),
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult result) {
						GBLog.important(TAG, "On Facebook Login Success: "+result.toString());
						
						// The profile request is started before the result is stored, and it
						// completes later.
						requestMyUserAsync( result.getAccessToken() );
						
						currentLoginResult = result;
					}
					@Override
					public void onCancel() {
						GBLog.important(TAG, "On Facebook Login Cancelled.");
					}
					@Override
					public void onError(FacebookException exception) {
						GBLog.important(TAG, "On Facebook Login Error: "+exception.getMessage());
					}
				});
			
			// Comes after registerCallback so the outcome reaches the handler above; without an
			// initialized SDK nothing at all happens.
			LoginManager.getInstance().logInWithReadPermissions(activity, PERMISSIONS);
		}
	}
	
	public void doLogout()
	{
		LoginManager.getInstance().logOut();
		currentLoginResult = null;
	}
	
	public boolean isLoggedIn()
	{
		// All three must hold: SDK ready, an SDK current profile, and a success result kept since
		// the last logout.
		return FacebookSdk.isInitialized() && Profile.getCurrentProfile()!=null && currentLoginResult!=null;
	}

	public CallbackManager getCallbackManager() {
		return callbackManager;
	}

	public static boolean hasValidCredentialsAndAuthEnabled()
	{
		// True only when credentials are valid and the sharing-auth-disabled setting is false.
		return hasValidCredentials() && !Settings.getGbsettingsCompilationSharingAuthdisabled();
	}

	public static boolean hasValidCredentials()
	{
		// The app id string resource must pass Utils.isStringValid.
		return FacebookSdk.isInitialized() && Utils.isStringValid(GBApplication.getAppResources().getString(R.string.app_id_facebook));
	}
	
}
