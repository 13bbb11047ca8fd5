/*
 * Shows the messages of one support thread, passed in the intent, in a pull-to-refresh list and
 * lets the user reply to it. onCreate reads the intent extras and closes the screen if the thread
 * id is unusable. It shows any cached copy of the messages at once, then always starts a refresh
 * through MessagesPullToRefreshListener. setMessages is the single place that installs a message
 * list into the view and ends the refresh indicator. The reply button forwards the same five
 * extras to SupportWriteActivity.
 */
package com.obvizo.mygoodbarber.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.mygoodbarber.adapters.SupportMessageListAdapter;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.SupportMessage;
import com.obvizo.mygoodbarber.datamodels.SupportMessagesList;
import com.obvizo.mygoodbarber.datamodels.SupportThread;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.listeners.MessagesPullToRefreshListener;
import com.obvizo.mygoodbarber.listeners.PullToRefreshListener;
import com.obvizo.mygoodbarber.ui_elements.PullToRefreshListView;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SupportListMessagesActivity extends Activity {

	/**
	 * Thread whose messages are shown; its id names the cache file and its subject is the title.
	 */
	private SupportThread thread;
	private LoginInfo loginInfo;
	private Webzine webzine;
	private ArrayList<Webzine> webzines;
	/**
	 * Opaque value that is only passed on to SupportWriteActivity, never read here.
	 */
	private String returnTo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygb_support_activity_list_messages);
		UiUtils.setStatusBarColor(this);
		UiUtils.hideProgressCircle(this);

		final PullToRefreshListView messageList = (PullToRefreshListView) findViewById(R.id.messages_list);

		//Retrieving data passed through the intent extras
		Intent intent = getIntent();
		webzines = intent.getParcelableArrayListExtra("webzines");
		this.webzine = intent.getParcelableExtra("webzine");
		this.loginInfo = intent.getParcelableExtra("loginInfo");
		this.returnTo = intent.getStringExtra("returnTo");
		this.thread = intent.getParcelableExtra("thread");
		
		// Leaves early when there is no thread, the id fails Utils.isStringValid, or the id is the
		// literal text "null", because the cache path and the refresh both depend on the id.
		if(thread==null || !Utils.isStringValid(thread.getIdThread()) || thread.getIdThread().contentEquals("null") ) {
			Toast.makeText(this, getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		final PullToRefreshListener refreshLisener = new MessagesPullToRefreshListener(this, thread, webzine);
		messageList.setRefreshListener(refreshLisener);
		
		SupportMessagesList messagesList = null;

		try {
			// The cache path is the cache dir plus the thread id plus "_messages.json", so thread
			// id 42 reads "<cacheDir>/42_messages.json". A missing or unparsable file throws
			// IOException, which is ignored and leaves messagesList null.
			messagesList = JsonParserFactory.getObjectMapper().readValue(new File(getCacheDir()+"/"+thread.getIdThread()+"_messages.json"), SupportMessagesList.class);
		} catch (IOException e) {
		}				
		
		// With no cache the progress circle stays up until the refresh delivers data; otherwise
		// the cached messages are shown while the refresh runs.
		if(messagesList==null) {
			UiUtils.showProgressCircle(this);
		} else {
			setMessages(messagesList);
		}
		

		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				View attachmentView = view.findViewWithTag("attachment");
				
				// A row click only counts as an attachment tap when the row has a visible view
				// tagged "attachment" and the last touch point recorded by the list falls inside
				// that view, as tested by UiUtils.isTouchWithinBounds.
				if(attachmentView != null && attachmentView.getVisibility()==View.VISIBLE && UiUtils.isTouchWithinBounds(view, attachmentView, messageList.getTouchX(), messageList.getTouchY(), 10, 5)) {

					String attachment = ((SupportMessage)messageList.getItemAtPosition(position)).getAttachement();
					if(attachment!=null) {

						Uri uri = Uri.parse(attachment);
						Intent browser = new Intent(Intent.ACTION_VIEW).setData(uri);

						// The view intent is only started when some app can handle the URI, so
						// startActivity cannot throw ActivityNotFoundException here.
						if(IntentUtils.canResolveIntent(view.getContext(), browser))
							view.getContext().startActivity(browser);
					}
				}
			}
		});
		
		final LinearLayout leftNavbarButton = (LinearLayout)findViewById(R.id.navbar_button_left);
		UiUtils.prepareNavbarButton(leftNavbarButton, R.drawable.mygb_navbar_button_back, R.string.empty_string);
		leftNavbarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigateUp();
			}
		});
		leftNavbarButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The button is dimmed on press and restored on release; returning false leaves
				// the event unconsumed so the click listener still fires.
				switch (event.getActionMasked()) {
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

		TextView titleView = (TextView) findViewById(R.id.navbar_title_text);
		titleView.setText(UiUtils.beautifyNavbarString(thread.getSubject()));
		UiUtils.beautifyNavbarTitle(titleView);
		
		final LinearLayout rightNavbarButton = (LinearLayout)findViewById(R.id.navbar_button_right);
		UiUtils.prepareNavbarButton(rightNavbarButton, R.drawable.mygb_answer_button, R.string.empty_string);
		rightNavbarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SupportListMessagesActivity.this, SupportWriteActivity.class).
						putExtra("thread", thread).
						putExtra("webzine", webzine).
						putParcelableArrayListExtra("webzines", webzines).
						putExtra("loginInfo", loginInfo).
						putExtra("returnTo", returnTo);
				startActivity(intent);
				UiUtils.forwardTransition(SupportListMessagesActivity.this);
			}
		});
		rightNavbarButton.setOnTouchListener(new View.OnTouchListener() {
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
				return false;
			}
		});

		// Runs even when cached messages were shown, so the list is always brought up to date
		// after the first display.
		refreshLisener.refresh();

	}

	/**
	 * Recreates the list adapter inside the list view by passing a new messages list object
	 * Also notifies the pull to refresh list view that the refresh request is done
	 */
	public void setMessages(SupportMessagesList messages) {
		
		// Each call builds a fresh adapter from the items instead of updating the old one, so the
		// list always reflects exactly the passed object.
		final PullToRefreshListView messageList = (PullToRefreshListView) findViewById(R.id.messages_list);

		SupportMessageListAdapter adapter = new SupportMessageListAdapter(messages.getItems(), loginInfo);		
		messageList.setAdapter(adapter);
		
		// Ends the pull-to-refresh state, also when this runs for the cached list before any pull.
		messageList.notifyRefreshed();
	}

	@Override
	public void onBackPressed() {
		// The hardware back key and the navbar back button share navigateUp so both use the same
		// exit transition.
		navigateUp();
	}

	private void navigateUp()
	{
		finish();
		UiUtils.backTransition(this);
	}

}
