/*
 * Builds and drives a two-chart traffic statistics screen. The upper chart shows page views,
 * sessions or unique visitors, chosen from a StatsMenu; the lower chart shows downloads with a
 * daily average and an overall total. onCreateView builds the view tree and tags each view, and
 * the other methods find views only through those tags. loadWebView clears a chart, builds
 * StatsChartParams from the hosting StatsActivity and starts a GetStatsChartTask. setStatsChart
 * takes a fetched result and either fills the counters and renders an HTML template through
 * prepareChart, or shows a placeholder through noChart. The chosen traffic type is kept in the
 * activity across onStop and onResume.
 */
package com.obvizo.mygoodbarber.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvizo.mygoodbarber.activities.StatsActivity;
import com.obvizo.mygoodbarber.asynctasks.GetStatsChartTask;
import com.obvizo.mygoodbarber.datamodels.ChartField;
import com.obvizo.mygoodbarber.datamodels.StatsChart;
import com.obvizo.mygoodbarber.datamodels.StatsChartParams;
import com.obvizo.mygoodbarber.ui_elements.StatsMenu;
import com.obvizo.mygoodbarber.utils.NetworkUtils;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.ObservableWebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;

public class StatsTrafficFragment extends Fragment {

	/**
	 * Typed by TrafficType, so getSelectedButton and setSelectedButton work directly with enum
	 * constants.
	 */
	private StatsMenu<TrafficType> menu;
	/**
	 * Decides which chart name loadWebView requests and which color set prepareChart writes into
	 * the template, including for the downloads chart.
	 */
	private TrafficType currentPage = TrafficType.PAGE_VIEWS;
	private LinearLayout webBotContainer;
	/**
	 * Set just before the top WebView loads about:blank, so the client's onPageFinished ignores
	 * that blank load and re-enables the menu only once the chart page finishes.
	 */
	private boolean topBlankPending;
	private static final int MAGENTA = Color.parseColor("#c13e8e");
	private static final int LIGHT_GRAY = Color.parseColor("#ababab");
	
	public StatsTrafficFragment() {}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView root = new ScrollView(container.getContext());
		// Stops child views such as the WebViews from taking focus, which would otherwise make the
		// ScrollView jump to the focused child.
		root.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			LinearLayout mainContainer = new LinearLayout(container.getContext());
			mainContainer.setPadding(0, 0, 0, UiUtils.dpToPixels(30, container.getContext()));
			mainContainer.setOrientation(LinearLayout.VERTICAL);
				TextView topTitle = UiUtils.prepareStatsTitle(container.getResources().getString(R.string.sessions_pageviews), container.getContext());
				
				int[] backgrounds = { R.drawable.mygb_stats_green_background, R.drawable.mygb_stats_orange_background, R.drawable.mygb_stats_blue_background };
				int[] drawables = { R.drawable.mygb_stats_glasses, R.drawable.mygb_stats_rockets, R.drawable.mygb_stats_rocket };
				
				//titles
				TrafficType.UNIQUE.setString(getResources().getString(R.string.stats_unique));
				// These labels live on the shared enum constants and are what TrafficType.toString
				// returns, so they must be set before the menu is given its titles. Until then
				// toString returns null.
				TrafficType.SESSIONS.setString(getResources().getString(R.string.stats_sessions));
				TrafficType.PAGE_VIEWS.setString(getResources().getString(R.string.stats_pageviews));				
				// Index-aligned with the backgrounds and drawables arrays: PAGE_VIEWS gets the
				// first background and drawable, SESSIONS the second, UNIQUE the third.
				TrafficType[] titles = { TrafficType.PAGE_VIEWS, TrafficType.SESSIONS, TrafficType.UNIQUE };	
				
				menu = new StatsMenu<>(container.getContext());
				menu.setBackgrounds(backgrounds);
				menu.setDrawables(drawables);
				menu.setTitles(titles);			
				// init runs after the backgrounds, drawables and titles are set, so it sees all
				// three arrays.
				menu.init();
				
				menu.setOnTouchListener(new View.OnTouchListener() {
					@SuppressWarnings("unchecked")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						
						// Returning true consumes the touch while a chart is still loading or
						// while offline, so the selection cannot change then.
						if(!menu.isClickEnabled())
							return true;
						
						if(!NetworkUtils.checkConnection(v.getContext()))
							return true;
							
						// Only ACTION_DOWN switches the chart; the remaining events of the gesture
						// are consumed without action.
						int action = event.getActionMasked();
						if(action == MotionEvent.ACTION_DOWN)
						{
							TrafficType selectedButton = ((StatsMenu<TrafficType>) v).getSelectedButton();
							// A press that maps to no button returns false and leaves currentPage
							// unchanged.
							if(selectedButton == null)
								return false;
							else
								currentPage = selectedButton;
							
							//Disable click. Will be enabled when the webView finishes loading
							menu.disableClick();							
							// Only the top chart reloads on a menu change; the downloads chart
							// does not depend on the selected traffic type.
							loadTopWebView();
						}
						return true;				
					}
				});
			
					LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					LinearLayout topTotalLayout = new LinearLayout(container.getContext());
					topTotalLayout.setGravity(Gravity.CENTER);
					topTotalLayout.setOrientation(LinearLayout.VERTICAL);
					topTotalLayout.setBackgroundColor(Color.WHITE);
					topTotalLayout.setLayoutParams(params);
						TextView topTotalNumber = new TextView(container.getContext());
						topTotalNumber.setTextSize(36);
						topTotalNumber.setGravity(Gravity.CENTER);
						// Views are tagged because loadWebView, setStatsChart and noChart look
						// them up again with findViewWithTag instead of holding references.
						topTotalNumber.setTag("totalNumber");
						
						TextView topTotalSubt = new TextView(container.getContext());
						topTotalSubt.setTextSize(16);
						topTotalSubt.setGravity(Gravity.CENTER);
						topTotalSubt.setTag("totalSubt");
					topTotalLayout.addView(topTotalNumber);
					topTotalLayout.addView(topTotalSubt);
					
					//prepare top webView
					LinearLayout webTopContainer = new LinearLayout(container.getContext());
					webTopContainer.setOrientation(LinearLayout.VERTICAL);
					webTopContainer.setTag("webTopContainer");
					webTopContainer.setBackgroundResource(R.drawable.mygb_border_stats);
					params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					((MarginLayoutParams)params).setMargins(UiUtils.dpToPixels(10, container.getContext()), 0, UiUtils.dpToPixels(10, container.getContext()), 0);
					webTopContainer.setLayoutParams(params);
						LayoutParams webParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						ObservableWebView topWebView = UiUtils.prepareStatsWebView(container.getContext());
						// Only the top WebView gets this client, so only top-chart loads re-enable
						// the menu that the touch listener disabled.
						WebViewClient client = new WebViewClient() {
							@Override
							public void onPageFinished(WebView view, String url) {
								super.onPageFinished(view, url);
								// The blank page loaded before a new chart does not re-enable the menu.
								if(topBlankPending) {
									topBlankPending = false;
									return;
								}
								menu.enableClick();
							};
						};
						topWebView.setLongClickable(false);
						topWebView.setWebViewClient(client);						
						topWebView.setLayoutParams(webParams);						
						WebSettings settings = topWebView.getSettings();
						settings.setJavaScriptEnabled(true);
						settings.setUseWideViewPort(false);
						settings.setAllowFileAccess(true);
						topWebView.setTag("topWebView");
						
					webTopContainer.addView(topTotalLayout);
					webTopContainer.addView(topWebView);
					
					View topNoChart = UiUtils.prepareWebViewPlaceHolder(container.getContext());
					topNoChart.setVisibility(View.GONE);
					// Following the "no" + WebView tag convention, the placeholder gets the tag
					// "notopWebView", which loadWebView and noChart use to hide or show it.
					topNoChart.setTag("no" + topWebView.getTag());
					webTopContainer.addView(topNoChart);
					
				//down title
				TextView downTitle = UiUtils.prepareStatsTitle(container.getResources().getString(R.string.downloads), container.getContext());
				
				params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				LinearLayout botTotalLayout = new LinearLayout(container.getContext());
				botTotalLayout.setGravity(Gravity.CENTER);
				botTotalLayout.setOrientation(LinearLayout.VERTICAL);
				botTotalLayout.setBackgroundColor(Color.WHITE);
				botTotalLayout.setLayoutParams(params);				
					TextView botTotalNumber = new TextView(container.getContext());
					botTotalNumber.setTextColor(MAGENTA);
					botTotalNumber.setTextSize(36);
					botTotalNumber.setGravity(Gravity.CENTER);
					botTotalNumber.setTag("botTotalNumber");
					
					TextView botTotalSubt = new TextView(container.getContext());
					botTotalSubt.setTextColor(MAGENTA);
					botTotalSubt.setTextSize(16);
					botTotalSubt.setGravity(Gravity.CENTER);
					botTotalSubt.setTag("botTotalSubt");
				botTotalLayout.addView(botTotalNumber);
				botTotalLayout.addView(botTotalSubt);

				//bottom webview
				webBotContainer = new LinearLayout(container.getContext());
				webBotContainer.setOrientation(LinearLayout.VERTICAL);
				webBotContainer.setTag("webBotContainer");
				webBotContainer.setBackgroundResource(R.drawable.mygb_border_stats);
				params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				((MarginLayoutParams)params).setMargins(UiUtils.dpToPixels(10, container.getContext()), 0, UiUtils.dpToPixels(10, container.getContext()), 0);
				webBotContainer.setLayoutParams(params);
					webParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					ObservableWebView bottomWebView = UiUtils.prepareStatsWebView(container.getContext());
					bottomWebView.setLongClickable(false);
					settings = bottomWebView.getSettings();
					settings.setJavaScriptEnabled(true);					
					settings.setUseWideViewPort(false);
					settings.setAllowFileAccess(true);
					bottomWebView.setTag("bottomWebView");
					bottomWebView.setLayoutParams(webParams);
					
					RelativeLayout footer = new RelativeLayout(container.getContext());
					footer.setBackgroundColor(Color.WHITE);
						TextView leftText = new TextView(container.getContext());
						leftText.setTag("footerLeftText");
						leftText.setTextSize(30);
						leftText.setTextColor(MAGENTA);
						RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						footerParams.setMargins(UiUtils.dpToPixels(10, container.getContext()), 0, 0, 0);
						footerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
						// The id is the hash of the tag string. It only has to differ from the
						// other id used in this RelativeLayout, rightText's, so that BELOW can
						// refer to it.
						leftText.setId(leftText.getTag().toString().hashCode()); //set an id to place the other view under this one
						leftText.setLayoutParams(footerParams);
				
						TextView leftSubt = new TextView(container.getContext());
						leftSubt.setTag("footerLeftSubt");
						leftSubt.setTextSize(16);
						leftSubt.setTextColor(LIGHT_GRAY);
						footerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						footerParams.setMargins(UiUtils.dpToPixels(10, container.getContext()), 0, 0, UiUtils.dpToPixels(10, container.getContext()));
						footerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
						footerParams.addRule(RelativeLayout.BELOW, leftText.getId());
						leftSubt.setLayoutParams(footerParams);
				
						TextView rightText = new TextView(container.getContext());
						rightText.setTag("footerRightText");
						rightText.setTextSize(30);
						rightText.setTextColor(MAGENTA);
						footerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						footerParams.setMargins(0, 0, UiUtils.dpToPixels(10, container.getContext()), 0);
						footerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
						rightText.setId(rightText.getTag().toString().hashCode());
						rightText.setLayoutParams(footerParams);
						
						TextView rightSubt = new TextView(container.getContext());
						rightSubt.setTag("footerRightSubt");
						rightSubt.setTextSize(16);
						rightSubt.setTextColor(LIGHT_GRAY);
						rightSubt.setGravity(Gravity.RIGHT);
						footerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						footerParams.setMargins(0, 0, UiUtils.dpToPixels(10, container.getContext()), UiUtils.dpToPixels(10, container.getContext()));
						footerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
						footerParams.addRule(RelativeLayout.BELOW, rightText.getId());
						rightSubt.setLayoutParams(footerParams);
					
					// Both large texts go in before the subtitles. The subtitles are placed by
					// BELOW rules that name the ids of those texts.
					footer.addView(leftText);
					footer.addView(rightText);
					footer.addView(leftSubt);
					footer.addView(rightSubt);
					
				webBotContainer.addView(botTotalLayout);
				webBotContainer.addView(bottomWebView);
				webBotContainer.addView(footer);
				
				View downNoChart = UiUtils.prepareWebViewPlaceHolder(container.getContext());
				downNoChart.setVisibility(View.GONE);
				downNoChart.setBackgroundResource(R.drawable.mygb_border_stats);
				// Sits outside webBotContainer because noChart hides that whole container for
				// downloads. A placeholder inside it would be hidden too.
				downNoChart.setTag("no" + bottomWebView.getTag());
				
			mainContainer.addView(topTitle);
			mainContainer.addView(menu);
			mainContainer.addView(webTopContainer);			
			mainContainer.addView(downTitle);
			mainContainer.addView(webBotContainer);
			mainContainer.addView(downNoChart);
		root.addView(mainContainer);
		return root;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		//save the current item no selected when moving between fragments
		StatsActivity activity = (StatsActivity) getActivity();
		// The selected traffic type is handed to the activity so that onResume can restore it
		// after the fragment comes back.
		activity.setCurrentPageTraffic(currentPage);
	}
	
	public void loadTopWebView()
	{
		WebView webView = (WebView) getView().findViewWithTag("topWebView");
		loadWebView(webView);
	}
	
	/**
	 * Resets one WebView, hides its placeholder and starts loading its data. The WebView's tag
	 * picks the top or bottom behavior, and any tag other than "topWebView" is treated as the
	 * downloads chart.
	 */
	public void loadWebView(WebView webView){

		GBLog.d("chart_debug", "calling loadWebView on webView " + webView.getTag());
		if(webView.getTag().equals("topWebView"))
			topBlankPending = true;
		// Clearing to about:blank first removes the previous chart while the new data loads. For
		// the top view, topBlankPending makes the client ignore this load.
		webView.loadUrl("about:blank");
		if(webView.getTag().equals("topWebView"))
			((LinearLayout)getView().findViewWithTag("webTopContainer")).setVisibility(View.VISIBLE);
		else
		{
			webView.setVisibility(View.VISIBLE);
			webBotContainer.setVisibility(View.VISIBLE);
		}
		
		((LinearLayout)getView().findViewWithTag("no"+webView.getTag())).setVisibility(View.GONE);
		
		StatsChartParams params = new StatsChartParams();
		params.setWebzine(((StatsActivity)getActivity()).getWebzine());
		try {
			// getISO3Language throws MissingResourceException when the locale has no three-letter
			// code, and "en" is sent in that case.
			params.setLang(Locale.getDefault().getISO3Language());
		} catch (MissingResourceException e) {
			params.setLang("en");
		}
		params.setStartDate(((StatsActivity)getActivity()).getStartDate());
		params.setEndDate(((StatsActivity)getActivity()).getEndDate());
		params.setPeriod(((StatsActivity)getActivity()).getPeriod());
		if(webView.getTag().equals("topWebView"))
		{
			TextView totalNumber = (TextView) getView().findViewWithTag("totalNumber");
			TextView totalSubt = (TextView) getView().findViewWithTag("totalSubt");
			String chart = null;

			// The check comes after the blank load and placeholder hiding. A null page leaves the
			// top chart blank and starts no request.
			if(currentPage == null)
				return;

			// The three checks are exclusive, so at most one sets chart, its color and its
			// subtitle. For example, SESSIONS sets the orange color, the sessions subtitle and the
			// chart name "sessions".
			if(currentPage.name().equals(TrafficType.UNIQUE.name())) {
				totalNumber.setTextColor(StatsMenu.BLUE_COLOR);
				totalSubt.setTextColor(StatsMenu.BLUE_COLOR);
				totalSubt.setText(getString(R.string.stats_total_subt_unique));
				chart = "unique";
			}
			if(currentPage.name().equals(TrafficType.SESSIONS.name())) {
				totalNumber.setTextColor(StatsMenu.ORANGE_COLOR);
				totalSubt.setTextColor(StatsMenu.ORANGE_COLOR);
				totalSubt.setText(getString(R.string.stats_total_subt_sessions));
				chart = "sessions";
			}
			if(currentPage.name().equals(TrafficType.PAGE_VIEWS.name())) {
				totalNumber.setTextColor(StatsMenu.GREEN_COLOR);
				totalSubt.setTextColor(StatsMenu.GREEN_COLOR);
				totalSubt.setText(getString(R.string.stats_total_subt_pageviews));
				chart = "pageviews";
			}
			
			// The number shows a loading text until setStatsChart writes the total or noChart
			// writes "0".
			totalNumber.setText(getString(R.string.stats_loading));			
			
			params.setChart(chart);
		}
		else
		{
			params.setChart("downloads");
		}
		// Runs on the thread pool executor, not the default serial one, so the top and bottom
		// requests started by onResume can run at the same time.
		new GetStatsChartTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// A non-null value means onStop stored a selection earlier. The menu is then set to it and
		// its indicators redrawn before reloading.
		TrafficType newSetting = ((StatsActivity)getActivity()).getCurrentPageTraffic();
		if(newSetting != null) //user has returned
		{
			currentPage = newSetting;
			menu.setSelectedButton(newSetting);
			menu.redrawTriangles();
		}
		
		// When offline, the restored selection is applied but neither chart is requested.
		if(!NetworkUtils.checkConnection(getActivity())) return;
		
		WebView webView = (WebView) getView().findViewWithTag("topWebView");
		loadWebView(webView);
		
		webView = (WebView) getView().findViewWithTag("bottomWebView");		
		loadWebView(webView);
	}

	/**
	 * Routes a fetched result by chart name: "downloads" updates the bottom block and footer, and
	 * any other name updates the top total. A null stats object shows the placeholder for the
	 * matching WebView instead.
	 */
	public void setStatsChart(StatsChart stats, String chartName)
	{
		if(stats != null)
		{
			if(!chartName.equals("downloads")) {
				TextView totalNumber = (TextView) getView().findViewWithTag("totalNumber");
				// A missing total view makes the method return before the top chart is rendered.
				if(totalNumber == null) 
					return;

				totalNumber.setText(String.valueOf(stats.getTotalCounter()));
			} else {
				TextView botTotalNumber = (TextView) getView().findViewWithTag("botTotalNumber");
				GBLog.d(this.getClass().getName(), "is botTotalNumber null? " + (botTotalNumber==null));
				botTotalNumber.setText(String.valueOf(stats.getTotalCounter()));
				((TextView) getView().findViewWithTag("botTotalSubt")).setText(getString(R.string.downloads).toLowerCase(Locale.getDefault()));

				((TextView) getView().findViewWithTag("footerLeftText")).setText(String.valueOf(stats.getAverage()));
				((TextView) getView().findViewWithTag("footerLeftSubt")).setText(getString(R.string.daily_average));

				((TextView) getView().findViewWithTag("footerRightText")).setText(String.valueOf(stats.getGlobal()));
				((TextView) getView().findViewWithTag("footerRightSubt")).setText(getString(R.string.total_downloads));
			}

			WebView webView;
			if(!chartName.equals("downloads"))
				webView = (WebView) getView().findViewWithTag("topWebView");
			else
				webView = (WebView) getView().findViewWithTag("bottomWebView");
			prepareChart(stats, webView, chartName);
		}
		else
		{
			WebView empty;
			if(!chartName.equals("downloads"))
				empty = (WebView) getView().findViewWithTag("topWebView");
			else
				empty = (WebView) getView().findViewWithTag("bottomWebView");
			// Looked up in both cases, but noChart only writes to it for the top WebView.
			TextView totalNumber = (TextView) getView().findViewWithTag("totalNumber");
			noChart(empty, totalNumber);
		}
	}

	/**
	 * Shows the "no data" state. The top chart keeps its container and shows the total as "0",
	 * while the downloads container is hidden completely. The placeholder tagged "no" + WebView
	 * tag is then shown.
	 */
	private void noChart(WebView empty, TextView totalNumber) {
		if(empty.getTag().equals("topWebView"))
			totalNumber.setText("0");
		else
			webBotContainer.setVisibility(View.GONE);
				
		((LinearLayout) (getView().findViewWithTag("no" + empty.getTag()))).setVisibility(View.VISIBLE);
		// Re-enables the menu here because no chart page will load to trigger the client's
		// onPageFinished.
		menu.enableClick();		
	}

	/**
	 * Loads a raw HTML template, builds one data entry per day and fills the template's
	 * placeholders. The result is loaded into the given WebView.
	 */
	public void prepareChart(StatsChart stats,WebView webView, String chart){
		StringBuilder html = new StringBuilder();
	    InputStream in;
	    StringBuilder values = new StringBuilder();

	    if(chart.equals("downloads") )
	    	in = getResources().openRawResource(R.raw.stats_download);
	    else
	    	in = getResources().openRawResource(R.raw.stats_traffic);
	    
	    try {
	        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF8"));
	        String str;
	        // readLine drops line terminators, so the template is joined into a single line. A
	        // read error leaves only the lines read so far.
	        while((str = reader.readLine()) != null){
	            html.append(str);
	        }
	    } catch (IOException e) {
	    } finally {
	        try {
	            in.close();
	        } catch (IOException e) {
	        }
	    }
	    
	    //cast stats values
	    String collectedAt = "";
	    int counter = 0;
	    Calendar cal = Calendar.getInstance();
	    // Dates are parsed from the yyyy-MM-dd form. A string that fails to parse leaves cal at
	    // its previous value, which is the current time for the first entry.
	    DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	    if(chart.equals("downloads")) {
	    	Map downloads = stats.getDownloads();
	    	// The downloads map is raw, so its values must be integral types to satisfy the %d
	    	// conversion below.
	    	for(String key : (Set<String>) downloads.keySet()) {
	    		try {
		    		cal.setTime(format.parse(key));
		    	} catch (ParseException e) {}
				// Calendar.MONTH counts from zero, as JavaScript's Date constructor does, so the
				// month passes through unchanged. A key in the third month produces month 2 in
				// both.
				collectedAt = String.format(Locale.US, "{\"cpt1\":%d,\"date\":\"new Date(%d, %d, %d)\"}", downloads.get(key), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
				
				values.append(collectedAt);
				values.append(",");
	    	}
	    } else {
	    	for(ChartField field : stats.getResults())
			{
				collectedAt = field.getCollectedAt();
				counter = field.getCounter();
				
				try {
					cal.setTime(format.parse(collectedAt));
				} catch (ParseException e) {}
				
				// Locale.US keeps the digits ASCII. For a counter of 42 the entry has the form
				// {"cpt1":42,"date":"new Date(y, m, d)"}, and a comma follows every entry, the
				// last one included.
				collectedAt = String.format(Locale.US, "{\"cpt1\":%d,\"date\":\"new Date(%d, %d, %d)\"}", counter, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
				
				values.append(collectedAt);
				values.append(",");
			}
	    }

	    // [VALUE] receives the joined entries and [INTERVAL] receives the chart interval. Each
	    // replace call swaps every occurrence of its placeholder.
	    String template = html.toString().replace("[VALUE]", values.toString());
	    template = template.replace("[INTERVAL]", String.valueOf(stats.getInterval()));
	    
	    // The color set comes from currentPage, so the downloads chart also takes the colors of
	    // the selected traffic type.
	    if(currentPage.name().equals(TrafficType.UNIQUE.name()))
	    	template = template.replace("[COLORS]", "[\"#00acb8\", \"#019cde\", \"#019cde\"]").replace("[BULLET_COLOR]", "#00acb8");
	    else if(currentPage.name().equals(TrafficType.SESSIONS.name()))
	    	template = template.replace("[COLORS]", "[\"#eb4e01\", \"#019cde\", \"#019cde\"]").replace("[BULLET_COLOR]", "#eb4e01");
	    else	
	    	template = template.replace("[COLORS]", "[\"#73bf03\", \"#019cde\", \"#019cde\"]").replace("[BULLET_COLOR]", "#73bf03");
	    
	    // The asset base URL makes relative paths in the template resolve against the app assets
	    // folder.
	    webView.loadDataWithBaseURL("file:///android_asset", template, "text/html", "utf-8", null);
	}
	
    /**
     * Menu titles whose display text is set at runtime from string resources.
     */
    public enum TrafficType
	{
		UNIQUE, SESSIONS, PAGE_VIEWS; 
		/**
		 * Shared by every fragment instance because enum constants are singletons. The last
		 * setString call wins.
		 */
		private String stringValue;
		
		public void setString(String value)
		{
			stringValue = value;
		}
		
		/**
		 * Returns the localized label rather than the constant name. The code compares name()
		 * whenever it needs the constant's identity.
		 */
		@Override
		public String toString() {
			return stringValue;
			
		}
	}
}
