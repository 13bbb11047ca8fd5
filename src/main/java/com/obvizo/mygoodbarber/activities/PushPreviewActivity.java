/*
 * Shows a preview of a push notification before it is sent, and sends it when the user confirms.
 * onCreate reads the push parameters and app context from the launching Intent and fills in the
 * message preview. It then starts one background task that counts recipients and another that
 * downloads the app icon, while the map loads asynchronously and is centered on the targeted city,
 * country or device location. The send button stays disabled until a positive recipient count
 * passes the quota check, and CreatePushTask reports back through notifyPushWentOkay or
 * notifyPushWentBad.
 */
package com.obvizo.mygoodbarber.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.mygoodbarber.asynctasks.CreatePushTask;
import com.obvizo.mygoodbarber.asynctasks.DownloadPushPreviewAppIconTask;
import com.obvizo.mygoodbarber.asynctasks.GetLocationCoords;
import com.obvizo.mygoodbarber.asynctasks.GetRecipientsTask;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.PushParams;
import com.obvizo.mygoodbarber.datamodels.RecipientsCount;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class PushPreviewActivity extends FragmentActivity {

	/**
	 * The app the push belongs to; its offer, push maximum and days left drive the quota check and
	 * the over-quota message.
	 */
	private Webzine webzine;
	private LoginInfo loginInfo;
	/**
	 * Targeting and scheduling options for the push; read by the preview text, the map, the
	 * recipients task and the send action.
	 */
	private PushParams params;
	/**
	 * Send button; it is made unclickable at creation and after a send tap, and made clickable
	 * again by the quota check or after a failed send.
	 */
	private LinearLayout rightButton;
	/**
	 * Passed on unchanged to the push list screen after a successful send.
	 */
	private String returnTo;
	private ArrayList<Webzine> webzines;
	/**
	 * Null until getMapAsync delivers the map, so centerMap checks for null before using it.
	 */
	private GoogleMap map;
	/**
	 * Pushes already counted against the limit; added to the recipient total when checking the
	 * push maximum.
	 */
	private long quota;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygb_push_preview_activity);

		UiUtils.setStatusBarColor(this);

		Intent i = getIntent();
		
		// All extras are read before the map callback is registered, because initMap reads params
		// and may run as soon as the map is ready.
		params = (PushParams) i.getParcelableExtra("pushParams");
		webzine = i.getParcelableExtra("webzine");
		webzines = i.getParcelableArrayListExtra("webzines");
		loginInfo = i.getParcelableExtra("loginInfo");
		returnTo = i.getStringExtra("returnTo");
		quota = i.getLongExtra("quota",0);

		if (map == null) {
			SupportMapFragment mapFragment=((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map));
			mapFragment.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					map = googleMap;
					initMap();
				}
			});
		}

		GBLog.d(getClass().getName(), "is webzine null? " + (webzine == null));
		GBLog.d(getClass().getName(), "is webzines null? " + (webzines == null));
		GBLog.d(getClass().getName(), "is loginInfo null? " + (loginInfo == null));
		GBLog.d(getClass().getName(), "is returnTo null? " + (returnTo == null));
		if (params != null) {
			GBLog.d(getClass().getName(), params.toString());
		}
		
		LinearLayout backBtn = (LinearLayout)findViewById(R.id.navbar_button_left);
		UiUtils.prepareNavbarButton(backBtn, R.drawable.mygb_navbar_button_back_arrow, R.string.empty_string);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigateUp();
			}
		});
		backBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Dims the button while pressed and restores it on release; returning false lets
				// the click listener still fire.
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

		TextView messageTitle = (TextView) findViewById(R.id.navbar_title_text);
		messageTitle.setText(UiUtils.beautifyNavbarString(getString(R.string.push_preview_navbar_title)));
		UiUtils.beautifyNavbarTitle(messageTitle);
		
		rightButton = (LinearLayout)findViewById(R.id.navbar_button_right);
		UiUtils.prepareNavbarButton(rightButton, -1, R.string.button_send);
		// Starts dimmed and unclickable; checkOverQuotaAndEnableRightButtonIfPossible brightens
		// and enables it once recipients are known.
		UiUtils.alphaDimLow(rightButton);
		
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button first stops repeated taps from sending the same push twice;
				// notifyPushWentBad turns it back on.
				v.setClickable(false);
				UiUtils.showProgressCircle(PushPreviewActivity.this);
				// A push with no time set is treated as sent now, and then moved forward if it
				// falls before the earliest allowed time.
				if (params.getTime() == null) {
					params.setTime(new GregorianCalendar());
				}
				params.setTime(correctTimeIfNecessary(params.getTime(), params.getLocaltime()));
				GBLog.d(getClass().getName(), params.getMessage());
				new CreatePushTask(PushPreviewActivity.this, webzine, loginInfo).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, params);
				UiUtils.showProgressCircle(PushPreviewActivity.this);
			}
		});
		rightButton.setClickable(false);
		
		((TextView)findViewById(R.id.preview_push_message_text)).setText(params.getMessage().replaceAll("\n", " "));
		((TextView)findViewById(R.id.preview_push_message_title)).setText(webzine.getName());
		
		// Default the time before starting the task, so the recipient count is computed for a
		// concrete time.
		GetRecipientsTask task = new GetRecipientsTask(this, webzine);
		if (params.getTime() == null) {
			GregorianCalendar gc = new GregorianCalendar();
			params.setTime(gc);
		}
		task.execute(params);
		
		new DownloadPushPreviewAppIconTask(this).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, webzine);
	}

	/**
	 * The map is initialized here (position, eventual markers, ...)
	 */
	private void initMap(){
		// Hides the zoom buttons and turns on the my-location layer before the camera is
		// positioned.
		map.getUiSettings().setZoomControlsEnabled(false);
		map.setMyLocationEnabled(true);

		if (params != null){
			// City targeting takes priority over country targeting; only the first entry of the
			// list is geocoded.
			if (!params.getCity().isEmpty()){
				String url = "https://maps.googleapis.com/maps/api/geocode/json?address=" + Uri.encode(params.getCity().get(0));
				// The "city" or "country" tag travels with the lookup so that centerMap can choose
				// a closer zoom for a city.
				new GetLocationCoords(url, this, "city").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else if (!params.getCountry().isEmpty()){
				String url = "https://maps.googleapis.com/maps/api/geocode/json?address=" + Uri.encode(params.getCountry().get(0));
				new GetLocationCoords(url, this, "country").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				// With no place targeting, the map centers on the device's last known position
				// without a marker; when that position is 0,0, centerMap leaves the camera where
				// it is.
				double[] location = getlocation();
				centerMap(new LatLng(location[0], location[1]), false, null);
			}
		} else{
			double[] location = getlocation();
			// With no params at all, the camera moves at zoom 8 directly, with no check for a 0,0
			// position.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location[0], location[1]), 8));
		}

	}

	/**
	 * Check if a user goes over quota. If it is over quota,
	 * the right button is not enabled and the function
	 * returns true to its caller; otherwise the right button
	 * is enabled when there are recipients
	 *
	 * @param recips recipient count object
	 *
	 * @return true if over quota, false otherwise
	 */
	public boolean checkOverQuotaAndEnableRightButtonIfPossible(RecipientsCount recips) {
		// Only a positive total can enable sending; a null result or a total of zero returns false
		// and leaves the button disabled.
		if (recips != null && recips.getResult() != null) {
			long total = recips.getResult().getTotal();
			if (total > 0) {
				// Accounts on the "full" offer skip the limit. For any other offer, a total of 300
				// with a quota of 800 against a maximum of "1000" gives 1100 > 1000, so the push
				// is over quota.
				if (!webzine.getOffer().equals("full")) {
					if ((total + quota) > Integer.valueOf(webzine.getPushMax())) {
						return true;
					}
				}
				View navbarRightButton = (LinearLayout)findViewById(R.id.navbar_button_right);
				navbarRightButton.setClickable(true);
				UiUtils.alphaDimHi(navbarRightButton);
				// Attaches the same press-dimming behavior used for the back button, now that the
				// send button is active.
				navbarRightButton.setOnTouchListener(new View.OnTouchListener() {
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
			}
		}
		return false;
	}

	public void setRecipients(RecipientsCount recips) {
		// The quota check also enables the send button as a side effect, so it must run before the
		// recipients are shown.
		boolean isOverQuota = checkOverQuotaAndEnableRightButtonIfPossible(recips);
		if (!isOverQuota) {
			fillRecipientsInfo(recips);
		} else {
			((LinearLayout)findViewById(R.id.preview_recipients_container)).setVisibility(View.GONE);
			RelativeLayout v = (RelativeLayout)findViewById(R.id.preview_container);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, R.id.push_box);
			RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.mygb_over_quota, null);
			((TextView)layout.findViewById(R.id.over_quota_text)).setText(String.format(getString(R.string.push_over_quota_sub), Integer.valueOf(webzine.getPushMax()), Integer.valueOf(webzine.getDaysLeft())));
			v.addView(layout, params);
		}
	}
	/**
	 * Fill recipients info
	 *
	 * @param recips recipient count object
	 *
	 */
	public void fillRecipientsInfo(RecipientsCount recips) {
		((LinearLayout)findViewById(R.id.preview_recipients_container)).setVisibility(View.VISIBLE);
		TextView recipis = (TextView) findViewById(R.id.preview_recipients_header);
		TextView subhead = (TextView) findViewById(R.id.preview_recipients_subheader);
		// The total defaults to -1 when there is no result, which makes the plural wording apply
		// below.
		long total = -1;
		long android = 0;
		long iphone = 0;
		if (recips != null && recips.getResult() != null) {
			total = recips.getResult().getTotal();
		}
		if (recips != null && recips.getResult() != null) {
			android = recips.getResult().getAndroid();
		}
		if (recips != null && recips.getResult() != null) {
			iphone = recips.getResult().getIphone();
		}
		
		NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
		if (total == 1) {
			recipis.setText(nf.format(total) + " " + getString(R.string.push_preview_recipient).toUpperCase(Locale.getDefault()));
		} else {
			recipis.setText(nf.format(total) + " " + getString(R.string.push_preview_recipients).toUpperCase(Locale.getDefault()));
		}
		
		subhead.setText(String.format(getString(R.string.preview_subheader), android, iphone));
		
		SpannableStringBuilder sb = new SpannableStringBuilder();
		int start = 0;
		int end = 0;
		// Builds the country line: the first country name in bold, then the count of the others,
		// for example 3 countries gives the first name plus "2" with the plural "other countries"
		// string.
		if (params.getCountry().size() > 0) {
			if (total == 1) {
				sb.append(getString(R.string.preview_who_is) +" "+ getString(R.string.preview_in_countries) + " ");
			} else {
				sb.append(getString(R.string.preview_who_are) + " " + getString(R.string.preview_in_countries) + " ");
			}

			start = sb.length();
			sb.append(params.getCountryNames().get(0));
			end = sb.length();
			sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
			
			if (params.getCountry().size() == 2) {
				sb.append(" " + getString(R.string.preview_and) + " ");
				sb.append(getString(R.string.preview_in_countries) + " ");
				
				start = sb.length();
				sb.append((params.getCountry().size() - 1) + " " + getString(R.string.preview_other_country));
				end = sb.length();
				sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
			} else if (params.getCountry().size() > 2) {
				sb.append(" " + getString(R.string.preview_and) + " ");
				sb.append(getString(R.string.preview_in_countries) + " ");
				
				start = sb.length();
				sb.append((params.getCountry().size() - 1) + " " + getString(R.string.preview_other_countries));
				end = sb.length();
				sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
			}
		}
		
		// City text is appended straight after any country text with no newline, so both share one
		// line.
		if (params.getCity().size() > 0) {
			if (total == 1) {
				sb.append(getString(R.string.preview_who_is) +" "+ getString(R.string.preview_in_cities) + " ");
			} else {
				sb.append(getString(R.string.preview_who_are) +" "+ getString(R.string.preview_in_cities) + " ");
			}
			
			start = sb.length();
			sb.append(params.getCity().get(0));
			end = sb.length();
			sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);

			if (params.getCity().size() == 2) {
				sb.append(" " + getString(R.string.preview_and) + " ");
				sb.append(getString(R.string.preview_in_cities) + " ");

				start = sb.length();
				sb.append((params.getCity().size() - 1) + " " + getString(R.string.preview_other_place));
				end = sb.length();
				sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
			} else if (params.getCity().size() > 2) {
				sb.append(" " + getString(R.string.preview_and) + " ");
				sb.append(getString(R.string.preview_in_cities) + " ");

				start = sb.length();
				sb.append((params.getCity().size() - 1) + " " + getString(R.string.preview_other_places));
				end = sb.length();
				sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
			}
		}
		
		// A value of -1 means no app-launch filter; 0 and above are printed in bold as the launch
		// count.
		if (params.getApplaunchs() > -1) {
			// Every section from here on starts with a newline only when text already precedes it.
			if (sb.length() > 0) {
				sb.append("\n");
			}
			
			if (total == 1) {
				sb.append(getString(R.string.preview_who_has_opened) + " ");
			} else {
				sb.append(getString(R.string.preview_who_have_opened) + " ");
			}
			
			start = sb.length();
			sb.append(params.getApplaunchs()+"");
			end = sb.length();
			sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
			
			sb.append(" " + getString(R.string.preview_times_during));
		}
		
		int android_device = params.getDeviceAndroid().size();
		int iphone_device = params.getDeviceIPhone().size();
		// The device count spans both platforms; the named device comes from the Android list when
		// it is non-empty and from the iPhone list otherwise.
		int devnum = android_device + iphone_device;
		if (devnum > 0) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			if (total == 1) {
				sb.append(getString(R.string.preview_who_has) + " ");
			} else {
				sb.append(getString(R.string.preview_who_have) + " ");
			}
			String device;
			if (params.getDeviceAndroid() != null && !params.getDeviceAndroid().isEmpty()) {
				device = params.getDeviceAndroid().get(0);
				if (device.equals("any_android")) {
					device = getString(R.string.preview_with_any_android);
				}
			} else {
				device = params.getDeviceIPhone().get(0);
				if (device.equals("any_iphone")) {
					device = getString(R.string.preview_with_any_iphone);
				}
			}
			
			// Strips the platform prefix only when the value begins with a lowercase "a" or "i",
			// so "iphone-6" becomes "6".
			if (device.startsWith("a")) {
				device = device.replaceAll("android-", "");
			} else if (device.startsWith("i")) {
				device = device.replaceAll("iphone-", "");
			}
			
			// Article depends on the first letter of the device name
			if (Character.toLowerCase(device.charAt(0)) == 'i'
				|| Character.toLowerCase(device.charAt(0)) == 'a'
				|| Character.toLowerCase(device.charAt(0)) == 'e'
				|| Character.toLowerCase(device.charAt(0)) == 'o'
				|| Character.toLowerCase(device.charAt(0)) == 'u'
				|| Character.toLowerCase(device.charAt(0)) == 'h') {
				// Chooses "an" when the first letter, in any case, is a vowel or h; "6" gets "a"
				// and "ipad" gets "an".
				sb.append(getString(R.string.preview_an) + " ");
			} else {
				sb.append(getString(R.string.preview_a) + " ");
			}
			
			start = sb.length();
			sb.append(device);
			end = sb.length();
			sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
			// Adds "and N other device(s)" with N = devnum - 1; for example, two devices give "and
			// 1" with the singular string.
			if (devnum > 1) {
				sb.append(" " + getString(R.string.preview_and) + " ");
				
				start = sb.length();
				sb.append(String.valueOf(devnum - 1));
				end = sb.length();
				sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
				
				if (devnum == 2) {
					sb.append(" " + getString(R.string.preview_other_device));
				} else if (devnum > 2) {
					sb.append(" " + getString(R.string.preview_other_devices));
				}
			}
			// Re-applies bold to the most recent span, which is the device name when devnum is 1
			// and the extra-device count otherwise.
			sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
		}
		
		int android_os = params.getOsAndroid().size();
		int iphone_os = params.getOsIPhone().size();
		int osnum = android_os + iphone_os;
		if (osnum > 0) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			if (total == 1) {
				sb.append(getString(R.string.preview_who_has) + " ");
			} else {
				sb.append(getString(R.string.preview_who_have) + " ");
			}
			String os;
			if (params.getOsAndroid() != null && !params.getOsAndroid().isEmpty()) {
				os = params.getOsAndroid().get(0);
			} else {
				os = params.getOsIPhone().get(0);
			}
			
			// Turns the stored form into a readable name, for example "android-10" becomes
			// "Android 10".
			if (os.startsWith("a")) {
				os = os.replaceAll("android-", "Android ");
			} else if (os.startsWith("i")) {
				os = os.replaceAll("iphone-", "iOS ");
			}
			
			start = sb.length();
			sb.append(os);
			end = sb.length();
			sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
			// With exactly two systems the extra count is always 1 and uses the singular string;
			// with more it is osnum - 1 with the plural string.
			if (osnum == 2) {
				sb.append(" " + getString(R.string.preview_and) + " ");
				
				start = sb.length();
				sb.append("1");
				end = sb.length();
				sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
				
 				sb.append(" " + getString(R.string.preview_other_os));
			} else if (osnum > 2) {
				sb.append(" " + getString(R.string.preview_and) + " ");
				
				start = sb.length();
				sb.append((osnum - 1) + "");
				end = sb.length();
				sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
				
				sb.append(" " + getString(R.string.preview_other_oses));
			}
		}
		
		// Any positive value adds a bold line for the push-disabled filter.
		if (params.getNopush() > 0) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			start = sb.length();
			sb.append(getString(R.string.preview_nopush));
			end = sb.length();
			sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
		}
		
		if (params.getNoupdate() > 0) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			start = sb.length();
			
			// The bold part switches between singular and plural by total, and the "to latest"
			// text follows it without bold.
			if (total == 1) {
				sb.append(getString(R.string.preview_noupdate_single));
			} else {
				sb.append(getString(R.string.preview_noupdate_multi));
			}
			
			end = sb.length();
			sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
			sb.append(" " + getString(R.string.preview_to_latest));
		}
		
		// A language line is added only when a language name is set.
		if (params.getLanguageName() != null) {
			if (sb.length() > 0) {
				sb.append("\n");
			}

			if (total == 1) {
				sb.append(getString(R.string.preview_default_language_single) + " ");
			} else {
				sb.append(getString(R.string.preview_default_language_multi) + " ");
			}
			
			start = sb.length();
			sb.append(params.getLanguageName());
			end = sb.length();
			sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
		}
		((TextView)findViewById(R.id.preview_recipients_content)).setText(sb);
	}
		
	@Override
	public void onBackPressed() {
		navigateUp();
		GBLog.d(getClass().getName(), "onBackPressed");
	}

	private void navigateUp() {
		// Finishes the activity before applying the back transition animation.
		finish();
		UiUtils.backTransition(this);
	}
	
	public void setIcon(Bitmap icon) {
		((ImageView)findViewById(R.id.preview_webzine_icon)).setImageBitmap(icon);
	}

	/**
	 * On success, opens the push list in the "push" section and carries over the app, login,
	 * return target and app list.
	 */
	public void notifyPushWentOkay() {
		UiUtils.showProgressCircle(this);
		startActivity(new Intent(this, PushListActivity.class)
				.putExtra("section", "push")
				.putExtra("webzine", webzine)
				.putExtra("loginInfo", loginInfo)
				.putExtra("returnTo", returnTo)
				.putParcelableArrayListExtra("webzines", webzines));
		UiUtils.backTransition(this);
	}
	
	public void notifyPushWentBad(String error) {
		Toast toast = Toast.makeText(this, R.string.push_error, Toast.LENGTH_LONG);
		// Shows the toast at the top, 50 dp down, then hides the progress circle and re-enables
		// the send button so the user can try again.
		toast.setGravity(Gravity.TOP, 0, UiUtils.dpToPixels(50, this));
		toast.show();
		UiUtils.hideProgressCircle(this);
		rightButton.setClickable(true);
	}

	/**
	 * This method is used to correct the date/time when we schedule a push.
	 * The earliest allowed time is now, or now plus 24 hours when the flag is set;
	 * a scheduled time before that is replaced by the earliest allowed time.
	 *
	 * @param scheduledTime Choose the scheduled time from the user
	 * @param isScheduledForNextDay Greater than 0 if the push must be at least 24 hours in advance
	 *
	 * @return the actual scheduled time
	 */
	public Calendar correctTimeIfNecessary(String scheduledTime, int isScheduledForNextDay) {
		// The scheduled time is parsed in the pattern yyyy-MM-dd'T'HH:mm. If the text does not
		// parse, scheduledDate keeps the current time, so the earliest allowed time is effectively
		// returned.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
		Calendar scheduledDate = new GregorianCalendar();
		try {
			scheduledDate.setTime(format.parse(scheduledTime));
		} catch (ParseException e) {
		}

		Calendar verifyTime = new GregorianCalendar();
		// At 10:00 with the flag set, a push scheduled for 09:00 tomorrow is before 10:00
		// tomorrow, so 10:00 tomorrow is returned.
		if (isScheduledForNextDay>0){
			verifyTime.add(Calendar.HOUR, 24);
		}

		if(scheduledDate.before(verifyTime)) {
			return verifyTime;
		}
		return scheduledDate;

	}

	/**
	 * Get current location from the mobile phone(gps or internet)
	 *
	 * @return Array of double containing latitude and longitude
	 */
	public double[] getlocation(){
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only enabled providers are listed, and the first one that has a last known location
		// wins.
		List<String> providers = lm.getProviders(true);

		/* Loop over the providers, and if you get a last known location, then break out the loop*/
		Location l = null;

		try {
			for (int i = 0; i < providers.size(); i++) {
				l = lm.getLastKnownLocation(providers.get(i));
				if (l != null)
					break;
			}
		} catch (SecurityException e) {
			GBLog.e(PushPreviewActivity.class.getSimpleName(), "Location permission not allowed");
		}
		// Both entries stay 0 when no location is found, giving 0,0.
		double[] gps = new double[2];
		if (l != null) {
			gps[0] = l.getLatitude();
			gps[1] = l.getLongitude();
		}

		return gps;
	}

	/**
	 * Center the map on a given location and eventually add a marker
	 *
	 * @param location   	Location
	 * @param showMarker	Boolean indicating if we must place a marker on the map
	 * @param type		city or country
	 */
	public void centerMap(LatLng location, boolean showMarker, String type) {
		if (map != null){
			// The marker path uses type: "city" zooms to 10 and anything else to 5, so type must
			// not be null when showMarker is true.
			if (showMarker) {
				map.addMarker(new MarkerOptions().position(location));
				if(type.contentEquals("city")) {
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 10));
				} else {
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 5));
				}
			} else {
				// Without a marker, the camera moves only when both coordinates are non-zero,
				// which skips the 0,0 fallback from getlocation.
				if (location.latitude != 0 && location.longitude != 0) {
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 10));
				}
			}
		}
	}
}
