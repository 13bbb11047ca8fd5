/*
 * Lists the user's webzines in a two-tab pager, with a search bar that filters the grid of
 * whichever tab is showing. onCreate reads the webzine list (empty when absent) and login info
 * from the intent. It opens the shared icon disk cache, deletes cached icons and stored
 * splashscreens that no listed webzine references, then builds the tabs, pager, logout and search
 * buttons. The cache is exposed through Cacheable, and SearchButton calls back into showSearchbar.
 * Typing filters the current fragment's adapter; cancel and back clear the filter and hide the
 * bar. Resume and pause send login and logout signals to LogoutEventListener.
 */
package com.obvizo.mygoodbarber.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.mygoodbarber.adapters.WebzineGridPagerAdapter;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.fragments.WebzineGridFragment;
import com.obvizo.mygoodbarber.listeners.LogoutEventListener;
import com.obvizo.mygoodbarber.ui_elements.LogoutButton;
import com.obvizo.mygoodbarber.ui_elements.SearchButton;
import com.obvizo.mygoodbarber.utils.DiskLruCacheUtils;
import com.obvizo.mygoodbarber.utils.DiskLruImageCache;
import com.obvizo.mygoodbarber.utils.HashUtils;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebzineGridActivity extends AppCompatActivity implements DiskLruImageCache.Cacheable, SearchButton.Callbacks {

    /**
     * Never null after onCreate, because an absent extra is replaced by an empty list.
     */
    private ArrayList<Webzine> mWebzines;
    /**
     * Uses the same directory, size and format as TestYourAppActivity's cache, so both read the
     * same icon files.
     */
    private DiskLruImageCache mCache;

    private ViewPager mViewPager;
    private RelativeLayout mNavbar, mSearchbar;
    private EditText mSearchEditText;
    private ImageView mClearText;
    private View mOverlay;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mygb_webzine_grid_activity);

		UiUtils.setStatusBarColor(this);
		LogoutEventListener.getInstance().login();

        Intent intent = getIntent();
        LoginInfo loginInfo = intent.getParcelableExtra("loginInfo");
		mWebzines = intent.getParcelableArrayListExtra("webzines");
		if (null == mWebzines) {
			mWebzines = new ArrayList<>();
		}
		
        // Setup cache.
		mCache = new DiskLruImageCache(this, getString(R.string.cache_dir), 4 * 1024 * 1024, Bitmap.CompressFormat.JPEG, 100);
		// Pruning runs before the pager adapter is handed the cache.
		clearCache(mCache.getDiskCacheDir(this, getString(R.string.cache_dir)));

		mNavbar = (RelativeLayout) findViewById(R.id.include);
        new LogoutButton(this, loginInfo, R.id.navbar_button_left, new int[]{R.id.webzine_gridview});

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(Color.parseColor("#ecf1f1"));
        tabLayout.setTabTextColors(Color.parseColor("#00405b"), Color.parseColor("#009ed9"));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.v4_tab_title)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.v3_tab_title)));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#009ed9"));

        mViewPager = (ViewPager) findViewById(R.id.pager);
        WebzineGridPagerAdapter mViewPagerAdapter = new WebzineGridPagerAdapter(getSupportFragmentManager(), mWebzines, mCache, loginInfo);
        mViewPager.setAdapter(mViewPagerAdapter);

        // This listener and the tab listener below keep the pager and the tabs in step in both
        // directions.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

		new SearchButton(this, this, R.id.navbar_button_right);

		mSearchbar = (RelativeLayout) findViewById(R.id.searchbar);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

		mOverlay = findViewById(R.id.search_overlay);
		mOverlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				mSearchbar.clearFocus();
			}
		});

        // Clearing the text already re-filters through the text watcher; the explicit empty filter
        // repeats it before the bar hides.
        findViewById(R.id.searchbar_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEditText.setText("");
                getCurrentFragment().getAdapter().getFilter().filter("");
                hideSearchbar();
            }
        });

		// Assigned after the cancel listener is registered, which is fine because that listener
		// only reads it when clicked.
		mSearchEditText = (EditText) findViewById(R.id.searchbar_edit);
		mClearText = (ImageView) findViewById(R.id.searchbar_clear_text);

		mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Filter the GridView.
				if (getCurrentFragment() != null && getCurrentFragment().getAdapter() != null) {
					// The filter is applied only to the fragment on the visible page, so the other
					// tab keeps its previous filter.
					getCurrentFragment().getAdapter().getFilter().filter(s);
				}

                // Any running animation on the clear icon is cancelled first; the icon is VISIBLE
                // only while there is text.
                if (!s.toString().isEmpty()) {
                    mClearText.clearAnimation();
                    mClearText.setVisibility(View.VISIBLE);
                } else {
                    mClearText.clearAnimation();
                    mClearText.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other editor actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    mSearchbar.clearFocus();
                    return true;
                }
                return false;
            }
        });

        // The overlay exists only while the field has focus; tapping it clears focus, which then
        // hides it again through this listener.
        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mOverlay.setVisibility(View.VISIBLE);
				} else {
					mOverlay.setVisibility(View.GONE);
				}
			}
		});

		mClearText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						UiUtils.alphaDimLow(v);
						break;
					case MotionEvent.ACTION_UP:
						UiUtils.alphaDimHi(v);
						break;
				}
				// Returning false keeps the click listener below working.
				return false;
			}
		});

		mClearText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchEditText.setText("");
			}
		});

		TextView navbarTitle = (TextView) findViewById(R.id.navbar_title_text);
		navbarTitle.setText(UiUtils.beautifyNavbarString(getString(R.string.webzine_title_text)));
		UiUtils.beautifyNavbarTitle(navbarTitle);
    }

    /**
     * Method to delete REMAINING files in cache (= Not in gridview anymore)
     *
     * @param dir Cache directory.
     */
    private void clearCache(File dir) {

		// Get existing webzines icons files.
        File[] cachedFiles = DiskLruCacheUtils.getFilesFromDir(dir);
		// A missing listing skips both the icon and the splashscreen pruning.
		if (cachedFiles == null) {
			return;
		}

		// Extract their iconHash.
		List<String> iconHashes = new ArrayList<>();

        // Null check for the webzines list
        if (mWebzines != null) {

            int nbw = mWebzines.size();
            for (int i = 0; i < nbw; i++) {
                iconHashes.add(mWebzines.get(i).getIconHash());
            }

            // Check if our webzines still exist.
            for (File file : cachedFiles) {
                // Doing that because DiskLruCache save the file with the name hash.0 and in the next time when we will need this file we will call it by giving it only the hash
                String nameFile = file.getName();
                // Cached entries are named hash.0, and blurred ones contain "blur". For example,
                // "abcblur.0" and "abc.0" both reduce to "abc" and survive while "abc" is a listed
                // icon hash.
                nameFile = nameFile.replace(".0", "");
                if (nameFile.contains("blur")) {
                    nameFile = nameFile.replace("blur", "");
                }
                // The cache journal and the default icon entry are always kept.
                if (!iconHashes.contains(nameFile) && !nameFile.contentEquals("journal") && !nameFile.contentEquals("defaultmygbhash")) {
                    GBLog.d("delete", nameFile);
                    file.delete();
                }
            }

            // Splashscreen files are named by the SHA-1 of the splashscreen string, the same hash
            // TestYourAppActivity passes to setCurrentSandboxApp, so any unmatched file is
            // deleted.
            File resources = getDir("splashscreens", Context.MODE_PRIVATE);

            List<String> sreensHashes = new ArrayList<>();
            nbw = mWebzines.size();
            for (int i = 0; i < nbw; i++) {
                if (mWebzines.get(i).getSplashscreen() != null)
                    sreensHashes.add(HashUtils.toSHA1(mWebzines.get(i).getSplashscreen().getBytes()));
            }
            File[] files = resources.listFiles();
            for (File file : files) {
                if (!sreensHashes.contains(file.getName())) {
                    file.delete();
                }
            }
        }

    }

	/**
	 * On a FragmentStatePagerAdapter, instantiateItem returns the fragment already created for
	 * that position, or creates one.
	 */
	private WebzineGridFragment getCurrentFragment() {
		return (WebzineGridFragment) ((FragmentStatePagerAdapter) mViewPager.getAdapter()).instantiateItem(mViewPager, mViewPager.getCurrentItem());
	}

	@Override
    protected void onPause() {
        super.onPause();
        // Logout on pause pairs with login on resume, so the listener reflects whether this screen
        // is in front.
        LogoutEventListener.getInstance().logout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogoutEventListener.getInstance().login();
    }

	@Override
	public DiskLruImageCache getCache() {
		return mCache;
	}

	@Override
	public void onBackPressed() {
        // With the search bar open, back only clears the filter and closes the bar.
        if (mSearchbar.getVisibility() == View.VISIBLE) {
            mSearchEditText.setText("");
            if (getCurrentFragment() != null && getCurrentFragment().getAdapter() != null) {
				getCurrentFragment().getAdapter().getFilter().filter("");
			}
            hideSearchbar();
        } else {
            // Sends the whole task to the background instead of finishing the activity.
            moveTaskToBack(true);
            UiUtils.backTransition(this);
        }
    }

	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mSearchEditText, InputMethodManager.SHOW_IMPLICIT);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
	}

    @Override
    public void showSearchbar() {
		// The navbar fades out over 200 ms while the search bar fades in after a 100 ms delay.
		// Focus is requested when the fade starts; bringing the bar to the front and opening the
		// keyboard wait for it to end.
		ViewCompat.animate(mNavbar).setDuration(200).alpha(0).start();
		mSearchbar.setVisibility(View.VISIBLE);
		ViewCompat.animate(mSearchbar).setDuration(200).alpha(1).setStartDelay(100).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                mSearchEditText.requestFocus();
            }

            @Override
            public void onAnimationEnd(View view) {
                mSearchbar.bringToFront();
                showKeyboard();
            }

            @Override
            public void onAnimationCancel(View view) { }
        }).start();
    }

    /**
     * Reverses showSearchbar: keyboard and focus go first, the bar is set GONE only when its fade
     * ends, and the navbar fades back in after 100 ms.
     */
    public void hideSearchbar() {
		hideKeyboard();
		mSearchEditText.clearFocus();
		ViewCompat.animate(mSearchbar).setDuration(200).alpha(0).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) { }

            @Override
            public void onAnimationEnd(View view) {
                mSearchbar.setVisibility(View.GONE);
            }

            @Override public void onAnimationCancel(View view) { }
        }).start();
		ViewCompat.animate(mNavbar).setDuration(200).alpha(1).setStartDelay(100).start();
	}

}
