/*
 * Turns a navbar layout found by id into a search button. A tap asks the callbacks to show the
 * search bar. A touch dims the icon while pressed and restores it afterwards.
 */
package com.obvizo.mygoodbarber.ui_elements;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;

public class SearchButton {
	
	public static interface Callbacks {
		public void showSearchbar();
	}
	
	private Callbacks mCallbacks;
	
	public SearchButton(FragmentActivity activity, Callbacks callbacks, int buttonId) {
		mCallbacks = callbacks;
		final LinearLayout icon = (LinearLayout)activity.findViewById(buttonId);
		
		// prepare search icon
		UiUtils.prepareNavbarButton(icon,R.drawable.mygb_navbar_button_search);
		icon.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Callbacks may be null; in that case the tap does nothing.
						if (mCallbacks != null) {
							mCallbacks.showSearchbar();
						}
					}
				});
		icon.setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getActionMasked()) {
						case MotionEvent.ACTION_DOWN:
							UiUtils.alphaDimLow(v);
							break;
						case MotionEvent.ACTION_UP:
						// Cancel restores the alpha too, so a gesture taken over elsewhere does
						// not leave the icon dimmed.
						case MotionEvent.ACTION_CANCEL:
							UiUtils.alphaDimHi(v);
							break;
						}
						// Returning false leaves the event unconsumed, so the click listener still
						// fires.
						return false;
					}
				}
				);
	}

}
