/*
 * Backs a grid of webzines, each cell showing an icon, the name and a publication status line, and
 * filters that grid by a search string. Each entry pairs a Webzine with its icon bitmap, and a
 * null bitmap means the icon has not been fetched yet. For such an entry, getView shows a
 * placeholder, flags the position as busy, records the pair in pendingDownloads and asks the
 * owning WebzineGridFragment to fetch the image by position. The fragment then reports back
 * through setBitmap, which stores the image, clears the flag and redraws the grid. Filtering
 * always searches mOriginalAppsDetails and swaps mAppsDetails for the matches.
 */
package com.obvizo.mygoodbarber.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.mygoodbarber.datamodels.KeyValuePair;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.fragments.WebzineGridFragment;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.RoundedImageViewV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the grid view items, each containing a webzine
 */
public class WebzineGridItemAdapter extends BaseAdapter implements Filterable {

    /**
     * Fragment that performs the image fetches getView requests, identified only by position.
     */
    private WebzineGridFragment mWebzineGridFragment;
    /**
     * Displayed list, replaced wholesale by publishResults; every position passed to getView,
     * setBitmap and currentActiveDownloads indexes this list.
     */
    private List<KeyValuePair<Webzine, Bitmap>> mAppsDetails;
    /**
     * Unfiltered source that every filter pass searches; this class never modifies it.
     */
    private List<KeyValuePair<Webzine, Bitmap>> mOriginalAppsDetails;
    private static final int TEXT_COLOR = Color.parseColor("#666666");
    private Bitmap defaultBitmap;
    private Context ctx;
    /**
     * One flag per position, true while a fetch started by getView has not reported back; its
     * length is the displayed list's size at construction.
     */
    private boolean[] currentActiveDownloads;
    /**
     * Pairs with an outstanding fetch, keyed by position, so setBitmap fills the same pair object
     * getView saw even if the displayed list changed in the meantime.
     */
    private final Map<Integer, KeyValuePair<Webzine, Bitmap>> pendingDownloads = new HashMap<>();

    public WebzineGridItemAdapter(Context ctx, WebzineGridFragment fragment, List<KeyValuePair<Webzine, Bitmap>> mOriginalAppsDetails, List<KeyValuePair<Webzine, Bitmap>> appsDetails) {
        super();
        this.ctx = ctx;
        this.mWebzineGridFragment = fragment;
        this.mOriginalAppsDetails = mOriginalAppsDetails;
        this.mAppsDetails = appsDetails;
        this.currentActiveDownloads = new boolean[this.mAppsDetails.size()];
        // Decoded once, and stored as the value of any entry whose fetch produced no usable image,
        // so that entry is no longer null and is not fetched again.
        defaultBitmap = BitmapFactory.decodeResource(this.ctx.getResources(), R.drawable.mygb_default_icon_big);
    }

    @Override
    public int getCount() {
        return mAppsDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppsDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Parses the webzine id string as a long; a non-numeric id throws NumberFormatException.
        return Long.parseLong(mAppsDetails.get(position).getKey().getWebzineId());
    }

    public List<KeyValuePair<Webzine, Bitmap>> getmAppsDetails() {
        return mAppsDetails;
    }

    /**
     * Stores a bitmap without clearing the busy flag or redrawing, unlike setBitmap; the set call
     * puts back the same pair object.
     */
    public void setBitmapFirstTime(int position, Bitmap bitmap) {
        KeyValuePair<Webzine, Bitmap> pair = mAppsDetails.get(position);
        pair.setValue(bitmap);
        mAppsDetails.set(position, pair);
    }

    public void setBitmap(int position, Bitmap bitmap) {
        // A position at or past the end of the displayed list is dropped, leaving its pending
        // entry and busy flag untouched.
        if (position >= mAppsDetails.size())
            return;
        // Prefers the pair captured when the fetch started; remove also clears it from the pending
        // map.
        KeyValuePair<Webzine, Bitmap> pair = pendingDownloads.containsKey(position) ? pendingDownloads.remove(position) : mAppsDetails.get(position);

        // A null result and a bitmap one pixel high both count as no icon, and both store
        // defaultBitmap.
        if (bitmap != null && bitmap.getHeight() != 1)
            pair.setValue(bitmap);
        else {
            pair.setValue(defaultBitmap);
        }
        // Writes back only when the displayed list still holds that same pair object at this
        // position.
        if (mAppsDetails.get(position) == pair)
            mAppsDetails.set(position, pair);
        notifyDownloadTaskFinished(position);
    }

    public void notifyDownloadTaskFinished(int position) {
        // Clearing the flag lets a later getView request a fetch again for an entry that is still
        // null; notifyDataSetChanged redraws the grid with the new value.
        currentActiveDownloads[position] = false;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout container;
        TextView title;
        TextView pubStatus;
        RoundedImageViewV2 icon;

        if (convertView == null) {
            GBLog.d(WebzineGridItemAdapter.this.getClass().getName(), "getting view " + position);
            container = new LinearLayout(ctx);
            container.setTag("webzineContainer");
            icon = new RoundedImageViewV2(ctx);
            icon.setTag("appIcon");
            title = new TextView(ctx);
            title.setTag("title");
            pubStatus = new TextView(ctx);
            pubStatus.setTag("pubStatus");
            container.addView(icon);
            container.addView(title);
            container.addView(pubStatus);
        } else {
            GBLog.d(WebzineGridItemAdapter.this.getClass().getName(), "position " + position + " using convertView");
            container = (LinearLayout) convertView;
            title = (TextView) convertView.findViewWithTag("title");
            pubStatus = (TextView) convertView.findViewWithTag("pubStatus");
            icon = (RoundedImageViewV2) convertView.findViewWithTag("appIcon");
        }

        KeyValuePair<Webzine, Bitmap> app = mAppsDetails.get(position);
        Webzine webzine = app.getKey();

        Bitmap bitmap = app.getValue();

        /* lay out the container vertically */
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);

        /* display label */
        title.setText(webzine.getName());
        title.setGravity(Gravity.CENTER);
        title.setTextSize(16);
        title.setTextColor(Color.BLACK);

        // The icon was added to a LinearLayout, so its layout params are LinearLayout params,
        // which extend the MarginLayoutParams that the cast below relies on.
        icon.getLayoutParams().height = UiUtils.dpToPixels(130, ctx);
        icon.getLayoutParams().width = UiUtils.dpToPixels(130, ctx);
        icon.setImageRadius(0.3f);
        ((ViewGroup.MarginLayoutParams) icon.getLayoutParams()).setMargins(0, UiUtils.dpToPixels(10, ctx), 0, 0);

        if (bitmap == null) {
            GBLog.d(WebzineGridItemAdapter.this.getClass().getName(), "bitmap is null");
            icon.setPadding(UiUtils.dpToPixels(1, ctx), UiUtils.dpToPixels(1, ctx), UiUtils.dpToPixels(1, ctx), UiUtils.dpToPixels(1, ctx));
            icon.setImageResource(R.drawable.mygb_default_icon_small);
            // Only the first getView for a null entry starts a fetch; later calls while the flag
            // is set just show the placeholder.
            if (currentActiveDownloads[position] == false) {
                currentActiveDownloads[position] = true;
                pendingDownloads.put(position, app);
                mWebzineGridFragment.retrieveImageFromInternetOrCache(position);
            } else {
                /* download already in progress, do nothing */
                GBLog.d(WebzineGridItemAdapter.this.getClass().getName(), "already downloading bitmap at pos" + position + " " + webzine.getDomaine());
            }
        } else {
            // A one-pixel-high bitmap marks a webzine that has no icon, so it is drawn with the
            // small placeholder and padding instead.
            if (bitmap.getHeight() == 1) { /* there are no icon */
                GBLog.d(WebzineGridItemAdapter.this.getClass().getName(), "bitmap is 1x1 icon");
                icon.setPadding(UiUtils.dpToPixels(1, ctx), UiUtils.dpToPixels(1, ctx), UiUtils.dpToPixels(1, ctx), UiUtils.dpToPixels(1, ctx));
                icon.setImageResource(R.drawable.mygb_default_icon_small);
            } else { /* there is an icon */
                GBLog.d(WebzineGridItemAdapter.this.getClass().getName(), "bitmap is cached icon");
                icon.setPadding(0, 0, 0, 0);
                icon.setImageBitmap(bitmap);
            }
        }

        /* display publication status */
        pubStatus.setGravity(Gravity.CENTER);
        pubStatus.setTextSize(12);
        pubStatus.setTextColor(TEXT_COLOR);
        // The "published" state adds the localized publication date, "waiting" shows its own
        // label, and any other state clears the text; getState must not be null.
        if (webzine.getState().equals("published")) {
            pubStatus.setText(ctx.getString(R.string.app_status_published) + " " + UiUtils.toLocalShortDate(webzine.getPubDate(), ctx));
        } else if (webzine.getState().equals("waiting")) {
            pubStatus.setText(ctx.getString(R.string.app_status_waiting));
        } else {
            pubStatus.setText("");
        }
        return container;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on each call; Android runs performFiltering on a worker thread
        // and publishResults on the UI thread.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Matching ignores case and surrounding spaces; an empty query returns the whole
                // original list.
                String filterString = constraint.toString().trim().toLowerCase();
                List<KeyValuePair<Webzine, Bitmap>> listOfResults = new ArrayList<>();
                String name;

                String appID;
                if (!filterString.isEmpty()) {
                    int size = mOriginalAppsDetails.size();
                    for (int i = 0; i < size; i++) {
                        Webzine webzine = mOriginalAppsDetails.get(i).getKey();
                        name = webzine.getName();
                        appID = webzine.getIdentifiant();
                        // The name is checked first; otherwise the identifier is checked with a
                        // leading "duoapps-" stripped. For example, the query "duo" does not match
                        // the identifier "duoapps-shop", since only "shop" is searched.
                        if (name != null && name.toLowerCase().contains(filterString)) {
                            listOfResults.add(mOriginalAppsDetails.get(i));
                        } else if (appID != null) {
                            if (appID.startsWith("duoapps-")) {
                                appID = appID.replaceAll("^duoapps-", "");
                            }
                            if (appID.toLowerCase().contains(filterString)) {
                                listOfResults.add(mOriginalAppsDetails.get(i));
                            }
                        }
                    }
                } else {
                    listOfResults.addAll(mOriginalAppsDetails);
                }
                results.count = listOfResults.size();
                results.values = listOfResults;
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the displayed list with the matches.
                mAppsDetails = (List<KeyValuePair<Webzine, Bitmap>>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
