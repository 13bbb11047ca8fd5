/*
 * Splash screen that picks the start route from the stored login. With both account id and hash
 * present it calls NetworkUtils.requestLogin with them after one second; if either is empty it
 * opens LoginActivity after two seconds. The external stats provider is initialised first when
 * that module is active, and the launch time is logged.
 */
package com.obvizo.mygoodbarber.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.obvizo.mygoodbarber.utils.NetworkUtils;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.crashlog.manager.GBCrashlogManager;
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager;

public class MyGBSplashScreenActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygb_splash_screen_activity);

		MyGBSplashScreenActivity currentActivity = this;
		final SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.preferences), Context.MODE_PRIVATE);
		final String accId = sharedPreferences.getString("accountId", "");
		final String hash = sharedPreferences.getString("hash", "");

		if (ExternalStatsModuleManager.INSTANCE.isModuleActivated())
			ExternalStatsModuleManager.INSTANCE.getBridgeImplementation().initFirebaseProvider();

		// Handler() binds to the current thread's looper, so both delayed runnables run on the
		// main thread; this activity is not finished on either path.
		if (accId.equals("") || hash.equals(""))
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(currentActivity, LoginActivity.class));
					UiUtils.forwardTransition(currentActivity);
				}
			}, 2000);
		else
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					NetworkUtils.requestLogin(accId, hash, currentActivity, false);
				}
			}, 1000);

		GBCrashlogManager.INSTANCE.logTimestamp("App is launched at : ");
	}
}
