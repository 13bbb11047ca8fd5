/*
 * Shows a webzine's statistics in a swipeable pager, using the webzine, login info, webzine list
 * and return target taken from the launching intent. A build of "0" gives a single no-stats page.
 * Otherwise there is one traffic page, or traffic plus social pages when the offer is "full". The
 * gear button opens StatsSettingsActivity with request code 5883 and the current period, and
 * onActivityResult stores the chosen period and recomputes the from/to span. The current period
 * and span are exposed through public getters. Settings are usable only on page 0, the paging dots
 * are redrawn on every page change, and two helpers write bitmaps or strings into WebCacheManager
 * keyed by URL.
 */
package com.obvizo.mygoodbarber.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.obvizo.mygoodbarber.activities.StatsSettingsActivity.Period;
import com.obvizo.mygoodbarber.datamodels.LoginAndWebzines;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.fragments.NoStatsFragment;
import com.obvizo.mygoodbarber.fragments.StatsSocialFragment;
import com.obvizo.mygoodbarber.fragments.StatsSocialFragment.SocialType;
import com.obvizo.mygoodbarber.fragments.StatsTrafficFragment;
import com.obvizo.mygoodbarber.fragments.StatsTrafficFragment.TrafficType;
import com.obvizo.mygoodbarber.ui_elements.TabBar.State;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.mygoodbarber.utils.UiUtils.CircleType;
import com.obvizo.mygoodbarber.utils.WebCacheManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class StatsActivity extends FragmentActivity {

	private Webzine mWebzine;
	private ArrayList<Webzine> mWebzines;
	private LoginInfo mLoginInfo;
	private String mReturnTo;

	/**
	 * Default period; setDateSpan at the end of onCreate fills from and to for it.
	 */
	private Period mPeriod = Period.DAYS7;
	/**
	 * Both stay null until setDateSpan runs, and for CUSTOM they come only from the settings
	 * result intent.
	 */
	private Calendar from;
	private Calendar to;

	private ViewPager mPager;
	private FragmentPagerAdapter adapter;
	private LinearLayout mPagingIndicator;
	
	
	/**
	 * Only stored and returned through the setters and getters below.
	 */
	private SocialType mCurrentPageSocial;
	private TrafficType mCurrentPageTraffic;

	//returning from stats settings activity
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 5883 matches the request code used by the gear button, and a null result intent leaves
		// the period and span unchanged.
		if (requestCode == 5883 && data != null)
		{
			// A result without "choice" keeps the previous period but still recomputes the span
			// below.
			if (data.getSerializableExtra("choice") != null)
			{
				mPeriod = (Period) data.getSerializableExtra("choice");
			}
			
			// setDateSpan has no CUSTOM branch, so these intent dates are kept exactly as
			// received.
			if (mPeriod == Period.CUSTOM)
			{
				//custom days - extract the dates from the result intent
				from = (Calendar) data.getSerializableExtra("from");
				to = (Calendar) data.getSerializableExtra("to");
			}
			
			setDateSpan();
			GBLog.d(getClass().getName(), "period: " + mPeriod);
		}
		
	}

	//set the 'to' and 'from' Calendars according to the selected period
	public void setDateSpan()
	{
		GBLog.d(getClass().getName(), "setDateSpan, period:" + mPeriod);
		
		// Trace on day 10 of a month: to becomes day 9 at the current time of day, and from
		// becomes midnight of day 3, one week before today.
		if (mPeriod == Period.DAYS7)
		{
			//last 7 days = this week
			to = Calendar.getInstance();
			from = new GregorianCalendar(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
			
			//remove today and the furthest week
			to.add(Calendar.DAY_OF_MONTH, -1);
			from.add(Calendar.WEEK_OF_YEAR, -1);
		}
		else if (mPeriod == Period.DAYS30)
		{
			//last 30 days
			to = Calendar.getInstance();
			// From starts at midnight today and moves 30 days back, so on day 10 it lands 20 days
			// into the previous month; Calendar.add rolls the month and year as needed.
			from = new GregorianCalendar(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
			
			//remove today and the furthest month
			to.add(Calendar.DAY_OF_MONTH, -1);
			from.add(Calendar.DAY_OF_YEAR, -30);
		}
		else if (mPeriod == Period.THISMONTH)
		{
			to = Calendar.getInstance(Locale.getDefault());
			// The clone keeps the current time of day, and only its date is moved to the 1st.
			from = (Calendar) to.clone();
			
			// On the 1st, to stays today rather than moving into the previous month, so from and
			// to fall on the same day.
			if (to.get(Calendar.DAY_OF_MONTH) > 1)
				to.add(Calendar.DAY_OF_MONTH, -1);
			
			from.set(Calendar.DATE, from.getActualMinimum(Calendar.DATE));
		}
		else if (mPeriod == Period.LASTMONTH)
		{
			Calendar today = Calendar.getInstance();
			// Both ends start from midnight today; add(MONTH, -1) also rolls January back to
			// December of the previous year.
			to = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
			to.add(Calendar.MONTH, -1);
			// If today is the 31st and the previous month has 30 days, add clamps to the 30th, and
			// getActualMaximum then keeps the month's true last day.
			to.set(Calendar.DATE, to.getActualMaximum(Calendar.DATE));

			from = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
			from.add(Calendar.MONTH, -1);
			// Same construction as to, but pinned to the 1st of the previous month.
			from.set(Calendar.DATE, from.getActualMinimum(Calendar.DATE));
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygb_stats_activity);
		
		//change status bar color
		UiUtils.setStatusBarColor(StatsActivity.this);
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.stats_container);

		Intent i = getIntent();
		// mWebzine is dereferenced below for the title and build check, so the launching intent
		// must carry "webzine".
		mWebzine = i.getParcelableExtra("webzine");
		mLoginInfo = i.getParcelableExtra("loginInfo");
		mWebzines = i.getParcelableArrayListExtra("webzines");
		mReturnTo = i.getStringExtra("returnTo");

		// left nav button
		LinearLayout lnBtn = (LinearLayout) findViewById(R.id.navbar_button_left);
		// The left button goes back through onBackPressed, which also relaunches the grid.
		UiUtils.prepareNavbarButton(lnBtn, R.drawable.mygb_navbar_button_back_togrid);
		lnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		// Dims on press and restores on release; returning false lets the click listener still
		// receive the tap.
		lnBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getActionMasked())
				{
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

		// set navbar title
		TextView title = (TextView) findViewById(R.id.navbar_title_text);
		title.setText(UiUtils.beautifyNavbarString(mWebzine.getName()));
		UiUtils.beautifyNavbarTitle(title);
		
		final FragmentActivity thisActivity = this;
		
		// right nav button
		LinearLayout rnBtn = (LinearLayout) findViewById(R.id.navbar_button_right);
		UiUtils.prepareNavbarButton(rnBtn, R.drawable.mygb_navbar_button_gear);
		rnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sends the current period, plus the custom span when it is CUSTOM, under the same
				// keys onActivityResult reads back.
				Intent i = new Intent(thisActivity, StatsSettingsActivity.class);
				
				i.putExtra("choice", mPeriod);
				
				if (mPeriod == Period.CUSTOM)
					i.putExtra("from", from).putExtra("to", to);
				
				thisActivity.startActivityForResult(i, 5883);
				UiUtils.popInTransition(thisActivity);
			}
		});
		
		rnBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getActionMasked())
				{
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
		
		//hidden until the stats view is built
		rnBtn.setVisibility(View.GONE);
		
		
		
		// The gear button was just hidden; only buildStatsView makes it visible again, so it stays
		// hidden in the no-stats case.
		if (mWebzine.getBuild().equals("0"))
		{
			buildNoStatsView();
		}
		else
		{
			buildStatsView();
		}
		
		
		//attach tabbar
		UiUtils.buildAndAttachTabBar(rl, this, new State[]{State.ON, State.OFF, State.OFF, State.OFF}, new LoginAndWebzines(mLoginInfo, mWebzines), mWebzine, mReturnTo);
		
		// set default dateSpan in place
		setDateSpan();
	}
	
	
	public void buildStatsView()
	{
		
		LinearLayout rnBtn = (LinearLayout) findViewById(R.id.navbar_button_right);
		rnBtn.setVisibility(View.VISIBLE);
		
		//2 pages with the full offer, 1 otherwise
		
		
		if (mWebzine.getOffer().equals("full"))
		{
			// A "full" offer gets two pages, traffic then social; any other offer gets only the
			// traffic page.
			adapter = new StatsAdapter(getSupportFragmentManager(), 2);
		}
		else
		{
			adapter = new StatsAdapter(getSupportFragmentManager(), 1);
		}
		
		
		mPager = (ViewPager) findViewById(R.id.stats_pager);
		// Page 0 is always the traffic page, so settings are enabled there and disabled on the
		// social page.
		mPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				//enable settings on the traffic page only
				if (arg0 == 0)
				{
					enableSettings();
				}
				else
				{
					disableSettings();
				}
				
				drawPagingIndicator();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		mPagingIndicator = (LinearLayout) findViewById(R.id.paging_indicator);
		mPagingIndicator.setBackgroundColor(Color.parseColor("#AAbfe7ff"));
		// Runs before setAdapter, so getCurrentItem is still 0 and the first dot starts
		// highlighted; adapter must already be assigned because the dot count comes from it.
		drawPagingIndicator();
		
		mPager.setAdapter(adapter);
	}
	
	public void buildNoStatsView()
	{
		// Neither adapter nor mPagingIndicator is set on this path, so drawPagingIndicator and the
		// settings toggles must not run in no-stats mode.
		mPager = (ViewPager) findViewById(R.id.stats_pager);
		mPager.setAdapter(new NoStatsAdapter(getSupportFragmentManager()));
	}

	private void navigateUp() {
		// Passes back the list, login and return target this activity received, so the grid can
		// rebuild its state.
		Intent i = new Intent(StatsActivity.this, WebzineGridActivity.class);
		i.putParcelableArrayListExtra("webzines", mWebzines).putExtra("loginInfo", mLoginInfo).putExtra("returnTo", mReturnTo);
		
		startActivity(i);
		UiUtils.backTransition(StatsActivity.this);
	}
	
	@Override
	public void onBackPressed() {
		// super finishes this activity first, then the grid is started with a back transition.
		super.onBackPressed();
		navigateUp();
	}

	public Period getPeriod()
	{
		return mPeriod;
	}
	
	public Calendar getStartDate()
	{
		return from;
	}
	
	public Calendar getEndDate()
	{
		return to;
	}
	
	public Webzine getWebzine()
	{
		return mWebzine;
	}
	
	public static class NoStatsAdapter extends FragmentPagerAdapter
	{

		public NoStatsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			// One page whatever the position, since getCount is fixed at 1.
			return NoStatsFragment.getInstance();
		}

		@Override
		public int getCount() {
			return 1;
		}
	}
	
	public static class StatsAdapter extends FragmentPagerAdapter
	{
		private int mNum;
		public StatsAdapter(FragmentManager fm, int num)
		{
			super(fm);
			mNum = num;
		}

		@Override
		public int getCount() {
			return mNum;
		}

		@Override
		public Fragment getItem(int pos) {
			// With 2 pages, position 0 is traffic and 1 is social; any other count yields traffic
			// for every position.
			if (mNum == 2)
			{
				if (pos == 0)
				{
					return new StatsTrafficFragment();
				}
				else
				{
					return new StatsSocialFragment();
				}
			}
			else
			{
				return new StatsTrafficFragment();
			}
			
		}
	}
	
	public void drawPagingIndicator()
	{
		// Rebuilt from scratch on each call: one dot per adapter page, blue for the current item
		// and gray for the rest.
		mPagingIndicator.removeAllViews();
		
		GradientDrawable blueCircle = UiUtils.circleFactory(CircleType.BLUE, this);
		GradientDrawable grayCircle = UiUtils.circleFactory(CircleType.GRAY, this);
		
		LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 10dp on both sides; one params object and two drawables are shared by every dot.
		params.setMargins(UiUtils.dpToPixels(10, this), 0, UiUtils.dpToPixels(10, this), 0);
		
		for (int i=0; i < adapter.getCount(); i++)
		{
			ImageView img = new ImageView(this);
			if (i == mPager.getCurrentItem())
				img.setImageDrawable(blueCircle);
			else
				img.setImageDrawable(grayCircle);
			
			img.setLayoutParams(params);
			mPagingIndicator.addView(img);
		}
	}
	
	//cache a bitmap to local cache
	public void cacheBitmapAsset(String url, Bitmap b)
	{
		GBLog.d(getClass().getName(), "caching:" + url);
		//cache for webcacheclient retrieval
		WebCacheManager cm = WebCacheManager.getInstance(getApplicationContext());
		
		ByteArrayOutputStream stream =  new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the bytes stored under
		// url.
		b.compress(Bitmap.CompressFormat.PNG, 100, stream);
		cm.storeToCache(url, stream.toByteArray());
	}

	//cache a string as asset
	public void cacheJsAsset(String url, String data)
	{
		GBLog.d(getClass().getName(), "caching:" + url);
		//cache for webcacheclient retrieval
		WebCacheManager cm = WebCacheManager.getInstance(getApplicationContext());
	
		try
		{
			// UTF-8 is a charset every Java platform must support, so the empty catch is not
			// reached in practice.
			cm.storeToCache(url, data.getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException e1) {};
	}
	
	public void enableSettings()
	{
		LinearLayout rnBtn = (LinearLayout) findViewById(R.id.navbar_button_right);
		// Only clickability and alpha change; visibility is left as buildStatsView set it.
		rnBtn.setClickable(true);
		UiUtils.alphaDimHi(rnBtn);
	}
	
	public void disableSettings()
	{
		LinearLayout rnBtn = (LinearLayout) findViewById(R.id.navbar_button_right);
		rnBtn.setClickable(false);
		// Dimmed and made unclickable, but the button stays visible.
		UiUtils.alphaDimLow(rnBtn);
	}

	public void setCurrentPageSocial(SocialType mCurrentPageSocial) {
		this.mCurrentPageSocial = mCurrentPageSocial;
	}

	public SocialType getCurrentPageSocial() {
		return mCurrentPageSocial;
	}

	public void setCurrentPageTraffic(TrafficType mCurrentPageTraffic) {
		this.mCurrentPageTraffic = mCurrentPageTraffic;
	}

	public TrafficType getCurrentPageTraffic() {
		return mCurrentPageTraffic;
	}
}
