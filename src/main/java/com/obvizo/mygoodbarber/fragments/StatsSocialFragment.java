/*
 * Builds a statistics screen for social location data. A three-button menu chooses countries,
 * places or languages, and a bordered panel lists up to five ranked entries. onResume and each
 * menu touch reset the panel to a loading text, then start GetSocialStatsTask with this fragment.
 * setSocialStats takes a result and either fills the rows through printSocialStats or shows a
 * placeholder, then re-enables the menu. Views are found by string tags assigned in onCreateView,
 * so every method that looks them up needs that view tree to exist. The chosen page is kept by the
 * host StatsActivity across onStop and onResume, and further callbacks handle user icons, a user
 * detail screen and an HTML chart assembled for a WebView.
 */
package com.obvizo.mygoodbarber.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvizo.mygoodbarber.activities.StatsActivity;
import com.obvizo.mygoodbarber.activities.StatsSettingsActivity;
import com.obvizo.mygoodbarber.activities.StatsUsersDetailsActivity;
import com.obvizo.mygoodbarber.asynctasks.GetAssetTask;
import com.obvizo.mygoodbarber.asynctasks.GetSocialStatsTask;
import com.obvizo.mygoodbarber.asynctasks.GetUserListIconTask;
import com.obvizo.mygoodbarber.asynctasks.GetUsersListTask;
import com.obvizo.mygoodbarber.datamodels.ImageForCache;
import com.obvizo.mygoodbarber.datamodels.KeyValuePair;
import com.obvizo.mygoodbarber.datamodels.SocialStatsCountry;
import com.obvizo.mygoodbarber.datamodels.SocialStatsParams;
import com.obvizo.mygoodbarber.datamodels.SocialsStats;
import com.obvizo.mygoodbarber.datamodels.SocialsStatsCity;
import com.obvizo.mygoodbarber.datamodels.SocialsStatsResult;
import com.obvizo.mygoodbarber.datamodels.StatsChart;
import com.obvizo.mygoodbarber.datamodels.User;
import com.obvizo.mygoodbarber.datamodels.UsersList;
import com.obvizo.mygoodbarber.ui_elements.AutoFitTextView;
import com.obvizo.mygoodbarber.ui_elements.StatsMenu;
import com.obvizo.mygoodbarber.utils.NetworkUtils;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.mygoodbarber.utils.WebCacheManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

public class StatsSocialFragment extends Fragment
{
    // Members
    private final int TEXT_SIZE_BIG = 30;
    /**
     * Sizes are passed to the one-argument TextView.setTextSize, so they are in sp. The big size
     * styles the loading text and row 0, and the small size styles rows 1 to 4.
     */
    private final int TEXT_SIZE_SMALL = 16;
    /**
     * Applied only to row 4, the last of the five rows, in onCreateView.
     */
    private final int GRAY_COLOR = Color.parseColor("#999999");
    /**
     * Created in onCreateView. Touches on it change currentPage, and clearSocialStats and
     * loadSocialStats read that value.
     */
    private StatsMenu<SocialType> menu;
    /**
     * Enum constants are single shared instances, so the label set through setString is shared by
     * every user of the enum. toString returns null until onCreateView has stored the string
     * resources in it.
     */
    public enum SocialType {COUNTRIES, PLACES, LANGUAGES;
        private String stringValue;

        public void setString(String str) {
            this.stringValue = str;
        }

        @Override
        public String toString() {
            return stringValue;
        }
    }
    /**
     * Starts as COUNTRIES and is replaced by a menu touch or by the state restored in onResume. It
     * picks the request type and the highlight color.
     */
    private SocialType currentPage = SocialType.COUNTRIES;

    /**
     * Static and volatile, so a write is seen by all instances and across threads. This class sets
     * it false in onResume and true in setUsersDetails.
     */
    public static volatile boolean stopDownloading;


    // Overridden Methods
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // ScrollView
        ScrollView mainScroll = new ScrollView(container.getContext());
        // With FOCUS_BLOCK_DESCENDANTS no child of the scroll view can take focus.
        mainScroll.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Linear Layout
        LinearLayout mainView = new LinearLayout(container.getContext());
        mainView.setOrientation(LinearLayout.VERTICAL);

        // Title
        TextView title = UiUtils.prepareStatsTitle(container.getResources().getString(R.string.location), container.getContext());

        // Menu
        int[] backgrounds = {R.drawable.mygb_stats_green_background, R.drawable.mygb_stats_orange_background, R.drawable.mygb_stats_blue_background};
        // The three arrays line up by index with titles below: index 0 is countries on green, 1 is
        // places on orange, 2 is languages on blue.
        int[] drawables = {R.drawable.mygb_stats_suitcase, R.drawable.mygb_stats_liberty, R.drawable.mygb_stats_alien};
        // Stores each localized label on the shared enum constant before the constants are handed
        // to the menu as titles.
        SocialType countriesStr = SocialType.COUNTRIES;
        countriesStr.setString(getResources().getString(R.string.stats_countries));
        SocialType placesStr = SocialType.PLACES;
        placesStr.setString(getResources().getString(R.string.stats_places));
        SocialType languagesStr = SocialType.LANGUAGES;
        languagesStr.setString(getResources().getString(R.string.stats_languages));

        SocialType[] titles = {countriesStr, placesStr, languagesStr};
        menu = new StatsMenu<SocialType>(container.getContext());
        menu.setBackgrounds(backgrounds);
        menu.setDrawables(drawables);
        menu.setTitles(titles);
        menu.init();
        menu.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // If the menu is currently disabled, don't click anything
                if (!menu.isClickEnabled())
                    return true;

                // Check connection
                if (!NetworkUtils.checkConnection(v.getContext()))
                    return true;

                // Only ACTION_DOWN can change the page. When the touch hits no button the handler
                // returns false and leaves the event unconsumed, and every other path returns
                // true.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                {
                    StatsMenu<SocialType> temp = (StatsMenu<SocialType>) v;
                    SocialType selectedPage = temp.getSelectedButton();

                    // User touched a menu button
                    if (selectedPage != null)
                    {
                        // The menu stays disabled until setSocialStats calls enableClick. Until
                        // then, the isClickEnabled check above swallows further touches, so a
                        // second request cannot start while one is pending.
                        currentPage = selectedPage;

                        // Disable menu click
                        menu.disableClick();

                        // Clear the left part and show new stats when the data will arrive from the server
                        clearSocialStats();
                        // Clearing first puts the loading text and empty rows on screen while the
                        // task runs.
                        loadSocialStats();
                    }
                    else
                        return false;
                }

                return true;
            }
        });

        // Five top stats
        LinearLayout topFiveView = new LinearLayout(container.getContext());
        // noSocialStats and printSocialStats find this panel by its tag to toggle it against the
        // placeholder.
        topFiveView.setTag("topFive");
        topFiveView.setPadding(UiUtils.dpToPixels(10, container.getContext()), UiUtils.dpToPixels(10, container.getContext()), UiUtils.dpToPixels(10, container.getContext()), UiUtils.dpToPixels(10, container.getContext()));
        topFiveView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(UiUtils.dpToPixels(10, container.getContext()), 0, UiUtils.dpToPixels(10, container.getContext()), 0);
        topFiveView.setLayoutParams(lp);
        topFiveView.setBackgroundResource(R.drawable.mygb_border_stats);

        // Loading
        TextView loading = new TextView(topFiveView.getContext());
        // A child of the top-five panel, so hiding that panel also hides this text. It starts
        // hidden, clearSocialStats shows it and printSocialStats hides it again.
        loading.setTag("loading");
        loading.setTextSize(TEXT_SIZE_BIG);
        loading.setVisibility(View.GONE);
        loading.setGravity(Gravity.CENTER);
        topFiveView.addView(loading);

        // Builds five rows tagged with index 0 to 4, the same indexes clearSocialStats and
        // printSocialStats use in their lookups.
        for (int i = 0; i < 5; i++)
        {
            LinearLayout fiveView = new LinearLayout(container.getContext());
            fiveView.setOrientation(LinearLayout.HORIZONTAL);
            fiveView.setWeightSum(5);

            // Left Column
            LinearLayout.LayoutParams llv = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With a weight sum of 5, the weights 1.5 and 3.5 give the number column 30% and the
            // text column 70% of the row width.
            llv.weight = 1.5f;
            AutoFitTextView leftText = new AutoFitTextView(container.getContext());
            leftText.setLayoutParams(llv);

            // Right Column
            LinearLayout.LayoutParams rlv = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView rightText = new TextView(container.getContext());
            rlv.weight = 3.5f;
            rightText.setLayoutParams(rlv);
            // Long names wrap to a second line at most and end in an ellipsis.
            rightText.setMaxLines(2);
            rightText.setEllipsize(TextUtils.TruncateAt.END);

            leftText.setTag("topFiveNum_" + i);
            rightText.setTag("topFiveText_" + i);

            // Row 0 is the leader and is drawn big and bold, while rows 1 to 4 use the small size.
            if (i == 0)
            {
                leftText.setTextSize(TEXT_SIZE_BIG);
                leftText.setTypeface(null, Typeface.BOLD);
                rightText.setTextSize(TEXT_SIZE_BIG);
                rightText.setTypeface(null, Typeface.BOLD);
            }
            else
            {
                leftText.setTextSize(TEXT_SIZE_SMALL);
                rightText.setTextSize(TEXT_SIZE_SMALL);
            }

            if (i == 4)
            {
                leftText.setTextColor(GRAY_COLOR);
                rightText.setTextColor(GRAY_COLOR);
            }

            leftText.init();
            // Numbers align right with 20dp of space, so they sit close to the text column.
            leftText.setGravity(Gravity.RIGHT);
            leftText.setPadding(0, 0, UiUtils.dpToPixels(20, container.getContext()), 0);

            fiveView.addView(leftText);
            fiveView.addView(rightText);

            topFiveView.addView(fiveView);
        }

        // WebView ||----------- If no stats ---------||
        View webviewPlaceHolder = UiUtils.prepareWebViewPlaceHolder(container.getContext());
        webviewPlaceHolder.setVisibility(View.GONE);
        webviewPlaceHolder.setBackgroundResource(R.drawable.mygb_border_stats);
        webviewPlaceHolder.setTag("noTopFive");

        // Add all views
        mainView.addView(title);
        mainView.addView(menu);
        mainView.addView(topFiveView);
        mainView.addView(webviewPlaceHolder);

        // Add the main view to the main scroll
        mainScroll.addView(mainView);
        return mainScroll;
    }

    /**
     * Saves the page in the activity so onResume can reselect it when the fragment comes back.
     */
    @Override
    public void onStop()
    {
        ((StatsActivity)getActivity()).setCurrentPageSocial(currentPage);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // restore last state if exists
        final SocialType lastState = ((StatsActivity) (getActivity())).getCurrentPageSocial();
        if (lastState != null)
        {
            currentPage = lastState;
            menu.setSelectedButton(lastState);
            menu.redrawTriangles();
        }

        // Hiding the progress circle if it shows for some reason
        UiUtils.hideProgressCircle(getActivity());

        // Clears the flag that setUsersDetails sets before opening the detail screen.
        stopDownloading = false;

        // Check connection
        if (!NetworkUtils.checkConnection(getActivity()))
            return;

        // Clear text and fill it with loading
        clearSocialStats();

        // Loading social stats
        loadSocialStats();
    }


    // My Methods
    protected void loadSocialStats()
    {
        // Loading social stats
        SocialStatsParams params = new SocialStatsParams();
        // The language is the three-letter ISO code of the default locale, for example "fra" for
        // French.
        params.setWebzine(((StatsActivity) getActivity()).getWebzine());
        params.setLang(Locale.getDefault().getISO3Language());

        // Deciding on the period
        StatsSettingsActivity.Period period = ((StatsActivity) getActivity()).getPeriod();
        // The period is sent as its ordinal, so the order of the Period constants is part of the
        // request. Start and end dates are set only for CUSTOM.
        params.setPeriod(period.ordinal());

        // Setting custom calendar data if the user selected it
        if (period == StatsSettingsActivity.Period.CUSTOM)
        {
            params.setStartDate(((StatsActivity) getActivity()).getStartDate());
            params.setEndDate(((StatsActivity) getActivity()).getEndDate());
        }

        // Getting the type of stats
        String socialsType = null;
        // Maps the page to the type string in the request, where PLACES becomes "cities". All
        // three constants are covered, so the value is not left null.
        if (currentPage.name().equals(StatsSocialFragment.SocialType.COUNTRIES.name()))
            socialsType = "countries";
        if (currentPage.name().equals(StatsSocialFragment.SocialType.PLACES.name()))
            socialsType = "cities";
        if (currentPage.name().equals(StatsSocialFragment.SocialType.LANGUAGES.name()))
            socialsType = "languages";
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting on
        // the serial default executor.
        params.setType(socialsType);

        // Launch the task for getting the stats
        new GetSocialStatsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Clears all the data in the stats view and shows the loading text
     */
    public void clearSocialStats()
    {
        // ||----------- Loading ---------||
        TextView loading = (TextView) getView().findViewWithTag("loading");
        loading.setVisibility(View.VISIBLE);
        // The loading text takes the color of the selected menu button, matching the background
        // order in onCreateView. getView must be non-null here.
        if (currentPage.name().equals(StatsSocialFragment.SocialType.COUNTRIES.name()))
            loading.setTextColor(StatsMenu.GREEN_COLOR);
        else if (currentPage.name().equals(StatsSocialFragment.SocialType.PLACES.name()))
            loading.setTextColor(StatsMenu.ORANGE_COLOR);
        else if (currentPage.name().equals(StatsSocialFragment.SocialType.LANGUAGES.name()))
            loading.setTextColor(StatsMenu.BLUE_COLOR);
        loading.setText(getString(R.string.stats_loading));

        for (int i = 0; i < 5; i++)
        {
            // ||----------- Top Five - left side ---------||
            TextView num = (TextView) getView().findViewWithTag("topFiveNum_" + i);

            // ||----------- TOP FIVE - right side ---------||
            TextView stats = (TextView) getView().findViewWithTag("topFiveText_" + i);

            // Only row 0 is recolored. Rows 1 to 4 keep the colors from onCreateView, including
            // the gray of row 4.
            if (i == 0)
            {
                if (currentPage.name().equals(StatsSocialFragment.SocialType.COUNTRIES.name()))
                {
                    num.setTextColor(StatsMenu.GREEN_COLOR);
                    stats.setTextColor(StatsMenu.GREEN_COLOR);
                }
                else if (currentPage.name().equals(StatsSocialFragment.SocialType.PLACES.name()))
                {
                    num.setTextColor(StatsMenu.ORANGE_COLOR);
                    stats.setTextColor(StatsMenu.ORANGE_COLOR);
                }
                else if (currentPage.name().equals(StatsSocialFragment.SocialType.LANGUAGES.name()))
                {
                    num.setTextColor(StatsMenu.BLUE_COLOR);
                    stats.setTextColor(StatsMenu.BLUE_COLOR);
                }
            }
            // All five rows are emptied, so no entries from the previous page remain while
            // loading.
            num.setText("");
            stats.setText("");
        }
    }

    public void setSocialStats(SocialsStatsResult statsList)
    {
        // A null wrapper, a null list and an empty list all lead to the placeholder. In both
        // branches the menu is re-enabled.
        if (statsList != null && statsList.getResult() != null && !statsList.getResult().isEmpty())
        {
            GBLog.d(getClass().getName(), statsList.toString());
            printSocialStats(statsList);
        }
        else
        {
            // No stats, displaying the placeholder
            noSocialStats();
        }

        // Re-enable menu click
        menu.enableClick();
    }

    /**
     * Shows the placeholder and hides the whole panel, which hides the loading text as well
     * because it is a child of the panel.
     */
    public void noSocialStats()
    {
        // Displaying the placeholder
        final LinearLayout noTopFive = (LinearLayout) getView().findViewWithTag("noTopFive");
        noTopFive.setVisibility(View.VISIBLE);
        final LinearLayout topFive = (LinearLayout) getView().findViewWithTag("topFive");
        topFive.setVisibility(View.GONE);
    }

    /**
     * Reverses noSocialStats by showing the panel and hiding the placeholder. It then fills rows
     * in result order.
     */
    public void printSocialStats(SocialsStatsResult statsList)
    {
        // ||----------- Loading ---------||
        TextView loading = (TextView) getView().findViewWithTag("loading");
        loading.setVisibility(View.GONE);

        // Hiding the placeholder
        final LinearLayout noTopFive = (LinearLayout) getView().findViewWithTag("noTopFive");
        noTopFive.setVisibility(View.GONE);

        final LinearLayout topFive = (LinearLayout) getView().findViewWithTag("topFive");
        topFive.setVisibility(View.VISIBLE);

        // Counts filled rows, not entries read. For values "FR", "" and "DE", row 0 gets FR and
        // row 1 gets DE, leaving topCount at 2.
        int topCount = 0;
        // Entries with an empty value are skipped. When a sixth non-empty entry arrives, the
        // method returns with all five rows filled.
        for (SocialsStats stats : statsList.getResult())
        {
            // Ignore entries where the value is missing
            if (stats.getValue().isEmpty())
                continue;

            if (topCount<5) {
                // ||----------- Top Five - left side ---------||
                final TextView num = (TextView) getView().findViewWithTag("topFiveNum_" + topCount);
                num.setText(String.valueOf(stats.getCounter()));

                // ||----------- TOP FIVE - right side ---------||
                final TextView statsText = (TextView) getView().findViewWithTag("topFiveText_" + topCount);
                // City values are shown as received. Country values are read as region codes, so
                // new Locale("", "FR") displays the country name in the default locale. Other
                // values are read as language codes, so "fr" gives the language name in that
                // locale. WordUtils.capitalize uppercases the first letter of each word.
                if (stats instanceof SocialsStatsCity) {
                    statsText.setText(stats.getValue());
                } else if (stats instanceof SocialStatsCountry) {
                    Locale countryInEnglish = new Locale("", stats.getValue());
                    statsText.setText(WordUtils.capitalize(countryInEnglish.getDisplayCountry()));
                } else {
                    Locale languageInEnglish = new Locale(stats.getValue(), "");
                    statsText.setText(WordUtils.capitalize(languageInEnglish.getDisplayLanguage()));
                }

                // Sizes are set again on each row, so row 0 is big and the other rows are small
                // whatever earlier calls left behind.
                if (topCount == 0) {
                    num.setTextSize(TEXT_SIZE_BIG);
                    statsText.setTextSize(TEXT_SIZE_BIG);
                } else {
                    num.setTextSize(TEXT_SIZE_SMALL);
                    statsText.setTextSize(TEXT_SIZE_SMALL);
                }

                topCount++;
            }
            else
                return;

        }

        // Empties the rows after the last filled one. With topCount 2, rows 2, 3 and 4 are
        // cleared.
        if (topCount < 4)
        {
            for (int i=topCount; i < 5; i++)
            {
                final TextView num = (TextView) getView().findViewWithTag("topFiveNum_" + i);
                final TextView statsText = (TextView) getView().findViewWithTag("topFiveText_" + i);
                num.setText("");
                statsText.setText("");
            }
        }

    }

    /**
     * Starts one icon task per user, each given the user with its list position. setUserIcon later
     * uses that position to find the matching "icon_" view. A null user list starts nothing.
     */
    public void setUserIcons(UsersList usersList, GetUsersListTask.UserType type)
    {
        // Populating icons for each user
        ArrayList<User> editors = usersList.getUsers();
        if (editors != null)
        {
            int pos = 0;
            for (User user : editors)
            {
                // Downloading the icon of each user
                new GetUserListIconTask(this, type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new KeyValuePair(pos, user));
                pos++;
            }
        }
    }

    /**
     * Returns when the view is gone. Otherwise it finds the container tagged with the user type's
     * string and the icon tagged with the position, then shows the bitmap with rounded corners.
     */
    public void setUserIcon(ImageForCache userWithIcon, GetUsersListTask.UserType type)
    {
        if (getView() == null)
            return;

        LinearLayout userView = (LinearLayout)getView().findViewWithTag(type.toString());
        ImageView icon = (ImageView)userView.findViewWithTag("icon_" + userWithIcon.getPosition());
        icon.setImageBitmap(UiUtils.getRoundedCornerBitmap(userWithIcon.getBitmap()));
    }

    /**
     * Sets stopDownloading before leaving this screen. It then opens the detail activity with the
     * user list, webzine and user type as extras, and applies the pop-in transition.
     */
    public void setUsersDetails(UsersList usersList, GetUsersListTask.UserType type)
    {
        // Cancel any loading of user icons
        stopDownloading = true;

        // Starting new intent with users list
        Intent details = new Intent(getActivity(), StatsUsersDetailsActivity.class);
        details.putExtra("usersDetails", usersList);
        details.putExtra("webzine", ((StatsActivity) getActivity()).getWebzine());
        details.putExtra("userType", type);
        getActivity().startActivity(details);
        UiUtils.popInTransition(getActivity());
    }

    /**
     * Returns early on a null chart, null assets or a null image array. It starts one download for
     * each image or script not yet in the cache, then builds the chart right away without waiting
     * for those downloads.
     */
    public void setStatsChart(StatsChart chart)
    {
        if (chart == null || chart.getChart() == null)
            return;

        WebCacheManager wcm = WebCacheManager.getInstance(getActivity().getApplicationContext());

        if (chart.getChart().getAssets() == null || chart.getChart().getAssets().getImages() == null)
            return;

        String[] images = chart.getChart().getAssets().getImages();
        String[] js = chart.getChart().getAssets().getJs();

        if (images != null)
        {
            for (String img : images)
            {
                // The payload is the asset address followed by its kind, "image" or "js".
                if (!wcm.exists(img))
                    downloadAssetForCache(new String[]{img, "image"});
            }
        }

        if (js != null)
        {
            for (String jsUrl : js)
            {
                if (!wcm.exists(jsUrl))
                    downloadAssetForCache(new String[]{jsUrl, "js"});
            }
        }


        prepareChart(chart);
    }

    /**
     * Builds one HTML page in order: a viewport meta tag, the optional CSS, script tags for the
     * chart assets, then a body holding the chart markup and its inline script.
     */
    private void prepareChart(StatsChart chart)
    {
        WebCacheManager wcm = WebCacheManager.getInstance(getActivity().getApplicationContext());
        wcm.listCacheFiles();

        StringBuilder formattedStatsChart = new StringBuilder();
        formattedStatsChart.append("<html><head>");

        String[] js = chart.getChart().getAssets().getJs();
        formattedStatsChart.append("<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0\"/>");

        // Appending css if exists
        String css = chart.getChart().getCss();
        if (css != null)
        {
            formattedStatsChart.append("<style media=\"screen\" type=\"text/css\">");
            // Removes every exact "width: 100%;" declaration from the chart CSS.
            css = css.replaceAll("width: 100%;", "");
            formattedStatsChart.append(css);
            formattedStatsChart.append("</style>");
        }

        // Appending js if exists
        if (js != null)
        {
            // A script missing from the cache is loaded from its own address. A cached one is
            // loaded by a relative name with each run of non-word characters turned into "_", so
            // "lib/chart.min.js" becomes "lib_chart_min_js".
            for (String j : js)
            {
                // File isn't cached, put the url.
                if (!wcm.exists(j))
                    formattedStatsChart.append("<script type=\"text/javascript\" src=\"" + j + "\"></script>");
                else
                    formattedStatsChart.append("<script type=\"text/javascript\" src=\"./" + j.replaceAll("\\W+", "_") + "\"></script>");
            }
        }

        // Appending chart js
        String chartJs = chart.getChart().getJs();
        // The inline chart script goes after the chart markup, so the elements it uses already
        // exist when it runs.
        String chartScript = "<script type=\"text/javascript\">" + chartJs + "</script>";

        formattedStatsChart.append("</head><body>");
        formattedStatsChart.append(chart.getChart().getHtml());
        formattedStatsChart.append(chartScript);
        formattedStatsChart.append("</body></html>");

        // Setting data in webview
        WebView chartWebview = (WebView)getView().findViewWithTag("webview");
        chartWebview.setVisibility(View.VISIBLE);
        chartWebview.loadDataWithBaseURL("file://" + wcm.getCacheDir(), formattedStatsChart.toString(), "text/html", "UTF-8", null);

        // Showing the whole text to debug
        UiUtils.printLongString(formattedStatsChart.toString());
    }

    /**
     * Runs GetAssetTask for this fragment on the thread pool with the two-element address-and-kind
     * payload built in setStatsChart.
     */
    public void downloadAssetForCache(String[] payload)
    {
        new GetAssetTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, payload);
    }
}
