/*
 * Login screen that either reuses a stored account id and hash or sends the typed credentials
 * through NetworkUtils.requestLogin. onCreate can wipe the stored login, prefills the fields from
 * saved instance state or from the stored preferences, then wires listeners; the fields are filled
 * before the text watcher is attached, so prefilling does not clear the stored hash. Editing the
 * id or a focus change on either field resets the stored values so the next click uses what the
 * user typed. The message-line and button helpers are public so callers outside this class can
 * update them after a request.
 */
package com.obvizo.mygoodbarber.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvizo.mygoodbarber.utils.NetworkUtils;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;

public class LoginActivity extends Activity {
	private EditText 			mLoginID;
	private EditText 			mLoginPwd;
	private Button 				mLoginButton;
	private TextView 			mLoginError;
	private String				mSavedId;
	private String				mSavedHash;
	private SharedPreferences 	mSharedPreferences;		
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygb_login_activity);			
		
		UiUtils.setStatusBarColor(this);
		
		Intent intent = getIntent();
		
		// The cleanup extra wipes the stored credentials before they are read below, so mSavedId
		// and mSavedHash come back empty and no prefill happens.
		if (intent.getBooleanExtra("cleanup", false))
			clearLogin();
				
		mSharedPreferences = getSharedPreferences(getString(R.string.preferences), Context.MODE_PRIVATE);
		mLoginID = (EditText) findViewById(R.id.account_id);
		mLoginPwd = (EditText) findViewById(R.id.account_pwd);
		mLoginPwd.setTypeface(Typeface.DEFAULT);
		mLoginButton = (Button) findViewById(R.id.login_button);
		mLoginError = (TextView) findViewById(R.id.login_error);

		TextView view = (TextView) findViewById(R.id.login_signup);
		Linkify.addLinks(view, Linkify.WEB_URLS);
		view.setMovementMethod(LinkMovementMethod.getInstance());

		if (intent.getBooleanExtra("noconnection", false)){
			showError (getString(R.string.err_no_connection));
		}

		mSavedId = mSharedPreferences.getString("accountId", "");
		mSavedHash = mSharedPreferences.getString("hash", "");
		// Text saved across a configuration change takes priority over the stored login.
		if (savedInstanceState != null){// Config change
			String id = savedInstanceState.getString("accountId");
			String pwd = savedInstanceState.getString("accountPwd");
			if (id != null)
				mLoginID.setText(id);
			if (pwd != null)
				mLoginPwd.setText(pwd);
		} else if (!mSavedId.isEmpty() && !mSavedHash.isEmpty()){
			mLoginID.setText(mSavedId);
			// The password box gets fixed text only so the empty-field check on click passes; with
			// a stored hash the request never uses this text.
			mLoginPwd.setText("obvizo");
		}

		mLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button stays unclickable until validation fails, a focus change re-enables
				// it, or setLoginButtonClickable is called.
				view.setClickable(false); // Don't send request twice
				mLoginError.setText("");
				String id = mLoginID.getText().toString().trim();
				String pwd = mLoginPwd.getText().toString().trim();

				if (id.equals("") || pwd.equals("")) {
					showError(getString(R.string.err_empty_userpass));
					view.setClickable(true);
					return;
				}
				// A non-empty stored hash sends the stored id and hash with the flag false;
				// otherwise the typed id and password are sent with true, after showing the
				// logging info.
				if (!mSavedHash.equals("")) {
					NetworkUtils.requestLogin(mSavedId, mSavedHash, LoginActivity.this, false);
				} else {
					showInfo(getString(R.string.info_logging));
					NetworkUtils.requestLogin(id, pwd, LoginActivity.this, true);
				}
			}
		});

		mLoginID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean focused) {
				// Runs on both gaining and losing focus, so merely moving through the id field
				// clears mSavedId.
				mSavedId = ""; // User changed id, reset saved id
				if (!mLoginButton.isClickable())
					mLoginButton.setClickable(true);
			}
		});

		// When the id is edited, clear the error and the saved hash & pwd
		mLoginID.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mLoginError.setText("");
				// Only the first edit after a prefill clears the hash and password; later edits
				// find the hash already empty.
				if (!mSavedHash.isEmpty()) {
					mSavedHash = "";
					mLoginPwd.setText("");					
				}				
			}
		});

		mLoginPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean focused) {
				// Entering or leaving the password box wipes its text and the stored hash, so the
				// next click must send a typed password.
				mLoginError.setText("");
				((EditText) view).setText("");
				mSavedHash = ""; // User changed pwd, reset saved hash
				if (!mLoginButton.isClickable())
					mLoginButton.setClickable(true);
			}
		});
	}
	
	
	@Override
	public void onBackPressed() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		UiUtils.backTransition(this);
	}
	
	


	public void showError(String error) {
		mLoginError.setTextColor(Color.parseColor("#F29625"));
		mLoginError.setText(error);
	}

	public void showInfo(String info) {
		mLoginError.setTextColor(Color.BLACK);
		mLoginError.setText(info);
	}

	public void clearInfoErrorText() {
		mLoginError.setText("");
	}

	public void setLoginButtonClickable() {
		mLoginButton.setClickable(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The password is kept in the instance-state bundle as typed and trimmed, and onCreate
		// restores it.
		outState.putString("accountId", mLoginID.getText().toString().trim());
		outState.putString("accountPwd", mLoginPwd.getText().toString().trim());
	}

	

	private void clearLogin() {
		// apply writes asynchronously; registrationIdSent is reset together with the id and hash.
		getSharedPreferences(getString(R.string.preferences), Context.MODE_PRIVATE).edit().putString("hash", "")
				.putString("accountId", "")
				.putBoolean("registrationIdSent", false).apply();
	}

}
