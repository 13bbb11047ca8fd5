/*
 * Shows a list of users handed in by the caller, titled "last registered" or "last logged in"
 * according to the userType extra. onCreate reads the UsersList, Webzine and UserType extras, then
 * passes the users and the type to a StatsUsersDetailsListFragment as arguments. The fragment is
 * added only on first creation and only when the list has users; an empty list gets a toast
 * instead. getWebzine exposes the webzine from the intent, and back simply finishes the activity.
 */
package com.obvizo.mygoodbarber.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.mygoodbarber.asynctasks.GetUsersListTask;
import com.obvizo.mygoodbarber.datamodels.UsersList;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.fragments.StatsUsersDetailsListFragment;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;

public class StatsUsersDetailsActivity extends FragmentActivity {

	private UsersList users;
	private Webzine webzine;
	private GetUsersListTask.UserType userType;

	private StatsUsersDetailsListFragment details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygb_stats_users_details_activity);
		UiUtils.setStatusBarColor(this);

		Intent previous = getIntent();
		users = previous.getParcelableExtra("usersDetails"); 
		webzine	= previous.getParcelableExtra("webzine");
		userType = (GetUsersListTask.UserType) previous.getSerializableExtra("userType");
		
		// users is dereferenced here and below, so the "usersDetails" extra must be present.
		GBLog.d(getClass().getName(), users.toString());
		
		details = new StatsUsersDetailsListFragment();

		Bundle bundle = new Bundle();
		bundle.putParcelable("usersDetails", users);
		bundle.putSerializable("userType", userType);
		details.setArguments(bundle);

		// With no users the container stays empty and only the toast appears.
		if (users.getUsers().size() == 0) {
			Toast.makeText(this, getString(R.string.no_users), Toast.LENGTH_SHORT).show();
		} else if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction(); 
			transaction.add(R.id.stats_users_container, details);
			transaction.commit();
		}

		// Back button in the title bar
		LinearLayout backButton = (LinearLayout) findViewById(R.id.navbar_button_left); 
		UiUtils.prepareNavbarButton(backButton, R.drawable.mygb_navbar_button_back, R.string.button_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				navigateUp();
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
		
		TextView title = (TextView) findViewById(R.id.navbar_title_text);
		// Any type other than LASTREGISTERED gets the "last logged in" title.
		if (userType == GetUsersListTask.UserType.LASTREGISTERED) {
			title.setText(UiUtils.beautifyNavbarString(getString(R.string.last_registered)));
		} else {
			title.setText(UiUtils.beautifyNavbarString(getString(R.string.last_logged_in)));
		}
		UiUtils.beautifyNavbarTitle(title);
	}
	
	public Webzine getWebzine() {
		return webzine;
	}
	
	@Override
	public void onBackPressed() {
		navigateUp();
	}	
	
	/**
	 * Navigate up to the parent activity
	 */
	private void navigateUp() {
		// Finishes without setting a result.
		this.finish();
		UiUtils.popOutTransition(this);
	}	
}
