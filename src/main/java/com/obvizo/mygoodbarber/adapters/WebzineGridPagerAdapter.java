/*
 * Splits webzines across two ViewPager tabs by their version string. Position 0 shows the webzines
 * whose version is "4", and every other position shows those whose version is "3". Webzines with
 * any other version appear on neither tab. Each page is a new WebzineGridFragment that receives
 * the same disk image cache and login info.
 */
package com.obvizo.mygoodbarber.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.fragments.WebzineGridFragment;
import com.obvizo.mygoodbarber.utils.DiskLruImageCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WebzineGridPagerAdapter extends FragmentStatePagerAdapter {

    private final int V4_TAB_POSITION = 0;
    private final int V3_TAB_POSITION = 1;
    /**
     * Two pages, so getItem is asked for positions 0 and 1 only.
     */
    private int TOTAL_PAGES = 2;
    private DiskLruImageCache mCache;
    private ArrayList<Webzine> mWebzinesV3;
    private ArrayList<Webzine> mWebzinesV4;
    private FragmentManager mFragmentManager;
    private Map<Integer, String> mFragmentTags;
    private LoginInfo mloginInfo;

    public WebzineGridPagerAdapter(FragmentManager fm, ArrayList<Webzine> webzines, DiskLruImageCache cache, LoginInfo loginInfo) {
        super(fm);
        mFragmentManager = fm;
        mCache = cache;
        mloginInfo = loginInfo;
        mFragmentTags = new HashMap<Integer, String>();
        initWebzinesLists(webzines);
    }

    @Override
    public Fragment getItem(int position) {
        WebzineGridFragment fragment;
        if (position == V4_TAB_POSITION)
            fragment = WebzineGridFragment.newInstance(mWebzinesV4, mCache, mloginInfo);
        else
            fragment = WebzineGridFragment.newInstance(mWebzinesV3, mCache, mloginInfo);

        return fragment;
    }

    @Override
    public int getCount() {
        return TOTAL_PAGES;
    }

    /**
     * Runs once from the constructor; the two lists are built from the given webzines and not
     * refreshed later.
     */
    private void initWebzinesLists(ArrayList<Webzine> webzines) {
        mWebzinesV3 = new ArrayList<Webzine>();
        mWebzinesV4 = new ArrayList<Webzine>();
        for (Webzine webzine : webzines) {
            // Versions are compared as exact strings, so "3.0" falls into neither list; a null
            // version throws.
            if (webzine.getVersion().equals("3")) {
                mWebzinesV3.add(webzine);
            }
            if (webzine.getVersion().equals("4")) {
                mWebzinesV4.add(webzine);
            }
        }
    }
}
