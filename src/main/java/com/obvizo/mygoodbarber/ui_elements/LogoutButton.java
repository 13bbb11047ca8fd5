package com.obvizo.mygoodbarber.ui_elements;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.fragments.LogoutDialogFragment;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;

/**
 * Turns an existing navbar LinearLayout into a logout button that opens LogoutDialogFragment and
 * dims while pressed.
 */
public class LogoutButton {
	private LinearLayout mIcon;

	private LogoutDialogFragment mDialog;

	/**
	 * @param loginInfo LoginInfo object passed to the logout dialog.
	 * @param dimResources Array of resource id's passed to the logout dialog to dim.
	 */
	public LogoutButton(final FragmentActivity activity, final LoginInfo loginInfo, int buttonId, final int[] dimResources) {
		mIcon = (LinearLayout)activity.findViewById(buttonId);

		// prepare logout icon
		GBLog.d(getClass().getName(), "preparing logout button");
		UiUtils.prepareNavbarButton(mIcon, R.drawable.mygb_navbar_button_logout);
		mIcon.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Repeated taps do not stack dialogs. A new fragment is built only when
						// none exists yet or the previous one is no longer added.
						if (mDialog == null || !mDialog.isAdded()) {
							mDialog = new LogoutDialogFragment();
							Bundle args = new Bundle();
							args.putParcelable("loginInfo", loginInfo);
							args.putIntArray("dim", dimResources);
							mDialog.setArguments(args);
							mDialog.showNow(activity.getSupportFragmentManager(), "logout");
						}
					}
				}
				);
		mIcon.setOnTouchListener(
				new View.OnTouchListener() {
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
						// Returning false leaves the event unconsumed, so the click listener still
						// fires after the dimming.
						return false;
					}
				}
				);
	}
	
}
