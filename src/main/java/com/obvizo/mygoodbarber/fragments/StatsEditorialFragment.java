/*
 * Shows two stats charts, top sections and top days, stacked in a ScrollView. Each chart has a
 * bordered WebView container and a hidden placeholder. On every resume with a connection,
 * loadWebView requests a chart per WebView through GetStatsChartTask, which reports back through
 * setStatsChart with the chart and its lowercase name. setStatsChart queues downloads of uncached
 * image and script assets via GetAssetTask and then has prepareChart build an HTML page. That page
 * is loaded with the WebCacheManager cache directory as its base URL, so cached assets resolve as
 * relative files. A null chart hides the container and shows the placeholder instead. Views are
 * found by tag: "topSections" and "topDays" for WebViews, and "no" plus the chart name for
 * placeholders.
 */
package com.obvizo.mygoodbarber.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvizo.mygoodbarber.activities.StatsActivity;
import com.obvizo.mygoodbarber.asynctasks.GetAssetTask;
import com.obvizo.mygoodbarber.asynctasks.GetStatsChartTask;
import com.obvizo.mygoodbarber.datamodels.StatsChart;
import com.obvizo.mygoodbarber.datamodels.StatsChartParams;
import com.obvizo.mygoodbarber.utils.NetworkUtils;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.mygoodbarber.utils.WebCacheManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.ObservableWebView;

import java.util.Locale;

public class StatsEditorialFragment extends Fragment {

    private LinearLayout topSectionsWebContainer;
    private LinearLayout topDaysWebContainer;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ScrollView root = new ScrollView(container.getContext());
        // Blocking descendant focus keeps the WebViews from taking focus inside the scroll view.
        root.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        LinearLayout webviewContainer = new LinearLayout(container.getContext());
        webviewContainer.setOrientation(LinearLayout.VERTICAL);

        //Top sections containers
        TextView topSectionsTitle = UiUtils.prepareStatsTitle(container.getResources().getString(R.string.top_sections), container.getContext());
        topSectionsWebContainer = new LinearLayout(container.getContext());
        // Full width and wrap-content height, with 10dp side margins outside the border and 10dp
        // padding inside it.
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topSectionsWebContainer.setPadding(UiUtils.dpToPixels(10, getActivity()), UiUtils.dpToPixels(10, getActivity()), UiUtils.dpToPixels(10, getActivity()), UiUtils.dpToPixels(10, getActivity()));
        llParams.setMargins(UiUtils.dpToPixels(10, container.getContext()), 0, UiUtils.dpToPixels(10, container.getContext()), 0);
        topSectionsWebContainer.setLayoutParams(llParams);
        topSectionsWebContainer.setBackgroundResource(R.drawable.mygb_border_stats);

        ObservableWebView topSectionsWV = UiUtils.prepareStatsWebView(container.getContext());
        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // start.
        topSectionsWV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        topSectionsWV.setLongClickable(false);
        topSectionsWV.setTag("topSections");
        WebSettings wSetting = topSectionsWV.getSettings();
        wSetting.setAllowFileAccess(true);
        wSetting.setAllowFileAccessFromFileURLs(false);
        wSetting.setAllowUniversalAccessFromFileURLs(false);
        wSetting.setJavaScriptEnabled(true);
        wSetting.setUseWideViewPort(false);
        topSectionsWebContainer.addView(topSectionsWV);

        //Placeholder for top sections
        View topSectionsPlacehold = UiUtils.prepareWebViewPlaceHolder(container.getContext());
        topSectionsPlacehold.setBackgroundResource(R.drawable.mygb_border_stats);
        topSectionsPlacehold.setVisibility(View.GONE); //Removed by default, will be displayed only if stats are not available
        // The tag must equal "no" plus the chart name "topsections", because noChart builds the
        // lookup that way.
        topSectionsPlacehold.setTag("notopsections");


        //Top days containers
        TextView topDaysTitle = UiUtils.prepareStatsTitle(container.getResources().getString(R.string.top_days), container.getContext());
        topDaysWebContainer = new LinearLayout(container.getContext());
        LinearLayout.LayoutParams llParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topDaysWebContainer.setPadding(UiUtils.dpToPixels(10, getActivity()), UiUtils.dpToPixels(10, getActivity()), UiUtils.dpToPixels(10, getActivity()), UiUtils.dpToPixels(10, getActivity()));
        // The top days container is last, so it alone gets a 30dp bottom margin.
        llParams2.setMargins(UiUtils.dpToPixels(10, container.getContext()), 0, UiUtils.dpToPixels(10, container.getContext()), UiUtils.dpToPixels(30, container.getContext()));
        topDaysWebContainer.setLayoutParams(llParams2);
        topDaysWebContainer.setBackgroundResource(R.drawable.mygb_border_stats);
        ObservableWebView topDaysWV = UiUtils.prepareStatsWebView(container.getContext());
        topDaysWV.setBackgroundResource(R.drawable.mygb_border_stats);
        topDaysWV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        topDaysWV.setLongClickable(false);
        topDaysWV.setTag("topDays");
        WebSettings wSettingTD = topDaysWV.getSettings();
        wSettingTD.setJavaScriptEnabled(true);
        wSettingTD.setAllowFileAccess(true);
        wSettingTD.setAllowFileAccessFromFileURLs(false);
        wSettingTD.setAllowUniversalAccessFromFileURLs(false);
        wSettingTD.setUseWideViewPort(false);
        topDaysWebContainer.addView(topDaysWV);


        //Placeholder for top days
        View topDaysPlacehold = UiUtils.prepareWebViewPlaceHolder(container.getContext());
        topDaysPlacehold.setBackgroundResource(R.drawable.mygb_border_stats);
        topDaysPlacehold.setVisibility(View.GONE); //Removed by default, will be displayed only if stats are not available
        topDaysPlacehold.setTag("notopdays");


        // Each chart contributes its title, then its WebView container, then its placeholder, in
        // that order.
        webviewContainer.addView(topSectionsTitle);
        webviewContainer.addView(topSectionsWebContainer);
        webviewContainer.addView(topSectionsPlacehold);
        webviewContainer.addView(topDaysTitle);
        webviewContainer.addView(topDaysWebContainer);
        webviewContainer.addView(topDaysPlacehold);

        root.addView(webviewContainer);
        return root;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a connection nothing is requested, and the WebViews keep whatever they showed
        // before; otherwise both charts are re-requested on every resume.
        if (!NetworkUtils.checkConnection(getActivity())) return;
        WebView topsSecWV = (WebView) getView().findViewWithTag("topSections"); //Load WebViews
        loadWebView(topsSecWV);
        WebView topsDayWV = (WebView) getView().findViewWithTag("topDays");
        loadWebView(topsDayWV);
    }

    private void loadWebView(WebView wv) {
        // Blanking first removes the previous chart while the new one is fetched.
        wv.loadUrl("about:blank");
        wv.setVisibility(View.VISIBLE);
        View placeHolder = UiUtils.prepareWebViewPlaceHolder(wv.getContext());
        placeHolder.setVisibility(View.GONE);
        placeHolder.setTag("no" + wv.getTag());

        StatsChartParams chartParams = new StatsChartParams();
        // The host must be a StatsActivity; the language is the three-letter ISO code of the
        // default locale, e.g. "eng" for an English locale.
        chartParams.setWebzine(((StatsActivity) getActivity()).getWebzine());
        chartParams.setLang(Locale.getDefault().getISO3Language());
        // The camelCase view tag maps to the lowercase chart name, which setStatsChart maps back
        // to the matching WebView.
        if (wv.getTag().equals("topDays")) {
            chartParams.setChart("topdays");
        } else if (wv.getTag().equals("topSections")) {
            chartParams.setChart("topsections");
        }
        new GetStatsChartTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, chartParams);
    }

    /**
     * Called with the fetched chart and its name; the name selects which WebView or placeholder to
     * update.
     */
    public void setStatsChart(StatsChart chart, String name) {
        if (chart != null) {

            WebCacheManager wbCache = WebCacheManager.getInstance(getActivity().getApplicationContext());

            String[] images = chart.getChart().getAssets().getImages();
            String[] js = chart.getChart().getAssets().getJs();

            // Downloads run asynchronously, so this page still references remote URLs for these
            // assets; only later loads, after they are cached, use the local copies.
            if (images != null) {
                for (String anImage : images) {
                    if (!wbCache.exists(anImage)) {
                        downloadAssetForCache(new String[]{anImage, "image"});
                    }
                }
            }
            if (js != null) {
                for (String aJs : js) {
                    if (!wbCache.exists(aJs)) {
                        downloadAssetForCache(new String[]{aJs, "js"});
                    }
                }
            }

            // "topdays" selects the top days WebView and "topsections" selects the top sections
            // WebView.
            ObservableWebView wv = null;
            if (name.equals("topdays")) {
                wv = (ObservableWebView) getView().findViewWithTag("topDays");
            }
            if (name.equals("topsections")) {
                wv = (ObservableWebView) getView().findViewWithTag("topSections");
            }
            prepareChart(chart, wv);
        } else {
            noChart(name);
        }
    }

    private void noChart(String chartName) {
        // The matching container is hidden and the placeholder tagged "no" plus the chart name is
        // shown in its place.
        if (chartName.equals("topdays")) {
            topDaysWebContainer.setVisibility(View.GONE);
        }
        if (chartName.equals("topsections")) {
            topSectionsWebContainer.setVisibility(View.GONE);
        }
        ((LinearLayout) getView().findViewWithTag("no" + chartName)).setVisibility(View.VISIBLE);
    }


    /**
     * The array holds the asset URL and its kind ("image" or "js"), passed to the task as its
     * parameters.
     */
    public void downloadAssetForCache(String[] assetURL) {
        new GetAssetTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, assetURL);

    }


    /**
     * Builds the page from a viewport meta tag, one script tag per asset, optional CSS, the chart
     * HTML, and finally the chart script, placed last so it runs after the body markup is parsed.
     */
    public void prepareChart(StatsChart chart, WebView longClickDisableWV) {
        WebCacheManager wbCache = WebCacheManager.getInstance(getActivity().getApplicationContext());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<html><head>");
        stringBuilder.append("<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0\"/>");
        String[] js = chart.getChart().getAssets().getJs();
        if (js != null) {
            for (String jsUrl : js) {
                // A script not yet in the cache is loaded from its remote URL.
                if (!wbCache.exists(jsUrl)) {
                    stringBuilder.append("<script type=\"text/javascript\" src=\"" + jsUrl + "\"></script>");
                } else {
                    stringBuilder.append("<script type=\"text/javascript\" src=\"./" + jsUrl.replaceAll("\\W+", "_") + "\"></script>"); //Cached assets are named after their URL with non-word characters replaced by underscores
                }
            }
        }

        // Image URLs are rewritten only inside the chart's own script, not in its HTML or CSS.
        String jsFn = "<script type=\"text/javascript\">" + chart.getChart().getJs() + "</script>";
        String[] imgs = chart.getChart().getAssets().getImages();
        if (imgs != null) {
            for (String img : imgs) {
                if (wbCache.exists(img)) {
                    jsFn = jsFn.replace(img, img.replaceAll("\\W+", "_"));
                }
            }
        }
        String css = chart.getChart().getCss();
        if (css != null)
            stringBuilder.append("<style type=\"text/css\">" + css + "</style>");
        stringBuilder.append("</head><body>");
        stringBuilder.append(chart.getChart().getHtml());
        stringBuilder.append(jsFn);
        stringBuilder.append("</body></html>");
        GBLog.d(this.getClass().getName(), "loading view with base url: file://" + wbCache.getCacheDir());
        GBLog.d(this.getClass().getName(), "in webView: " + longClickDisableWV.getTag());
        // The base URL is the cache directory as a file URL, so "./name" and bare cached names
        // load from that directory.
        longClickDisableWV.loadDataWithBaseURL("file://" + wbCache.getCacheDir(), stringBuilder.toString(), "text/html", "UTF-8", null);
    }
}
