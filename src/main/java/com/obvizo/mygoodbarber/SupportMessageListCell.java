/*
 * Binds one support message to a chat-style row: a coloured bubble, the message text rendered from
 * HTML with clickable links, an optional attachment area and an info line with sender and local
 * date and hour. inflateUI looks the views up once at construction, and refreshUI then overwrites
 * them for each message.
 */
package com.obvizo.mygoodbarber;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.SupportMessage;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;

public class SupportMessageListCell extends LinearLayout {
	
	TextView messageView;
	TextView infoView;
	ViewGroup attachment;
	ViewGroup bubble;
	
	public SupportMessageListCell(Context context) {
		super(context);
		inflateUI();
	}	
	
	public SupportMessageListCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateUI();
	}
	
	public SupportMessageListCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateUI();
	}
	
	private void inflateUI(){		
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.mygb_support_message_cell, this, true);
		bubble = (ViewGroup) findViewById(R.id.bubble);
		attachment = (ViewGroup) findViewById(R.id.attachment_container);
		messageView = (TextView)findViewById(R.id.message_view);
		infoView = (TextView)findViewById(R.id.info_view);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}
	
	
	public void refreshUI(SupportMessage message,LoginInfo userInfos){
		
		// A null message body hides the row but keeps its layout space, and returns before
		// touching any child view, so those keep whatever an earlier call set.
		if (message.getMessage() != null){
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.INVISIBLE);
			return;
		}
		
		// Any user id other than "0" gets the pale blue bubble; "0" gets the gray one.
		if (!message.getIdUser().equals("0")) {
			bubble.setBackgroundResource(R.drawable.mygb_message_baloon_paleblue);
		} else {
			bubble.setBackgroundResource(R.drawable.mygb_message_baloon_gray);
		}
		
		messageView.setText(Html.fromHtml(UiUtils.transformMessageToHtml(message.getMessage())));
		messageView.setAutoLinkMask(Linkify.ALL);
		messageView.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		String rawDate = message.getDate();
		
		if (message.getAttachement() != null){
			attachment.setVisibility(View.VISIBLE);
		} else {
			attachment.setVisibility(View.GONE);
		}
		
		String name="";
		
		// A person id of "0" takes the name from the login info, falling back to the login when
		// the full name is empty, and right-aligns the line; any other id is shown as the name,
		// left-aligned.
		if(message.getIdPersonne().equals("0")) {
			name= userInfos.getFullname().equals("") ? userInfos.getLogin() : userInfos.getFullname();
			infoView.setGravity(Gravity.RIGHT);
			
		} else {
			name= message.getIdPersonne();
			infoView.setGravity(Gravity.LEFT);
		}
		
		// For a name N this gives "N - <long date> <at_hour text> <hour>", with both date parts
		// derived from the same raw date string.
		infoView.setText(name+" - "+UiUtils.toLocalLongDate(rawDate, getContext())+" "+getContext().getResources().getString(R.string.at_hour)+" "+UiUtils.toLocalHour(rawDate, getContext()));
		setFocusable(false);
	}
	
		
}
