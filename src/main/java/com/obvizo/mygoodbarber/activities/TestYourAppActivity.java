/*
 * Shows the test screen for one webzine passed in the launching intent, with its icon read from a
 * disk image cache and a native launch button. Tapping the native container first resets the
 * global state left by whichever sandbox app ran before. It then records the new webzine id in
 * shared preferences, registers the chosen webzine as the current sandbox app, re-points the
 * image, data and app-info caches, and starts SplashscreenActivity. The webzine list, login info
 * and returnTo value are only carried along, so the tab bar and navigateUp can hand them back to
 * WebzineGridActivity. When the webzine's build value is "1", a download link opens the domain's
 * Android install path in a browser.
 */
package com.obvizo.mygoodbarber.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.mygoodbarber.datamodels.LoginAndWebzines;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.listeners.LogoutEventListener;
import com.obvizo.mygoodbarber.ui_elements.TabBar;
import com.obvizo.mygoodbarber.utils.DiskLruImageCache;
import com.obvizo.mygoodbarber.utils.HashUtils;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.RoundedImageViewV2;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoManager;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.cache.ImageCacheManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

import java.util.ArrayList;

public class TestYourAppActivity extends Activity {


	/**
	 * Disk cache of icon bitmaps: 4 MiB, JPEG at quality 100, under the cache_dir string. It is
	 * created in onCreate before either icon helper reads from it.
	 */
	private DiskLruImageCache cache;

	private Webzine webzine;
	private ArrayList<Webzine> webzines;
	private LoginInfo loginInfo;
	/**
	 * Never read here, only forwarded to the tab bar and to WebzineGridActivity.
	 */
	private String returnTo;

	private static final String TAG = "TestYourAppActivity";
	private RoundedImageViewV2 nativeIcon;

    @SuppressLint("DefaultLocale")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mygb_testyourapp_activity);

		RelativeLayout container = (RelativeLayout) findViewById(R.id.testyourapp_container);

		UiUtils.setStatusBarColor(this);
		// WebzineGridActivity signals login again in its own onCreate and onResume.
		LogoutEventListener.getInstance().logout();

        Intent intent = getIntent();
		webzines = intent.getParcelableArrayListExtra("webzines");
		// The "webzine" extra is required, because the logging, icon lookup, title and click
		// handlers below dereference it without a check.
		webzine = intent.getParcelableExtra("webzine");
        cache = new DiskLruImageCache(this, getString(R.string.cache_dir), 4 * 1024 * 1024, Bitmap.CompressFormat.JPEG, 100);
        
        GBLog.d(TAG + ", webzine:", webzine.toString());

        loginInfo = intent.getParcelableExtra("loginInfo");
		returnTo = intent.getStringExtra("returnTo");

		RelativeLayout nativeContainer = (RelativeLayout) findViewById(R.id.native_container);
		nativeIcon = (RoundedImageViewV2) findViewById(R.id.imageView3);
        nativeIcon.setImageRadius(0.3f);
		// Needs both cache and nativeIcon assigned, so it must stay after the two lines that set
		// them.
		retrieveAndSetIconFromCache();

		((TextView) nativeContainer.findViewById(R.id.native_header)).setText(getString(R.string.native_version).toUpperCase());

		final Activity currentActivity = this;
        {
            nativeContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (v.isClickable()) {
                        SharedPreferences prefs = getSharedPreferences(TestYourAppActivity.this.getString(R.string.preferences), MODE_PRIVATE);
                        // The empty default means nothing was launched yet; with a webzine id such
                        // as "42", "" differs, so resetPreviousApp also zeroes the settings
                        // timestamp.
                        String currentId = prefs.getString("webzineID_launched", "");
                        // Must run before the preference write below, since it compares against
                        // the previously launched id (case-insensitively) and then clears the
                        // current sandbox app.
                        resetPreviousApp(currentId);
                        if (null != currentId && !currentId.equalsIgnoreCase(webzine.getWebzineId())) {
                            prefs.edit().putString("webzineID_launched", webzine.getWebzineId()).commit();
                        }
                        // A missing splashscreen is hashed as an empty string, so toSHA1 always
                        // gets a byte array.
                        String splashscreenSHA1 = null !=  webzine.getSplashscreen() ? webzine.getSplashscreen() : "";
                        // The cache-path updates below come after this call, once the new sandbox
                        // app is registered.
                        GBApplication.setCurrentSandboxApp(webzine.getDomaine(), webzine.getWebzineId(), webzine.getApiKey(), webzine.getApiSecret(), webzine.getName(), retrieveIconFromCache(),
                                HashUtils.toSHA1(splashscreenSHA1.getBytes()),R.drawable.mygb_splash_default, webzine.getIdentifiant(), false);

                        ImageCacheManager.INSTANCE.updateSettingsCachePath();
                        DataManager.instance().updateCachesPath();
                        ClassicAppInfoManager.INSTANCE.updateCachePath();
                        // The ClassicV3 user caches are refreshed only when that module is
                        // activated.
                        if (GBClassicV3ModuleManager.INSTANCE.isModuleActivated()) {
                            GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().updateClassicV3Caches();
                        }
                        
                        Intent launchIntent = new Intent(currentActivity, SplashscreenActivity.class);
                        startActivity(launchIntent);
                    }
                }
            });
            // Only swaps the pressed and released background; returning false leaves the event to
            // the click listener above.
            nativeContainer.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View arg0, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_UP:
                            arg0.setBackgroundResource(R.drawable.mygb_border_test_button_up);
                            break;
                        case MotionEvent.ACTION_DOWN:
                            arg0.setBackgroundResource(R.drawable.mygb_border_test_button_down);
                            break;
                    }
                    // Returning false lets the click listener still receive the event.
                    return false;
                }
            });
        }
        {
            LinearLayout navbarButtonLeft = (LinearLayout) findViewById(R.id.navbar_button_left);
            UiUtils.prepareNavbarButton(navbarButtonLeft, R.drawable.mygb_navbar_button_back_togrid);
            navbarButtonLeft.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    navigateUp();
                }
            });
            navbarButtonLeft.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            UiUtils.alphaDimLow(v);
                            break;
                        case MotionEvent.ACTION_UP:
                            UiUtils.alphaDimHi(v);
                            break;
                    }
                    return false;
                }
            });
        }
        {
            TextView navbarTitle = (TextView) findViewById(R.id.navbar_title_text);
            navbarTitle.setText(UiUtils.beautifyNavbarString(webzine.getName()));
            UiUtils.beautifyNavbarTitle(navbarTitle);
        }
        {

            // Four tab slots, with only index 2 ON to mark this screen as the selected tab.
            TabBar.State[] states = new TabBar.State[4];
            states[0] = TabBar.State.OFF;
            states[1] = TabBar.State.OFF;
            states[2] = TabBar.State.ON;
            states[3] = TabBar.State.OFF;
            UiUtils.buildAndAttachTabBar(container, this, states , new LoginAndWebzines(loginInfo, webzines), webzine, returnTo);
        }

        // Only a build value of exactly "1" wires the download link; any other value hides it with
        // INVISIBLE, so it still takes its layout space.
        if (webzine.getBuild().equals("1")) {
            findViewById(R.id.download_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    // The address is the webzine's domaine string with
                    // "/apiv3/build/android/install" appended.
                    browserIntent.setData(Uri.parse(webzine.getDomaine() + "/apiv3/build/android/install"));
                    UiUtils.alphaDimHi(v);
                    startActivity(browserIntent);
                    UiUtils.forwardTransition(currentActivity);
                }
            });
        } else {
            findViewById(R.id.download_text).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Return to the WebzineGridActivity.
        navigateUp();
    }

	/**
	 * Opens a new WebzineGridActivity with the same list, login info and returnTo, and does not
	 * finish this activity.
	 */
	private void navigateUp() {
		Intent intent = new Intent(this, WebzineGridActivity.class);
		intent.putParcelableArrayListExtra("webzines", webzines)
			.putExtra("loginInfo", loginInfo)
			.putExtra("returnTo", returnTo);
		startActivity(intent);
		UiUtils.backTransition(this);
	}

	@Override
    protected void onResume() {
        super.onResume();
        UiUtils.hideProgressCircle(this);
        // A failure while resetting the ads module is logged and does not stop onResume.
        if (AdsModuleManager.getInstance().isModuleActivated()) {
			try {
				AdsModuleManager.getInstance().getBridgeImplementation().resetModule();
			} catch (Exception e) {
				GBLog.e(TAG, e.getMessage(), e);
			}
		}
    }

	/**
	 * Zeroes the settings timestamp only when switching to a different webzine id, so relaunching
	 * the same app keeps it. It then resets the stats, data, ads, settings, user, chat and
	 * navigation singletons and clears the sandbox app with null and empty values and a -1
	 * resource.
	 */
	private void resetPreviousApp(String currentId) {
		if (null != currentId && !currentId.equalsIgnoreCase(webzine.getWebzineId())) {
            	DataManager.instance().setSettingsTimestamp(0L);
        	}
		StatsManager.reset();
		DataManager.reset();
		if (AdsModuleManager.getInstance().isModuleActivated()) {
			try {
				AdsModuleManager.getInstance().getBridgeImplementation().resetModule();
			} catch (Exception e) {
				GBLog.e(TAG, e.getMessage(), e);
			}
		}
		Settings.reset();
		GBApiUserManager.reset();
		GBChatApiManager.reset();
		NavigationAndDetailsFactory.reset();
		GBApplication.setCurrentSandboxApp(null,"","","","",null, null, -1, "", false);
	}

	/**
	 * Falls back to the bundled default icon when the hash is not in the cache, so the image view
	 * always gets a bitmap.
	 */
	public void retrieveAndSetIconFromCache(){
		Bitmap bM = cache.getBitmap(webzine.getIconHash());
		if (bM == null) {
            GBLog.d("retrieveIconFromCache", "bitmap from cache is null "+ webzine.getIconHash());
            bM = BitmapFactory.decodeResource(getResources(), R.drawable.mygb_default_icon_big);
        }
		setBitmap(bM);
	}

	/**
	 * Same lookup and fallback as retrieveAndSetIconFromCache, but returns the bitmap so the click
	 * handler can pass it to setCurrentSandboxApp.
	 */
	public Bitmap retrieveIconFromCache() {
		Bitmap bM = cache.getBitmap(webzine.getIconHash());
		if (bM == null) {
			GBLog.d("retrieveIconFromCache", "bitmap from cache is null "+ webzine.getIconHash());
			bM = BitmapFactory.decodeResource(getResources(), R.drawable.mygb_default_icon_big);
		}
		return bM;
	}

	/**
	 * Depends on onCreate having assigned nativeIcon.
	 */
	public void setBitmap(Bitmap bitmap){
		nativeIcon.setImageBitmap(bitmap);
	}
}
