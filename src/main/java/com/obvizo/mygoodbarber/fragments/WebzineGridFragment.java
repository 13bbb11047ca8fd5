/*
 * Shows a list of apps (Webzine objects) in a grid, pairing each app with an icon bitmap, and
 * opens a screen for the tapped app. Icons come from a DiskLruImageCache when present, and
 * otherwise from a DownloadGridAppIconsTask whose result returns through writeToCacheAndSetBitmap
 * into both the cache and the adapter. Tapping an app of version "3" offers to launch a separate
 * legacy application instead. Of the other apps, published ones open StatsActivity and the rest
 * open TestYourAppActivity. newInstance sets the apps, cache and login info directly on the
 * instance, before onCreateView reads them.
 */
package com.obvizo.mygoodbarber.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obvizo.mygoodbarber.activities.StatsActivity;
import com.obvizo.mygoodbarber.activities.TestYourAppActivity;
import com.obvizo.mygoodbarber.adapters.WebzineGridItemAdapter;
import com.obvizo.mygoodbarber.asynctasks.DownloadGridAppIconsTask;
import com.obvizo.mygoodbarber.asynctasks.DownloadSplashscreenTask;
import com.obvizo.mygoodbarber.datamodels.ImageForCache;
import com.obvizo.mygoodbarber.datamodels.KeyValuePair;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.listeners.LogoutEventListener;
import com.obvizo.mygoodbarber.utils.DiskLruImageCache;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * This Fragment shows the apps in a grid.
 */
public class WebzineGridFragment extends Fragment
{
    private ArrayList<Webzine> mWebzines;
    private LoginInfo mloginInfo;
    private WebzineGridItemAdapter mAdapter;
    /**
     * Pairs each app with its icon, which stays null until a bitmap is set; the adapter gets this
     * list alongside its own list of the same pairs.
     */
    private List<KeyValuePair<Webzine, Bitmap>> mAppsDetails;
    private DiskLruImageCache mCache;

    /**
     * Keeps the values in fields rather than a Bundle; onCreateView treats a null app list as
     * empty.
     */
    public static WebzineGridFragment newInstance(ArrayList<Webzine> webzines, DiskLruImageCache imageCache,
            LoginInfo loginInfo)
    {
        WebzineGridFragment instance = new WebzineGridFragment();
        instance.mWebzines = webzines;
        instance.mCache = imageCache;
        instance.mloginInfo = loginInfo;

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        GBLog.d(getClass().getName(), "onCreateView");

        // Inflate the grid view and set the attributes
        View result = inflater.inflate(R.layout.mygb_webzine_grid_fragment, container, false);

        // Set the GridView layout
        GridView gridview = (GridView)result.findViewById(R.id.webzine_gridview);

        if (mWebzines == null)
        {
            mWebzines = new ArrayList<Webzine>();
        }

        // Create the list of apps (which will be the items to display in the
        // GridView)
        List<KeyValuePair<Webzine, Bitmap>> apps = new ArrayList<KeyValuePair<Webzine, Bitmap>>(mWebzines.size());

        // Every pair starts with a null bitmap; retrieveAllImagesFromCache below fills in the
        // icons that are already cached.
        for (int i = 0; i < mWebzines.size(); ++i)
        {
            apps.add(new KeyValuePair<Webzine, Bitmap>(mWebzines.get(i), null));
        }

        // Keep a separate copy of all the apps next to the list
        // given to the adapter
        mAppsDetails = new ArrayList<KeyValuePair<Webzine, Bitmap>>(mWebzines.size());
        // Both lists hold the same pair objects but are separate lists, so changing the order or
        // size of one leaves the other as it is.
        mAppsDetails.addAll(apps);

        mAdapter = new WebzineGridItemAdapter(getActivity(), this, apps, mAppsDetails);
        gridview.setAdapter(mAdapter);

        // Runs after the adapter exists because it writes each cached icon through mAdapter; the
        // notify that follows redraws the grid with them.
        retrieveAllImagesFromCache();
        mAdapter.notifyDataSetChanged();

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Looks the app up in the adapter's details list at the clicked position, not in
                // mWebzines.
                Webzine webzine = mAdapter.getmAppsDetails().get(position).getKey();
                // The splash screen download starts for every tapped app, before the version and
                // state checks choose what to open.
                new DownloadSplashscreenTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        webzine.getSplashscreen());

                Intent i;
                // The version check comes first, so a version "3" app shows the dialog whatever
                // its state; of the remaining apps, only the state "published" leads to
                // StatsActivity.
                if (webzine.getVersion().equals("3"))
                {
                    WebzineGridFragment.this.showIncompatibleAppDialog(webzine.getName());
                }
                else if (webzine.getState().contentEquals("published"))
                {
                    i = new Intent(view.getContext(), StatsActivity.class);
                    i.putExtra("webzine", webzine).putExtra("webzines", mWebzines).putExtra("loginInfo", mloginInfo)
                            .putExtra("returnTo", "grid");
                    view.getContext().startActivity(i);
                    UiUtils.forwardTransition(getActivity());
                }
                else
                {
                    i = new Intent(view.getContext(), TestYourAppActivity.class);
                    i.putExtra("webzine", webzine).putExtra("webzines", mWebzines).putExtra("loginInfo", mloginInfo)
                            .putExtra("returnTo", "grid");
                    view.getContext().startActivity(i);
                    UiUtils.forwardTransition(getActivity());
                }
            }
        });

        return result;
    }

    /**
     * Offers to open the legacy application for an app of that version; the positive button
     * dismisses and calls startMyGBV3, while the negative one only dismisses.
     */
    private void showIncompatibleAppDialog(String name)
    {
        final Resources mRes = GBApplication.getAppResources();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(name).setMessage(
                mRes.getString(R.string.app_version_wrong));

        builder.setPositiveButton(mRes.getString(R.string.positive_button), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                startMyGBV3();
            }
        });

        builder.setNegativeButton(mRes.getString(R.string.negative_button), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void startMyGBV3()
    {
        // Intent to start the MyGB 3
        PackageManager manager = getActivity().getPackageManager();
        // This is null when the package is not installed, which selects the store fallback below.
        Intent i = manager.getLaunchIntentForPackage("com.obvizo.legacymygoodbarber");

        if (i != null)
        {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        else
        {
            i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse("market://details?id=com.obvizo.legacymygoodbarber"));
            // Opens the store listing only if some activity can handle the market URI; otherwise a
            // short toast reports that no store is available.
            if (Utils.canResolveIntent(i))
                startActivity(i);
            else
                Toast.makeText(getActivity(), getString(R.string.no_play_store), Toast.LENGTH_SHORT).show();
        }
    }

    public WebzineGridItemAdapter getAdapter()
    {
        return mAdapter;
    }

    /**
     * Handles a finished icon download. A null image is ignored. A null bitmap is replaced by the
     * bundled default icon, which is then cached and shown like a real one.
     */
    public void writeToCacheAndSetBitmap(ImageForCache image)
    {
        if (image != null)
        {
            Bitmap bitmap = image.getBitmap();
            if (bitmap == null)
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mygb_default_icon_big);

            addBitmapToMemoryCache(image.getId(), bitmap);
            setBitmap(image.getPosition(), bitmap);
        }
    }

    /**
     * Writes to mCache only when the key is absent, so an existing entry is kept.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap)
    {
        if (!mCache.containsKey(key))
        {
            mCache.put(key, bitmap);
        }
    }

    /**
     * Reads the cache by the icon hash of the app at that adapter position, and starts a network
     * download when getBitmap returns null.
     */
    public void retrieveImageFromInternetOrCache(int position)
    {
        Bitmap temp = mCache.getBitmap(mAdapter.getmAppsDetails().get(position).getKey().getIconHash());
        if (temp == null)
        {
            retrieveImageFromInternet(position);
        }
        else
        {
            setBitmap(position, temp);
        }
    }

    public void retrieveImageFromInternet(int position)
    {
        GBLog.d(getClass().getName(), "image " + position + " not found in the cache");
        executeDownlodTask(getDownloadTask(), position);
    }

    /**
     * Sends the position along with the app so the task's result can be placed back in the same
     * grid cell.
     */
    protected void executeDownlodTask(DownloadGridAppIconsTask downloadTask, int position)
    {
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new KeyValuePair<Integer, Webzine>(position,
                mAdapter.getmAppsDetails().get(position).getKey()));
    }

    /**
     * Factory for the download task, made protected so a subclass can supply a different one; the
     * task reports to this fragment and to the LogoutEventListener returned by getInstance.
     */
    protected DownloadGridAppIconsTask getDownloadTask()
    {
        return new DownloadGridAppIconsTask(this, LogoutEventListener.getInstance());
    }

    /**
     * Uses each index in mWebzines as the adapter position, which matches the order in which
     * onCreateView built the pairs.
     */
    public void retrieveAllImagesFromCache()
    {
        for (int i = 0, size = mWebzines.size(); i < size; ++i)
        {
            Bitmap temp = mCache.getBitmap(mWebzines.get(i).getIconHash());
            mAdapter.setBitmapFirstTime(i, temp);
        }
    }

    /**
     * Icons from writeToCacheAndSetBitmap and from cache hits in retrieveImageFromInternetOrCache
     * reach the adapter through here.
     */
    public void setBitmap(int position, Bitmap bitmap)
    {
        GBLog.d(getClass().getName(), "set bitmap " + position);
        mAdapter.setBitmap(position, bitmap);
    }
}
