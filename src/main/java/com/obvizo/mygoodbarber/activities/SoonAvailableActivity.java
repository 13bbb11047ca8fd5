/*
 * Shows a placeholder screen for a section of a webzine, with a bottom tab bar whose highlighted
 * tab matches the section and the webzine name as the title. The webzine list, login and return
 * value read in onCreate are kept in fields so that back or the navbar button can open the webzine
 * grid with them. Each time the screen comes to the front it hides the progress circle.
 */
package com.obvizo.mygoodbarber.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.mygoodbarber.datamodels.LoginAndWebzines;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.ui_elements.TabBar.State;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;

import java.util.ArrayList;

public class SoonAvailableActivity extends Activity
{
	private ArrayList<Webzine> webzines;
	private LoginInfo loginInfo;
	private String returnTo;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.mygb_soonavailable_activity);
		UiUtils.setStatusBarColor(this);
        
		RelativeLayout rootView = (RelativeLayout)findViewById(R.id.soonavailable_container);
        Intent receivedIntent = getIntent();
        Webzine webzine = receivedIntent.getParcelableExtra("webzine");
		webzines = receivedIntent.getParcelableArrayListExtra("webzines");
		loginInfo = receivedIntent.getParcelableExtra("loginInfo");
		String section = receivedIntent.getStringExtra("section");
        returnTo = receivedIntent.getStringExtra("returnTo");
		
		// The section string picks which of the four tabs is ON: stats the first, push the second,
		// test the third, help the fourth. Any other value attaches no tab bar at all. Every
		// branch passes the same login and webzine list plus the single webzine and return value.
		if(section.equals("stats"))
			UiUtils.buildAndAttachTabBar(rootView, this, new State[]{State.ON, State.OFF, State.OFF, State.OFF}, new LoginAndWebzines(loginInfo, webzines), webzine, returnTo);
			
		if(section.equals("push"))
			UiUtils.buildAndAttachTabBar(rootView, this, new State[]{State.OFF, State.ON, State.OFF, State.OFF}, new LoginAndWebzines(loginInfo, webzines), webzine, returnTo);
		
		if(section.equals("test"))
			UiUtils.buildAndAttachTabBar(rootView, this, new State[]{State.OFF, State.OFF, State.ON, State.OFF}, new LoginAndWebzines(loginInfo, webzines), webzine, returnTo);
		
		if(section.equals("help"))
			UiUtils.buildAndAttachTabBar(rootView, this, new State[]{State.OFF, State.OFF, State.OFF, State.ON}, new LoginAndWebzines(loginInfo, webzines), webzine, returnTo);
	
		LinearLayout navbarLeftButton = (LinearLayout) findViewById(R.id.navbar_button_left);
		// Takes an icon instead of a text label for the back-to-grid button.
		UiUtils.prepareNavbarButton(navbarLeftButton, R.drawable.mygb_navbar_button_back_togrid);
		
		navbarLeftButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View button)
			{
				navigateUp();
			}
		});
		
		// Returning false lets the click listener still run after the dim feedback.
		navbarLeftButton.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View button, MotionEvent event)
			{
				final int event_action = event.getActionMasked();
				
				switch (event_action)
				{
					case MotionEvent.ACTION_DOWN:
						UiUtils.alphaDimLow(button);
					break;
						
					case MotionEvent.ACTION_UP:
						UiUtils.alphaDimHi(button);
					break;
				}
				
				return false;
			}
		});	        
		
		TextView title = (TextView) findViewById(R.id.navbar_title_text);
		title.setText(UiUtils.beautifyNavbarString(webzine.getName()));
		UiUtils.beautifyNavbarTitle(title);
    }

	@Override
    public void onBackPressed()
	{
		navigateUp();
	}   
	
	/**
	 * Instead of finishing, this starts a new grid screen with only the webzine list and login,
	 * leaving this activity where it is.
	 */
	private void navigateUp()
	{
		Intent next = new Intent(SoonAvailableActivity.this, WebzineGridActivity.class);
		next.putParcelableArrayListExtra("webzines", webzines)
		.putExtra("loginInfo", loginInfo);
		
		startActivity(next);			
		UiUtils.backTransition(SoonAvailableActivity.this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// onResume also follows onCreate, so the circle is hidden on first display too.
		UiUtils.hideProgressCircle(SoonAvailableActivity.this);
	}
}
