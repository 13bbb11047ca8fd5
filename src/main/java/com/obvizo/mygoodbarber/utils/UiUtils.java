package com.obvizo.mygoodbarber.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.mygoodbarber.datamodels.LoginAndWebzines;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.ui_elements.TabBar;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.ObservableWebView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UiUtils {

	// Dims a view to 30% alpha:
	public static void alphaDimLow(View v) {
		
		// Start and end alpha are equal, so the change is immediate. Fill-after keeps it once the
		// 20 ms animation ends. The view's own alpha property is untouched, and starting another
		// animation on the view replaces this one.
		AlphaAnimation alpha = new AlphaAnimation(0.30f, 0.30f);
    	alpha.setDuration(20);
    	alpha.setFillAfter(true);
    	v.startAnimation(alpha);
		
	}
	
	// Restores a view to full alpha:
	public static void alphaDimHi(View v) {
		
		// Undoes alphaDimLow by replacing its animation with a full-alpha one.
		AlphaAnimation alpha = new AlphaAnimation(1f, 1f);
    	alpha.setDuration(20);
    	alpha.setFillAfter(true);
    	v.startAnimation(alpha);
		
	}
	
	// Back transition (slide from left to right):
	public static void backTransition(Activity activity) {		
		// Only the back transition tolerates a null activity. The other transitions need a
		// non-null one.
		if (activity != null) activity.overridePendingTransition(R.anim.mygb_slide_in_left, R.anim.mygb_slide_out_right);
	}
	
	// Forward transition (slide from right to left):
	public static void forwardTransition(Activity activity) {		
		activity.overridePendingTransition(R.anim.mygb_slide_in_right, R.anim.mygb_slide_out_left);
	}
	
	// Pop-in transition (slide from top to bottom):
	public static void popInTransition(Activity activity) {		
		activity.overridePendingTransition(R.anim.mygb_slide_in_top, R.anim.mygb_slide_out_bottom);
	}
	
	// Pop-out transition (slide from bottom to top):
	public static void popOutTransition(Activity activity) {		
		activity.overridePendingTransition(R.anim.mygb_slide_in_bottom, R.anim.mygb_slide_out_top);
	}
	
	// Beautifies page titles (uppercase):
    public static String beautifyNavbarString(String title) {
    	return title.toUpperCase(Locale.getDefault());
    }
    
    // Beautifies page titles (resize):
    public static void beautifyNavbarTitle(TextView titleView) {
    	
    	// Set as single line:
    	titleView.setSingleLine();
		titleView.setHorizontallyScrolling(false);
		// Marquee ellipsizing only scrolls while the view is selected. Otherwise long titles are
		// simply cut off.
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		
		// Set a maximum width for scrolling:
		titleView.setMaxWidth(Math.round(titleView.getContext().getResources().getDisplayMetrics().widthPixels - ((float) titleView.getContext().getResources().getDisplayMetrics().widthPixels / (float) 2)));
		
		// Resize according to DPI:
    	switch (titleView.getResources().getDisplayMetrics().densityDpi) {
	    	// Values are in sp. Densities outside these four cases keep the TextView's default
	    	// size.
	    	case DisplayMetrics.DENSITY_LOW:
	    		titleView.setTextSize(15f);
	    		break;
	    	case DisplayMetrics.DENSITY_MEDIUM:
	    		titleView.setTextSize(16f);
	    		break;
	    	case DisplayMetrics.DENSITY_HIGH:
	    		titleView.setTextSize(17f);
	    		break;
	    	case DisplayMetrics.DENSITY_XHIGH:
	    		titleView.setTextSize(20f);
	    		break;
    	}
    	
    }
	
	// Delete icon bitmap from disk:
	public static void deleteIconBitmapFromDisk(String absolutePath, String fileName) {

		File iconBitmapFile = new File(absolutePath + "/" + fileName);

		GBLog.d("deleteIconBitmapFromDisk", "does icon bitmap exist before deletion? " + iconBitmapFile.exists());

		if (iconBitmapFile.exists())
		{
			iconBitmapFile.delete();
		}

		// The delete result is not checked directly; this second exists() check reports whether
		// the file is gone.
		GBLog.d("deleteIconBitmapFromDisk", "was icon bitmap deleted? " + !iconBitmapFile.exists());
	}
	
	// Convert given date to local short format:
	public static String toLocalShortDate(Calendar calendar, Context context) {
		java.text.DateFormat format = DateFormat.getDateFormat(context);
		return format.format(calendar.getTime());
	}
	
	// Convert given date to local short format:
	public static String toLocalShortDate(String regularDate, Context context) {
		java.text.DateFormat format = DateFormat.getDateFormat(context);
		java.text.DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date finalDate = null;
		try {
			finalDate = formatter.parse(regularDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		
		return format.format(finalDate);
	}
	
	// Convert given date to local short format (exclusive to stats):
	public static String toLocalShortDate2(String regularDate, Context context) {
		java.text.DateFormat format = DateFormat.getDateFormat(context);
		java.text.DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		
		// Every "Z" is stripped so the pattern can parse. A time marked "Z" is read as UTC, any
		// other in the default time zone.
		if (regularDate.endsWith("Z")) formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		String newFormat = regularDate.replaceAll("Z", "");
		
		Date finalDate;
		try {
			finalDate = formatter.parse(newFormat);
		} catch (ParseException e) {
			// An unparseable input gives an empty string rather than an exception.
			return "";
		}
		
		return format.format(finalDate);
	}
	
	// Convert given date to local long format:
	public static String toLocalLongDate(String regularDate, Context context) {
		java.text.DateFormat format = DateFormat.getLongDateFormat(context);
		java.text.DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date finalDate = null;
		try {
			finalDate = formatter.parse(regularDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		
		return format.format(finalDate);
	}
	
	// Convert given date to local hour format:
	public static String toLocalHour(String regularDate, Context context) {
		java.text.DateFormat format = DateFormat.getTimeFormat(context);
		java.text.DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date finalDate = null;
		try {
			finalDate = formatter.parse(regularDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		
		return format.format(finalDate);
	}
	
	// Convert given date to local hour format (exclusive to stats):
	public static String toLocalHour2(String regularDate, Context context) {
		java.text.DateFormat format = DateFormat.getTimeFormat(context);
		java.text.DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		
		// Same "Z" stripping and zone reading as toLocalShortDate2. An unparseable input
		// returns "".
		if (regularDate.endsWith("Z")) formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		String newFormat = regularDate.replaceAll("Z", "");
		
		Date finalDate;
		try {
			finalDate = formatter.parse(newFormat);
		} catch (ParseException e) {
			return "";
		}
		
		return format.format(finalDate);
	}
	
	/**
	 * Returns "HH:mm" when the date falls on today's calendar day, otherwise the user's short date
	 * format. The time is always 24-hour, whatever the device's 12/24h setting.
	 */
	public static String toLocalHourOrShortDate(String regularDate, Context context) {
		
		java.text.DateFormat format = DateFormat.getDateFormat(context);
		java.text.DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date finalDate = null;
		try {
			finalDate = formatter.parse(regularDate);
			
        	// Get current date:
    		Calendar now = Calendar.getInstance();
    		
    		// Convert stored date to expected gregorian format:
    		Calendar calendar = new GregorianCalendar(Locale.getDefault());
    		calendar.setTime(finalDate);
    		
    		// If the locale parsing of a date matches our current date,
    		// return a time format instead:
            if ((now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) && 
            		(now.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) &&
                		(now.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)))
            {
            	return (new SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.getTime()));
            }

		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		
		return format.format(finalDate);
		
	}
	

	// Converts normal dp values into actual manipulable pixels according to device density:
	public static int dpToPixels(int valueInDp, Context context)
	{
		// A null context yields 0, so callers get zero-sized margins instead of an exception.
		if (context == null)
		{
			return 0;
		}
		else
		{
			// The cast truncates toward zero. At density 1.5, 10dp gives 15 and -2dp gives -3. At
			// density 1.33, 4dp gives 5.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, context.getResources().getDisplayMetrics());
		}
	}
	
	// Prepare navbar button with specific background:
	public static void prepareNavbarButton(LinearLayout navbarButton, int navbarButtonBackground) {
		// R.string.empty_string acts as the "no text" marker checked further down.
		prepareNavbarButton(navbarButton, navbarButtonBackground, R.string.empty_string);
	}
	
	// Prepare navbar button with specific background, and particular text:
	public static void prepareNavbarButton(LinearLayout navbarButton, int navbarButtonBackground, int navbarButtonText) {
		
		// Create button text view:
		TextView buttonTextView = new TextView(navbarButton.getContext());
		buttonTextView.setTextColor(Color.WHITE);
		
		// Resize according to DPI:
    	switch (buttonTextView.getResources().getDisplayMetrics().densityDpi) {
	    	case DisplayMetrics.DENSITY_LOW:
	    		buttonTextView.setTextSize(15f);
	    		break;
	    	case DisplayMetrics.DENSITY_MEDIUM:
	    		buttonTextView.setTextSize(16f);
	    		break;
	    	case DisplayMetrics.DENSITY_HIGH:
	    		buttonTextView.setTextSize(17f);
	    		break;
	    	case DisplayMetrics.DENSITY_XHIGH:
	    		buttonTextView.setTextSize(20f);
	    		break;
    	}
		
		buttonTextView.setPadding(dpToPixels(4, navbarButton.getContext()), dpToPixels(0, navbarButton.getContext()), dpToPixels(4, navbarButton.getContext()), dpToPixels(0, navbarButton.getContext()));
		
		// If we're preparing a back button, we have two separate images:
		// first, the back arrow image with dimensions scaled to match text
		// padding 2dp to the left - then add view.
		// Second, the text view.
		
		if (navbarButtonBackground == R.drawable.mygb_navbar_button_back) {
			
			// The back branch ignores the text argument and always shows R.string.button_back. The
			// arrow is added before the text container, so it sits at the start of the row.
			GBLog.d("prepareNavbarButton", "preparing back button");
			
			// Back arrow image:
			ImageView backArrowImageView = new ImageView(navbarButton.getContext());
			LinearLayout.LayoutParams backArrowImageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dpToPixels(36, navbarButton.getContext()));
			
			// Button text view:
			LinearLayout.LayoutParams buttonTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// These are LinearLayout params, which extend MarginLayoutParams, so the cast on the
			// next line holds. The negative left margin pulls the text towards the arrow.
			buttonTextView.setLayoutParams(buttonTextViewParams);
	    	((ViewGroup.MarginLayoutParams) buttonTextView.getLayoutParams()).setMargins(dpToPixels(-2, navbarButton.getContext()), dpToPixels(0, navbarButton.getContext()), dpToPixels(2, navbarButton.getContext()), dpToPixels(0, navbarButton.getContext()));
			buttonTextView.setLayoutParams(buttonTextViewParams);
			
			// Arrow image view settings:
	    	backArrowImageView.setPadding(0, 0, 0, 0);
	    	backArrowImageView.setBackgroundResource(R.drawable.mygb_navbar_button_back_arrow);
	    	backArrowImageViewParams.setMargins(0, 0, 0, 0);
			backArrowImageView.setLayoutParams(backArrowImageViewParams);
	    	
			// Create the layout where our button will reside:
			LinearLayout buttonBackgroundContainer = new LinearLayout(navbarButton.getContext());
	    	LinearLayout.LayoutParams buttonBackgroundContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dpToPixels(40, navbarButton.getContext()));
	    	buttonBackgroundContainer.setLayoutParams(buttonBackgroundContainerParams);
	    	buttonBackgroundContainer.setGravity(Gravity.CENTER);
	    	buttonTextView.setText(R.string.button_back);
	    	buttonBackgroundContainer.addView(buttonTextView);
	    	
	    	// Create a background that will be used by the container:
			buttonBackgroundContainer.setBackgroundResource(navbarButtonBackground);
			
			navbarButton.addView(backArrowImageView);
			navbarButton.addView(buttonBackgroundContainer);
		
		}
		
		// It's any other kind of button:
		else {
			
			// The cast below requires navbarButton to already carry RelativeLayout.LayoutParams.
			// It must be laid out in a RelativeLayout before this call.
			GBLog.d("prepareNavbarButton", "preparing other button");
			
			// Get the parameters for our layout that holds our button:
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) navbarButton.getLayoutParams();
			
			// If the background provided is -1, give the button a minimum width of
			// 55dp and a height of 40dp:
			if (navbarButtonBackground == -1) {
				
				// A background of -1 marks a text-only bar button. It gets no background resource,
				// only a 55dp minimum width and a 40dp height.
				GBLog.d("prepareNavbarButton", "button is button bar");
				
				navbarButton.setMinimumWidth(dpToPixels(55, navbarButton.getContext()));
				params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				params.height = dpToPixels(40, navbarButton.getContext());
			
			}
			
			// If it's a normal background image for the button, then set the parameters to match
			else {
				
				GBLog.d("prepareNavbarButton", "button is square");
				
				params.width = dpToPixels(32, navbarButton.getContext());
				params.height = dpToPixels(32, navbarButton.getContext());
				
				// Set the background to the parameter given:
				navbarButton.setBackgroundResource(navbarButtonBackground);
			
			}
			
			// If we defined text in our arguments, use it:
			if (navbarButtonText != R.string.empty_string)
			{
				// Text is set only when a real string id was passed. Otherwise the view is added
				// empty.
				buttonTextView.setText(navbarButton.getResources().getString(navbarButtonText));
			}
			
			// Add button as a view:
			navbarButton.addView(buttonTextView);
			
			// Set button parameters which are defined above:
			navbarButton.setLayoutParams(params);
		
		}
	}
	
	// Get screen width for the current device:
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	// Prepare a title that will go on top of a stats chart:
	public static TextView prepareStatsTitle(String titleText, Context context) {
		
		TextView textView = new TextView(context);
		textView.setTextColor(Color.parseColor("#FF666666"));
		textView.setTextSize(14);
		textView.setText(titleText.toUpperCase(context.getResources().getConfiguration().locale));
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(dpToPixels(10, context), dpToPixels(10, context), dpToPixels(10, context), dpToPixels(4, context));
		textView.setLayoutParams(params);
		
		return textView;
		
	}
	
	// Prepare a WebView that will go inside of a WebView container:
	public static ObservableWebView prepareStatsWebView(Context context) {
		ObservableWebView webView = new ObservableWebView(context);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(dpToPixels(10, context), dpToPixels(10, context), dpToPixels(10, context), dpToPixels(10, context));
		webView.setLayoutParams(params);
		return webView;	
		
	}
	
	// Make a rounded shape helper to paint dots for the stats:
	public enum CircleType {
		GRAY, BLUE
	};
	public static GradientDrawable circleFactory(CircleType circleType, Context context) {
		
		// Allocate dots:
		GradientDrawable generator = null;
		switch (circleType) {
		case GRAY:
			// Both gradient stops use one colour, so the oval is a solid fill. The orientation has
			// no visible effect.
			generator = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { GRAY, GRAY });
			break;
		case BLUE:
			generator = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { BLUE, BLUE });
			break;
		}
		
		generator.setSize(dpToPixels(10, context), dpToPixels(10, context));
		generator.setShape(GradientDrawable.OVAL);
		
		return generator;
		
	}

	// Use prepared graphic colors:
	private static final int GRAY = Color.rgb(0xB2, 0xB2, 0xB2);
	/**
	 * These constants are declared after circleFactory in the source. They are still set when the
	 * class is initialised, so they are ready before any call.
	 */
	private static final int BLUE = Color.rgb(0x00, 0x9E, 0xD9);
	
	// Prepares a placeholder for the stats webview:
	public static LinearLayout prepareWebViewPlaceHolder(Context context) {
		
		// Define a container for the webview placeholder:
		LinearLayout statsSectionContainer = new LinearLayout(context);
		
		// Set orientation:
		statsSectionContainer.setOrientation(LinearLayout.VERTICAL);
		statsSectionContainer.setGravity(Gravity.CENTER);
		
		ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(dpToPixels(10, context), 0, dpToPixels(10, context), dpToPixels(10, context));
		
		// Set corresponding size to the placeholder:
		statsSectionContainer.setLayoutParams(params);
		
		// Post some sample stats until the webview brings something up:
		ViewGroup.MarginLayoutParams chartPlaceHolderImageViewParams = new LinearLayout.LayoutParams(dpToPixels(100, context), dpToPixels(100, context));
		chartPlaceHolderImageViewParams.setMargins(dpToPixels(10, context), dpToPixels(10, context), dpToPixels(10, context), dpToPixels(10, context));
		
		// Make the sample view:
		ImageView chartPlaceHolderImageView = new ImageView(context);
		chartPlaceHolderImageView.setLayoutParams(chartPlaceHolderImageViewParams);
		chartPlaceHolderImageView.setImageResource(R.drawable.mygb_chart_pie);
		
		// Post text explaining that there are no available stats:
		TextView noStatsAvailableTextView = new TextView(context);
		noStatsAvailableTextView.setText(context.getResources().getString(R.string.no_stats_available));
		noStatsAvailableTextView.setTextColor(0xFF666666);
		noStatsAvailableTextView.setGravity(Gravity.CENTER);
		
		statsSectionContainer.addView(chartPlaceHolderImageView);
		statsSectionContainer.addView(noStatsAvailableTextView);
		
		return statsSectionContainer;
		
	}
	
	// Show progress circle
	public static void showProgressCircle(Activity activity) {
		
		LinearLayout chartWaitingCircleContainer = ((LinearLayout) activity.findViewById(R.id.progress_circle_container));
		// When the activity has no such container, the circle helpers do nothing. The progress-bar
		// helpers below have no such check and need the view to exist.
		if (chartWaitingCircleContainer != null)
		{
			chartWaitingCircleContainer.setVisibility(View.VISIBLE);
		}
		
	}
	
	// Hide progress circle
	public static void hideProgressCircle(Activity activity) {
		
		LinearLayout chartWaitingCircleContainer = ((LinearLayout) activity.findViewById(R.id.progress_circle_container));
		if (chartWaitingCircleContainer != null)
		{
			chartWaitingCircleContainer.setVisibility(View.GONE);
		}
		
	}
	
	// Show progress divider
	public static void showProgressBar(Activity activity) {
		
		((LinearLayout) activity.findViewById(R.id.progress_bar_container)).setVisibility(View.VISIBLE);
		
	}
	
	// Hide progress divider
	public static void hideProgressBar(Activity activity) {
		
		((LinearLayout) activity.findViewById(R.id.progress_bar_container)).setVisibility(View.GONE);
		
	}
	
	// Build tabbar object and attach it to a given relative layout:
	public static void buildAndAttachTabBar(RelativeLayout tabbarContainer, Activity activity, TabBar.State[] states, LoginAndWebzines loginAndWebzines, Webzine webzine, String returnTo) {
		
		// Create the tab bar object:
		TabBar tbTabBar = null;
		View tabView = null;
		tbTabBar = new TabBar(activity, webzine, loginAndWebzines, returnTo);
		tbTabBar.initButtons(states);
		
		tabView = tbTabBar.getLayout();
		
		// Create the layout and set the views:
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) tabbarContainer.getResources().getDimension(R.dimen.tabbar_total_height));
		// Pin the tab bar to the bottom-left of the container.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		tabView.setLayoutParams(layoutParams);
		
		tabbarContainer.addView(tabView);
		
	}
	
	// Return message with transformed HTML code:
	public static String transformMessageToHtml(String message) {
		
		StringBuilder sb = new StringBuilder(message);
		
		// Newlines are converted first. The later patterns use '.', which does not cross a line
		// break, so this lets a marked span run across lines.
		Pattern p = Pattern.compile("\n");
		Matcher m = p.matcher(sb);
		sb.replace(0, sb.length(), m.replaceAll("<br/>"));
		
		// The markers are case-insensitive and the match is non-greedy. In "b[x]b b[y]b" each span
		// is wrapped separately.
		p = Pattern.compile("(?i)b\\[(.*?)\\]b");
		m = p.matcher(sb);
		sb.replace(0, sb.length(), m.replaceAll("<b>$1</b>"));
		
		p = Pattern.compile("(?i)i\\[(.*?)\\]i");
		m = p.matcher(sb);
		sb.replace(0, sb.length(), m.replaceAll("<i>$1</i>"));
		
		p = Pattern.compile("(?i)u\\[(.*?)\\]u");
		m = p.matcher(sb);
		sb.replace(0, sb.length(), m.replaceAll("<u>$1</u>"));
		
		p = Pattern.compile("(?i)s\\[(.*?)\\]s");
		m = p.matcher(sb);
		sb.replace(0, sb.length(), m.replaceAll("<del>$1</del>"));
		
		// This pass unwraps l[...]l to its content before the link pass. So "l[label[url]]l"
		// becomes "label[url]", which the link pattern below turns into an anchor.
		p = Pattern.compile("(?i)l\\[(.*?)\\]l");
		m = p.matcher(sb);
		sb.replace(0, sb.length(), m.replaceAll("$1"));
		
		// Shape is "[address]mail:text". It becomes an anchor whose mailto attribute holds the
		// address and whose body is everything after "mail:".
		p = Pattern.compile("(\\[)([_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,}))(\\]mail:)(.*\b?)");
		m = p.matcher(sb);
		sb.replace(0, sb.length(), m.replaceAll("<a mailto=\"$2\">$7</a>"));
		
		p = Pattern.compile("(\\S+)(\\[)(https?:\\/\\/?[\\da-z\\.-]+\\.[a-z\\.]{2,6}[\\/\\w \\.-]*)*\\/?(\\])");
		m = p.matcher(sb);
		sb.replace(0, sb.length(), m.replaceAll("<a href=\"$3\">$1</a>"));
		
		p = Pattern.compile("(?i)g\\[\\&amp;nbsp;");
		m = p.matcher(sb);
		sb.replace(0, sb.length(), m.replaceAll(""));
		
		p = Pattern.compile("(?i)\\&amp;nbsp;\\]g");
		m = p.matcher(sb);
		sb.replace(0, sb.length(), m.replaceAll(""));
		
		// Any "l[" or "]l" left over after the unwrap pass is dropped, in either case, wherever it
		// appears.
		p = Pattern.compile("(?i)l\\[");
		m = p.matcher(sb);
		sb.replace(0, sb.length(), m.replaceAll(""));
		
		p = Pattern.compile("(?i)\\]l");
		m = p.matcher(sb);
		sb.replace(0, sb.length(), m.replaceAll(""));
		
		p = Pattern.compile("(?i)code\\[");
		m = p.matcher(sb);
		sb.replace(0, sb.length(), m.replaceAll("<code>"));
		
		p = Pattern.compile("(?i)\\]code");
		m = p.matcher(sb);
		sb.replace(0, sb.length(), m.replaceAll("</code>"));
		
		return sb.toString();
		
	}
	
	// Capture touch coordinates and determine if it is inside the boundaries of the given view:
	public static boolean isTouchWithinBounds(View container, View child, float x, float y, int lessMarginX, int lessMarginY) {
		
		float childLeft = child.getLeft();
		float childTop = child.getTop();
		float childWidth = child.getWidth();
		float childHeight = child.getHeight();
		float containerLeft = container.getLeft();
		float containerTop = container.getTop();
		
		// The child's position is relative to the container, and the container's position is
		// relative to its parent. So x and y must be in the parent's coordinates. The margins
		// shift the box without shrinking it, and the edges count as inside. For container left
		// 20, margin 5, child left 10 and width 100, x is accepted from 35 to 135.
		if (x < containerLeft + lessMarginX + childLeft || 
				x > (childWidth + (containerLeft + lessMarginX + childLeft)) ||
				y < containerTop + lessMarginY + childTop || 
				y > (childHeight + (containerTop + lessMarginY + childTop)))
		{
			return false;
		}
		else
		{
			return true;
		}
		
	}
	
	// Print long strings normally:
	public static void printLongString(String string) {
	    int maxLogSize = 1000;      // limit of character per line
        // Splits the text into 1000-character log lines with an empty tag. 2500 characters give
        // three lines: 0-1000, 1000-2000 and 2000-2500. An empty string still logs one empty line.
        for(int i = 0; i <= string.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i+1) * maxLogSize;
            end = end > string.length() ? string.length() : end;
            GBLog.d("", string.substring(start, end));
        }
	}
	
	// Capture profile icons and change their shape:
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// The output keeps the full source size rather than the crop size. The circle sits at the
		// crop offset and everything outside it stays transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
		// Get base pixel width and height:
		final float baseWidth = bitmap.getWidth();
		final float baseHeight = bitmap.getHeight();
		final int minimumSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
		
		int left, top;

		final int color = 0xff424242;
		final Paint paint = new Paint();
		
		// Crop the centred square whose side is the shorter dimension. The offset is rounded and
		// then made even, so it can sit one pixel off centre. For a 100x150 bitmap, round(50 / 2)
		// = 25 is odd and becomes 24. For 100x151, round(25.5) = 26 stays.
		if (baseWidth != baseHeight) {
			if (baseWidth == minimumSide) {
				// Scale Y:
				top = Math.round((baseHeight - minimumSide) / 2);
				left = 0;
				if (top % 2 != 0)
				{
					top--;
				}
			}
			else {
				// Scale X:
				top = 0;
				left = Math.round((baseWidth - minimumSide) / 2);
				if (left % 2 != 0)
				{
					left--;
				}
			}
		}
		else {
			// Image has no need of scaling:
			top = 0;
			left = 0;
		}
		
		final Rect rect = new Rect(left, top, left + minimumSide, top + minimumSide);
		final RectF rectF = new RectF(rect);
		// A corner radius of half the side turns the rounded rectangle into a full circle.
		final float roundPx = minimumSide / 2.0f;
		
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// Order matters here. The oval must already be on the canvas before SRC_IN is set, because
		// SRC_IN keeps bitmap pixels only where the oval was drawn. The oval colour itself never
		// shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The same rect is used as source and destination, so the bitmap is neither scaled nor
		// moved.
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	// Prepare the text that goes on top of the "test me first" floating buttons:
	public static TextView prepareTestFirstText(Context mContext, TextView testFirstFloatingTextView) {
		
		// Set view parameters to center text:
		testFirstFloatingTextView.setGravity(Gravity.CENTER);
		
		// Make line spacing a bit lesser, so room can be made for the button:
		testFirstFloatingTextView.setLineSpacing(0, 0.8f);
		
		// Add text for the field:
		testFirstFloatingTextView.setText(mContext.getString(R.string.stats_test_first));
		
		// Add margin to compensate for the button popping up:
		RelativeLayout.LayoutParams testFirstFloatingTextViewParams = new RelativeLayout.LayoutParams(dpToPixels(120,mContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
		testFirstFloatingTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		testFirstFloatingTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		
		// Take 62.5% of the screen width, setting that (minus 30dp) as its left margin:
		int turnaroundNumber = Math.round(mContext.getResources().getDisplayMetrics().widthPixels * 0.625f);
		// On a 1080 px wide screen at density 3: round(1080 * 0.625) = 675, minus 90 px, gives a
		// 585 px left margin.
		testFirstFloatingTextViewParams.setMargins(turnaroundNumber - dpToPixels(30, mContext), 0, 0, dpToPixels(5, mContext));
		
		testFirstFloatingTextView.setLayoutParams(testFirstFloatingTextViewParams);
		
		return testFirstFloatingTextView;
		
	}

	// Sets status bar color from the navbar color resource
	public static void setStatusBarColor(Activity activity) {
		// Window.setStatusBarColor exists only from API 21 onwards.
		activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.mygb_navbar_color));
	}

}
