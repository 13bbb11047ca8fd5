/*
 * Renders one row of a support thread list: subject, an optional status label, the last response
 * date and an unread bullet. inflateUI inflates the layout and sets the fixed date styling and
 * padding once. refreshUI then applies per-thread styling driven by the thread's status string,
 * which must be non-null because it is compared with equals.
 */
package com.obvizo.mygoodbarber;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.mygoodbarber.datamodels.SupportThread;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;

public class SupportThreadListCell extends RelativeLayout {
	
	/**
	 * Closed threads use STATUS_CLOSED_COLOR for all three texts; the other three constants are
	 * the normal colours for status, date and title.
	 */
	private static final int	STATUS_CLOSED_COLOR = Color.parseColor("#8c8c8c");	
	private static final int	STATUS_COLOR = Color.parseColor("#666666");
	private static final int	DATE_COLOR = Color.parseColor("#009ed9");
	private static final int	TITLE_COLOR = Color.parseColor("#333333");
	
	ImageView readIcon;
	
	TextView titleView;
	TextView statusView;
	TextView dateView;
	
	
	public SupportThreadListCell(Context context){
		super(context);
		inflateUI();
	}	
	
	public SupportThreadListCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateUI();
	}
	
	public SupportThreadListCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateUI();
	}
	
	private void inflateUI(){
		LayoutInflater.from(getContext()).inflate(R.layout.mygb_support_thread_cell, this, true);

		readIcon = (ImageView)findViewById(R.id.thread_read_icon);
		titleView= (TextView)findViewById(R.id.thread_title);
		statusView= (TextView)findViewById(R.id.thread_status);
		dateView= (TextView)findViewById(R.id.thread_date);
		dateView.setGravity(Gravity.RIGHT);
		dateView.setTextSize(13);
		dateView.setTextColor(DATE_COLOR);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		
		// 5 dp is converted to pixels for the current screen density and applied to all four
		// sides.
		int padding = UiUtils.dpToPixels(5, getContext());
		setPadding(padding, padding, padding, padding);
	}
	
	
	public void refreshUI(SupportThread thread,String openStatus){
		
		// Status "answered" shows the unread bullet and, further down, a bold title; any other
		// status clears the bullet and sets a normal typeface, so a cell bound again drops the
		// previous state.
		if (thread.getStatus().equals("answered"))
			readIcon.setImageResource(R.drawable.mygb_unread_bullet);
		else
			readIcon.setImageDrawable(null);
			
		
		
		titleView.setText(thread.getSubject());
		
		// Change colors depending on the status (closed or open)
		if (thread.getStatus().equals("closed")) {			
			titleView.setTextColor(STATUS_CLOSED_COLOR);
			statusView.setTextColor(STATUS_CLOSED_COLOR);
			dateView.setTextColor(STATUS_CLOSED_COLOR);
			}
		else {
			titleView.setTextColor(TITLE_COLOR);	
			dateView.setTextColor(DATE_COLOR);
			statusView.setTextColor(STATUS_COLOR);
			}
		
				
		titleView.setTextSize(17);
		
		if (thread.getStatus().equals("answered"))
			titleView.setTypeface(null, Typeface.BOLD);
		else
			titleView.setTypeface(null, Typeface.NORMAL);
		
		// An invalid status text hides the label with INVISIBLE, keeping its layout space so the
		// title and date do not shift.
		if (Utils.isStringValid(openStatus)){
			statusView.setText(openStatus);
			statusView.setVisibility(View.VISIBLE);
		} else {
			statusView.setVisibility(View.INVISIBLE);
		}
		
		statusView.setTextSize(12);
		
		// A null date clears the text so an earlier thread's date is not left behind.
		if (thread.getLastResponseDate() != null)
			dateView.setText(UiUtils.toLocalHourOrShortDate(thread.getLastResponseDate(), getContext()));
		else
			dateView.setText("");
	}
	
	
}
