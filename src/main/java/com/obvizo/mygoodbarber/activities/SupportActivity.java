/*
 * Lists a webzine's support threads. onCreate reads the webzine, webzines, loginInfo and returnTo
 * extras and tries a cached threads JSON file in the cache directory. If the file parses,
 * setThreads shows the list; otherwise a progress circle appears. It then builds the navbar
 * buttons and the tab bar and asks the refresh listener, which holds this activity, the login and
 * the webzine, to refresh. The write button, each thread tap and back all start another activity
 * carrying the same webzines, loginInfo and returnTo extras, plus webzine for the write button and
 * thread taps.
 */
package com.obvizo.mygoodbarber.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.mygoodbarber.adapters.SupportThreadListAdapter;
import com.obvizo.mygoodbarber.datamodels.LoginAndWebzines;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.SupportThread;
import com.obvizo.mygoodbarber.datamodels.SupportThreadList;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.listeners.ThreadsPullToRefreshListener;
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

/**
 * Support activity which displays the list of support threads of a webzine
 */
public class SupportActivity extends Activity {
	private static final String TAG = SupportActivity.class.getSimpleName();
	
	private SupportThreadList threads;
	private Webzine webzine;
	private ArrayList<Webzine> webzines;
	private LoginInfo loginInfo;
	private String returnTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygb_support_activity);
		UiUtils.setStatusBarColor(this);
		UiUtils.hideProgressCircle(this);
		
		Intent intent = getIntent();
		webzine = intent.getParcelableExtra("webzine");
		webzines = intent.getParcelableArrayListExtra("webzines");
		loginInfo = intent.getParcelableExtra("loginInfo");
		returnTo = intent.getStringExtra("returnTo");

		PullToRefreshListView threadsList = (PullToRefreshListView) findViewById(R.id.threads_list);
		ThreadsPullToRefreshListener refreshListener = new ThreadsPullToRefreshListener(this, loginInfo, webzine);
		
		threadsList.setRefreshListener(refreshListener);
		
		// Reads "<cacheDir>/<identifiant>_threads.json". A missing or unparsable file raises
		// IOException, which is logged and leaves threads null.
		try {
			threads = JsonParserFactory.getObjectMapper()
				.readValue(
					new File(getCacheDir() + 
					"/" + 
					webzine.getIdentifiant() + 
					"_threads.json"),
					SupportThreadList.class
				);
		} catch (IOException ex) {
			GBLog.e(TAG, ex.getMessage(), ex);
		}
		
		// Without a cache the progress circle stays up until fresh data arrives.
		if (threads != null) {
			setThreads(threads, this);
		} else {
			UiUtils.showProgressCircle(this);
		}
		
		/**
		 * Back button
		 */
		LinearLayout backButton = (LinearLayout) findViewById(R.id.navbar_button_left);
		UiUtils.prepareNavbarButton(backButton, R.drawable.mygb_navbar_button_back_togrid);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		backButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getActionMasked()) {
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
		
		/**
		 * Webzine name title
		 */
		TextView v = (TextView) findViewById(R.id.navbar_title_text);
		v.setText(UiUtils.beautifyNavbarString(webzine.getName()));
		UiUtils.beautifyNavbarTitle(v);
		
		/**
		 * Write a new thread
		 */
		LinearLayout writeButton = (LinearLayout) findViewById(R.id.navbar_button_right);
		UiUtils.prepareNavbarButton(writeButton, R.drawable.mygb_navbar_button_write);
		writeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SupportActivity.this, SupportWriteActivity.class)
					.putExtra("webzine", webzine)
					.putParcelableArrayListExtra("webzines", webzines)
					.putExtra("loginInfo", loginInfo)
					.putExtra("returnTo", returnTo);
				startActivity(intent);
				UiUtils.forwardTransition(SupportActivity.this);
			}
		});
		writeButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getActionMasked()) {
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
		
		/**
		 * Footer
		 */
		RelativeLayout supportContainer = (RelativeLayout) findViewById(R.id.support_container);
		// The fourth of the four tabs is the one marked ON.
		UiUtils.buildAndAttachTabBar(
				supportContainer,
				this,
	    		new TabBar.State[] {TabBar.State.OFF, TabBar.State.OFF, TabBar.State.OFF, TabBar.State.ON},
	    		new LoginAndWebzines(loginInfo, webzines),
	    		webzine,
	    		returnTo);

		// The refresh runs even when cached threads were shown, so the cache only fills the screen
		// in the meantime.
		refreshListener.refresh();
	}
	
	/**
	 * Filters the threads and binds them to the list. Each row opens that thread's messages, and
	 * the empty-state views are hidden. activity is used only for the forward transition.
	 */
	public void setThreads(SupportThreadList threads, Activity activity) {
		final PullToRefreshListView threadsList = initListView();
		
		cleanThreadList(threads);
		
		threadsList.setAdapter(
				new SupportThreadListAdapter(
						SupportActivity.this,
						R.layout.mygb_support_thread_list_adapter,
						threads.getItems()));
		threadsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GBLog.d(getClass().getName(), "onItemClick");
				
				// Reset the pull-to-refresh state before leaving
				threadsList.setState(PullToRefreshListView.State.IDLE);
				
				// The clicked item is cast to SupportThread and passed on with the shared extras.
				Intent intent = new Intent(view.getContext(), SupportListMessagesActivity.class)
					.putParcelableArrayListExtra("webzines", webzines)
					.putExtra("webzine", webzine)
					.putExtra("loginInfo", loginInfo)
					.putExtra("returnTo", returnTo)
					.putExtra("thread", (SupportThread) (threadsList.getItemAtPosition(position)));
				startActivity(intent);
				UiUtils.forwardTransition(activity);
			}
		});
		
		threadsList.notifyRefreshed();
		
		hideUnusedUIStuff();
	}
	
	private PullToRefreshListView initListView() {
		final PullToRefreshListView threadsList = (PullToRefreshListView) findViewById(R.id.threads_list);
		threadsList.setHeaderDividersEnabled(false);
		// Colour drawn above the list when it is pulled past its top.
		threadsList.setOverscrollHeader(new ColorDrawable(Color.parseColor("#f1f1f1")));
		threadsList.setVisibility(View.VISIBLE);
		return threadsList;
	}

	/**
	 * Hides the empty-state views once the thread list is shown
	 */
	private void hideUnusedUIStuff() {
		findViewById(R.id.nothing_to_report).setVisibility(View.GONE);

		findViewById(R.id.no_push).setVisibility(View.GONE);
		findViewById(R.id.support_bottle).setVisibility(View.GONE);
		findViewById(R.id.nothing_to_report).setVisibility(View.GONE);

		findViewById(R.id.if_you_need_help).setVisibility(View.GONE);
	}
	
	/**
	 * Rebuilds items from the array, dropping every thread whose status is "deleted": three
	 * threads with one deleted leave two items. If the array is null the existing items are kept,
	 * and a null item list becomes an empty one, so the adapter never receives null.
	 */
	private void cleanThreadList(SupportThreadList threads) {
		if (threads.getArray() != null) {
			List<SupportThread> threadItems = new ArrayList<SupportThread>();
			for (SupportThread thread : threads.getArray()) {
				if (!thread.getStatus().equals("deleted"))
					threadItems.add(thread);
			}
			threads.setItems(threadItems);
		}
		if (threads.getItems() == null) {
			threads.setItems(new ArrayList<SupportThread>());
		}
	}
	
	@Override
	public void onBackPressed() {
		navigateUp();
	}	
	
	/**
	 * Navigate up to the parent activity
	 */
	private void navigateUp() {
		// Starts a fresh grid activity with the shared extras instead of calling finish, so this
		// activity is not closed here.
		Intent intent = new Intent(this, WebzineGridActivity.class);
		intent
			.putParcelableArrayListExtra("webzines", webzines)
			.putExtra("loginInfo", loginInfo)
			.putExtra("returnTo", returnTo);
		this.startActivity(intent);
		UiUtils.backTransition(this);
	}
}
