/*
 * Lets the user write a push message, shows how many of 140 characters remain, and passes the text
 * with the received webzine, login, return and quota extras to the preview screen. The params
 * field is shared by the listeners set up in onCreate and by onActivityResult. The target button
 * opens the options screen for a result, and whatever PushParams it returns replaces the field, so
 * a later preview carries those options. Cancel and the system back key both just close this
 * screen.
 */
package com.obvizo.mygoodbarber.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.PushParams;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;

public class PushWriteActivity extends Activity
{
	private EditText message;
	private PushParams params;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.mygb_push_write_activity);
		UiUtils.setStatusBarColor(this);
        
        Intent receivedIntent = getIntent();
        final Webzine webzine = receivedIntent.getParcelableExtra("webzine");
        final ArrayList<Webzine> webzines = receivedIntent.getParcelableArrayListExtra("webzines");
        final LoginInfo loginInfo = receivedIntent.getParcelableExtra("loginInfo");
        final String returnTo = receivedIntent.getStringExtra("returnTo");
        // A missing quota extra reads as 0.
        final long quota = receivedIntent.getLongExtra("quota", 0);
        
        // May be null when the screen opens without prior options; the preview handler creates one
        // on demand.
        params = receivedIntent.getParcelableExtra("pushParams");
       
		LinearLayout navbarLeftButton = (LinearLayout) findViewById(R.id.navbar_button_left);
		UiUtils.prepareNavbarButton(navbarLeftButton, -1, R.string.button_cancel);
		
		navbarLeftButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View button)
			{
				navigateUp();
			}
		});
		
		// Returning false leaves the event unconsumed, so the click listener above still fires
		// after the dim and undim feedback.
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
		title.setText(UiUtils.beautifyNavbarString(getString(R.string.push_navbar_title)));
		UiUtils.beautifyNavbarTitle(title);
		
		LinearLayout navbarRightButton = (LinearLayout) findViewById(R.id.navbar_button_right);
		UiUtils.prepareNavbarButton(navbarRightButton, -1, R.string.button_preview);
		
		navbarRightButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View button)
			{
				// Only an exactly empty text is refused; a message made of spaces goes on to the
				// preview.
				if (message.getText().toString().equals(""))
				{
					Toast errorMessage = Toast.makeText (button.getContext(), R.string.toast_fill_push, Toast.LENGTH_SHORT);
					errorMessage.setGravity(Gravity.TOP, 0, UiUtils.dpToPixels(50, button.getContext()));
					errorMessage.show();
				}
				
				else
				{
					Intent pushPreviewIntent = new Intent(button.getContext(), PushPreviewActivity.class);
				
					// Reusing the existing object keeps any options already returned by the
					// options screen and only overwrites its message.
					if(params!=null)
					{
						params.setMessage(message.getText().toString());				
						pushPreviewIntent.putExtra("pushParams", params);
					}
					
					else
					{
						params = new PushParams();
						params.setMessage(message.getText().toString());				
						pushPreviewIntent.putExtra("pushParams", params);						
					}
					
					// The text travels twice, inside params and as a separate pushMessage extra.
					pushPreviewIntent.putExtra("webzine", webzine)
					.putExtra("webzine", webzine)
					.putParcelableArrayListExtra("webzines", webzines)
					.putExtra("loginInfo", loginInfo)
					.putExtra("returnTo", returnTo)
					.putExtra("pushMessage", message.getText().toString())
					.putExtra("pushParams", params)
					.putExtra("quota", quota);
					
					button.getContext().startActivity(pushPreviewIntent);					
					// This screen is not finished, so leaving the preview comes back here with the
					// text intact.
					UiUtils.forwardTransition(PushWriteActivity.this);
				}
			}
		});	        
		
		navbarRightButton.setOnTouchListener(new OnTouchListener()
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
		
		final TextView charCounter = (TextView)findViewById(R.id.push_char_counter);
		
		// Starts at the 140-character budget. A copied message or later edits update it.
		charCounter.setText(""+140);		
		
		message = (EditText)findViewById(R.id.push_message);
		
		// A message of a single space is not copied into the field; for a 20-character message the
		// counter shows 120.
		if(params!=null && !params.getMessage().equals(" "))
		{
			message.setText(params.getMessage());
			charCounter.setText((140 - message.getText().length())+"");
		}
		
		TextWatcher watcher = new TextWatcher()
		{
		    public void afterTextChanged(Editable s)
		    {
		    }
		    
		    public void beforeTextChanged(CharSequence s, int start, int count, int after)
		    {
		    }

		    public void onTextChanged(CharSequence s, int start, int before, int count)
		    {
		    	GBLog.d(getClass().getName(), message.getText().length()+"");
		    	
		    	// The count comes from the whole field on each change and nothing caps it, so a
		    	// 150-character text shows -10.
		    	charCounter.setText((140 - message.getText().length())+"");
		    }
		};
		
		message.addTextChangedListener(watcher);
		message.requestFocus();
		
		// The current text and params go to the options screen so it can start from them.
		findViewById(R.id.push_target_button).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent pushWrite = new Intent(v.getContext(), PushOptionsActivity.class)
				.putExtra("webzine", webzine)
				.putParcelableArrayListExtra("webzines", webzines)
				.putExtra("loginInfo", loginInfo)
				.putExtra("returnTo", returnTo)
				.putExtra("pushMessage", message.getText().toString())
				.putExtra("pushParams", params);

				((Activity)v.getContext()).startActivityForResult(pushWrite, 54895);
				UiUtils.forwardTransition(PushWriteActivity.this);
			}
		});
    }

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// An early return keeps the current params.
		if (data == null) // Cancelled or so
		{
			return;
		}
		
		else if(requestCode == 54895)
		{
			// Any result with data under the options request code replaces params entirely, so
			// those options reach the next preview.
			params = data.getParcelableExtra("pushParams");
			GBLog.d(getClass().getName(), params.toString());
		}
	}

    @Override
    public void onBackPressed()
	{
		navigateUp();
	}   
	
	/**
	 * Cancel and back both end here, dropping the unsent text and params.
	 */
	private void navigateUp()
	{
		finish();
		UiUtils.backTransition(PushWriteActivity.this);
	}	
}
