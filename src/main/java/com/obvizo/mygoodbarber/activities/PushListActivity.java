/*
 * Shows one webzine's push notifications as a paged, pull-to-refresh list, with a back button, a
 * write button, a tab bar and a monthly quota bar. onCreate reads the webzine, webzine list, login
 * info and return target from the intent. It then either loads the list at once (offer "full") or
 * runs GetPushCountTask first behind a progress circle. getList shows a cached JSON copy if one
 * exists and then asks the refresh listener for fresh data. Pages come back through setPushList,
 * which fills or extends the shared notifications list, updates the adapter's page and clears the
 * refreshingPage flag so the scroll listener can ask for the next page. showQuota and hidePushList
 * are public, so callers outside this class can show the monthly count or switch to the over-quota
 * screen.
 */
package com.obvizo.mygoodbarber.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.mygoodbarber.adapters.PushListAdapter;
import com.obvizo.mygoodbarber.asynctasks.GetPushCountTask;
import com.obvizo.mygoodbarber.datamodels.LoginAndWebzines;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.Notification;
import com.obvizo.mygoodbarber.datamodels.PushList;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.listeners.PushListPullToRefreshListener;
import com.obvizo.mygoodbarber.ui_elements.PullToRefreshListView;
import com.obvizo.mygoodbarber.ui_elements.TabBar;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PushListActivity extends Activity {

	private Webzine				webzine;
	private ArrayList<Webzine>	webzines;
	/**
	 * Backs the adapter created for page 1; later pages are appended to this same list so
	 * notifyDataSetChanged shows them.
	 */
	private List<Notification>	notifications;
	private LoginInfo			loginInfo;

	/**
	 * Last value given to showQuota, and 0 until then; it is passed on to PushWriteActivity when
	 * the write button is used.
	 */
	private long				quota;

	/**
	 * Last page applied by setPushList; starts at 1 and is what the scroll listener compares with
	 * the adapter's page.
	 */
	private int					currentPage	= 1;
	/**
	 * Once true, refresh stops sending requests.
	 */
	private boolean				lastPage;
	/**
	 * Set before a next-page request and cleared at the end of setPushList, so repeated scroll
	 * events don't request the same page twice.
	 */
	private boolean				refreshingPage;
	private String				returnTo;

	private PushListPullToRefreshListener	refreshListener;
	/**
	 * Lets the anonymous listeners below refer to the activity.
	 */
	private final PushListActivity			callerActivity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mygb_push_list_activity);

		UiUtils.setStatusBarColor(this);

		RelativeLayout container = (RelativeLayout) findViewById(R.id.push_container);

		Intent intent = getIntent();

		webzine = intent.getParcelableExtra("webzine");
		webzines = intent.getParcelableArrayListExtra("webzines");
		loginInfo = intent.getParcelableExtra("loginInfo");
		returnTo = intent.getStringExtra("returnTo");

		PullToRefreshListView pushList = (PullToRefreshListView) findViewById(R.id.push_list);
		refreshListener = new PushListPullToRefreshListener(this, webzine);

		pushList.setRefreshListener(refreshListener);
		pushList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					// Load the next page once the last item is reached
					if(view.getLastVisiblePosition() == view.getAdapter().getCount() - 1 && !refreshingPage && ((PushListAdapter) ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter()).getCurrentPage() == currentPage) {
						// Requests the next page only when the last row is visible, no request is
						// pending, and the adapter already shows currentPage. For example, with
						// currentPage 2 and adapter page 2 this asks for page 3. getCount includes
						// the header rows, because the adapter is wrapped in a
						// HeaderViewListAdapter.
						refreshingPage = true;
						refresh(currentPage + 1);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

		});

		// Offers other than "full" show the progress circle and start the count task instead of
		// loading the list here.
		if(webzine.getOffer().equals("full")) {
			getList(true);
		}
		else {
			UiUtils.showProgressCircle(this);
			new GetPushCountTask(this, webzine).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webzine);
		}

		// A build of "0" hides the push history text; the same value disables the write button
		// below.
		if(webzine.getBuild().equals("0")) {
			((TextView) findViewById(R.id.push_history)).setVisibility(View.GONE);
		}

		// Prépare le bouton gauche de la navbar
		LinearLayout backButton = (LinearLayout) findViewById(R.id.navbar_button_left);
		UiUtils.prepareNavbarButton(backButton, R.drawable.mygb_navbar_button_back_togrid);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Dims the button on press and restores it on release; returning false lets the click
		// listener still fire.
		backButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch(event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						UiUtils.alphaDimLow(view);
						break;
					case MotionEvent.ACTION_UP:
						UiUtils.alphaDimHi(view);
						break;
				}
				return false;
			}
		});

		// Prépare le titre de la navbar
		TextView title = (TextView) findViewById(R.id.navbar_title_text);
		title.setText(UiUtils.beautifyNavbarString(webzine.getName()));
		UiUtils.beautifyNavbarTitle(title);

		// Prépare le bouton droit de la navbar
		LinearLayout boutonDroit = (LinearLayout) findViewById(R.id.navbar_button_right);
		UiUtils.prepareNavbarButton(boutonDroit, R.drawable.mygb_navbar_button_write);
		// Only a built webzine gets a working write button; otherwise the button stays dimmed and
		// has no click listener.
		if(!webzine.getBuild().equals("0")) {
			boutonDroit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent write = new Intent(callerActivity, PushWriteActivity.class);
					write.putExtra("webzine", webzine);
					write.putParcelableArrayListExtra("webzines", webzines);
					write.putExtra("loginInfo", loginInfo);
					write.putExtra("returnTo", returnTo);
					write.putExtra("quota", quota);

					callerActivity.startActivity(write);

					UiUtils.forwardTransition(callerActivity);
				}
			});
			boutonDroit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					switch(event.getActionMasked()) {
						case MotionEvent.ACTION_DOWN:
							UiUtils.alphaDimLow(view);
							break;
						case MotionEvent.ACTION_UP:
							UiUtils.alphaDimHi(view);
							break;
					}
					return false;
				}
			});
		} else {
			UiUtils.alphaDimLow(boutonDroit);
		}

		// Marks the second tab as the active one.
		TabBar.State[] state = {TabBar.State.OFF, TabBar.State.ON, TabBar.State.OFF, TabBar.State.OFF};
		UiUtils.buildAndAttachTabBar(container, this, state, new LoginAndWebzines(loginInfo, webzines), webzine, returnTo);
	}

	/**
	 * Shows cached data first, if any, so the screen isn't empty while the network refresh for the
	 * current page runs.
	 */
	public void getList(boolean displayProgressWheel) {
		PushList pushList = null;
		try {
			// The cache file is named by webzine id, e.g. <cacheDir>/42_pushlist.json. A missing
			// or unreadable file throws IOException and leaves pushList null.
			pushList = JsonParserFactory.getObjectMapper().readValue(new File(getCacheDir() + "/" + webzine.getWebzineId() + "_pushlist.json"), PushList.class);
		} catch(IOException e) {
			// No cached list available
		}
		if(pushList != null) {
			setPushList(pushList, currentPage);
		} else if(displayProgressWheel) {
			UiUtils.showProgressCircle(this);
		}
		// The refresh runs whether or not a cached copy was shown.
		refresh(currentPage);
	}

	/**
	 * Page 1 relies on the pull-to-refresh indicator, while later pages also show the rotating
	 * paging animation.
	 */
	private void refresh(int page) {
		GBLog.d(getClass().getName(), "refreshing page " + page);
		if(!lastPage) {
			refreshListener.refresh(page);
			if(page != 1) {
				startAnimation();
			}
		}
	}

	public void startAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.mygb_infinite_rotation);
		((RelativeLayout) findViewById(R.id.paging_animation)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.gb_animated_logo)).startAnimation(animation);
	}

	public void stopAnimation() {
		((ImageView) findViewById(R.id.gb_animated_logo)).clearAnimation();
		((RelativeLayout) findViewById(R.id.paging_animation)).setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		navigateUp();
	}

	/**
	 * Starts a new WebzineGridActivity carrying the same webzines, login info and return target,
	 * instead of only finishing this activity.
	 */
	private void navigateUp() {
		Intent goBack = new Intent(this, WebzineGridActivity.class);
		goBack.putParcelableArrayListExtra("webzines", webzines).putExtra("loginInfo", loginInfo).putExtra("returnTo", returnTo);
		startActivity(goBack);
		UiUtils.backTransition(this);
	}

	/**
	 * Applies one page of results; currentPage is updated before anything else, even when the page
	 * turns out empty.
	 */
	public void setPushList(PushList pushList, int newPage) {

		currentPage = newPage;

		GBLog.d(getClass().getName(),
				"pushes < quota.getMax() || webzine.getOffer().equals(\"full\")");

		PullToRefreshListView pushListView = (PullToRefreshListView) findViewById(R.id.push_list);

		// Uses the list branch only for a non-empty page that is within the last page. For
		// example, with getLastPage 3, page 4 goes to the empty-state branch.
		if(pushList.getNotifications() != null && !pushList.getNotifications().isEmpty() && newPage <= pushList.getLastPage()) {
			GBLog.d(getClass().getName(), "pushList.getNotifications() != null");
			findViewById(R.id.push_patience).setVisibility(View.GONE);
			findViewById(R.id.no_push_icon).setVisibility(View.GONE);
			findViewById(R.id.if_you_need_help).setVisibility(View.GONE);
			findViewById(R.id.push_history).setVisibility(View.GONE);
			findViewById(R.id.push_title).setVisibility(View.GONE);
			findViewById(R.id.no_push).setVisibility(View.GONE);

			// Page 1 replaces the list and creates a new adapter; any later page is appended to
			// the existing list.
			if(newPage == 1) {
				notifications = pushList.getNotifications();

				pushListView.setAdapter(new PushListAdapter(this, R.layout.mygb_push_list_adapter, notifications, currentPage));
				pushListView.setVisibility(View.VISIBLE);
			}
			else
			{
				List<Notification> notifs = pushList.getNotifications();

				if (notifs!=null)
				{
					notifications.addAll(notifs);
					// setCurrentPage lets the scroll listener see that this page has arrived,
					// which allows the next request.
					PushListAdapter adapter = (PushListAdapter) ((HeaderViewListAdapter) pushListView.getAdapter()).getWrappedAdapter();
					adapter.setCurrentPage(newPage);
					adapter.notifyDataSetChanged();
				}
				else
				{
					lastPage = true;
				}
			}
		}
		else {
			// Empty result: a built webzine hides every placeholder, while an unbuilt one shows
			// the patience text and icon.
			GBLog.d(getClass().getName(), "pushList.getNotifications() == null");
			findViewById(R.id.no_push).setVisibility(View.GONE);
			if(!webzine.getBuild().equals("0")) {
				GBLog.d(getClass().getName(), "webzine has been built");
				((TextView) findViewById(R.id.push_patience)).setVisibility(View.GONE);
				((ImageView) findViewById(R.id.no_push_icon)).setVisibility(View.GONE);
				findViewById(R.id.push_title).setVisibility(View.GONE);
				findViewById(R.id.if_you_need_help).setVisibility(View.GONE);
			} else {
				GBLog.d(getClass().getName(), "webzine has not been built");
				((TextView) findViewById(R.id.push_patience)).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.no_push_icon)).setVisibility(View.VISIBLE);
			}
		}

		// The quota bar appears only for the "standard" offer on a built webzine with a
		// notification list, using the stored quota value.
		if(webzine.getOffer().equals("standard") && !webzine.getBuild().equals("0") && pushList.getNotifications() != null) {
			showQuota(quota);
		}

		// Runs in both branches, so the pull state, pending flag, progress circle and paging
		// animation are always reset.
		pushListView.notifyRefreshed();

		refreshingPage=false;

		UiUtils.hideProgressCircle(this);
		stopAnimation();
	}

	/**
	 * Stores the count and shows e.g. "<push_this_month> 12/50 <push_received>" with 50 from
	 * getPushMax. The list is given new wrap-content layout params that place it below the bar.
	 */
	public void showQuota(long quota) {
		this.quota = quota;
		((TextView) findViewById(R.id.quota_bar)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.quota_bar)).setText(getString(R.string.push_this_month) + " " + quota + "/" + webzine.getPushMax() + " " + getString(R.string.push_received));

		PullToRefreshListView list = (PullToRefreshListView) findViewById(R.id.push_list);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, findViewById(R.id.quota_bar).getId());
		list.setLayoutParams(params);
	}

	/**
	 * Switches to the over-quota screen: it swaps the clock image and texts, removes the write
	 * button, and shows the help text only when the build is "0".
	 */
	public void hidePushList() {
		GBLog.d(getClass().getName(), "OVER QUOTA");
		((ImageView) findViewById(R.id.push_clock)).setImageResource(R.drawable.mygb_over_quota);
		((TextView) findViewById(R.id.push_history)).setText(getString(R.string.push_over_quota));
		((TextView) findViewById(R.id.no_push)).setText(String.format(getString(R.string.push_over_quota_sub), webzine.getPushMax(), webzine.getDaysLeft()));

		View writeButton = findViewById(R.id.navbar_button_right);
		writeButton.setClickable(false);
		writeButton.setVisibility(View.GONE);

		findViewById(R.id.push_patience).setVisibility(View.GONE);
		findViewById(R.id.no_push_icon).setVisibility(View.GONE);
		findViewById(R.id.push_title).setVisibility(View.GONE);
		if(webzine.getBuild().equals("0")) {
			findViewById(R.id.if_you_need_help).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.if_you_need_help).setVisibility(View.GONE);
		}
	}
}
