/*
 * Builds user rows in code: a 50dp profile image on the left, the user's name at the top to its
 * right, and below the name a small container with a marker icon and the location text. New rows
 * are assembled once and tagged, and recycled rows are found again by those tags. Every getView
 * call rebinds data and reapplies layout params, so either kind of row looks the same. Relative
 * placement depends on view ids taken from the tag strings' hash codes. currentPage starts at 1
 * and is only stored and exposed for callers.
 */
package com.obvizo.mygoodbarber.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.mygoodbarber.datamodels.User;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;

import java.util.List;

public class UsersDetailsAdapter extends ArrayAdapter<User> {

	private final int NAME_COLOR = Color.parseColor("#00a6e5");

	private final int INFO_COLOR = Color.parseColor("#666666");

	private final int NAME_TEXT_SIZE = 20;
	private final int INFO_TEXT_SIZE = 14;

	private final String SEPARATOR = "  |  ";

	private int currentPage = 1;

	private List<User> usersList;

	public UsersDetailsAdapter(Context context, int resource,
			int textViewResourceId, List<User> objects) {
		super(context, resource, textViewResourceId, objects);

		usersList = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RelativeLayout relativeLayout = null;
		ImageView icon = null;
		TextView name = null;
		LinearLayout userInfoLayout = null;
		TextView location = null;
		ImageView locationIcon = null;

		// The marker is added to the container before the location text, so it sits to the left of
		// the text.
		if (convertView == null) {
			relativeLayout = new RelativeLayout(parent.getContext());

			icon = new ImageView(parent.getContext());
			icon.setTag("icon");
			name = new TextView(parent.getContext());
			name.setTag("name");

			userInfoLayout = new LinearLayout(parent.getContext());
			userInfoLayout.setTag("infoContainer");

			location = new TextView(parent.getContext());
			location.setTag("location");
			locationIcon = new ImageView(parent.getContext());
			locationIcon.setTag("locationIcon");

			userInfoLayout.addView(locationIcon);
			userInfoLayout.addView(location);

			relativeLayout.addView(icon);
			relativeLayout.addView(name);
			relativeLayout.addView(userInfoLayout);

		} else {
			// A recycled view is assumed to be a row built above; findViewWithTag returns null for
			// any tag it does not find.
			relativeLayout = (RelativeLayout) convertView;

			icon = (ImageView) convertView.findViewWithTag("icon");
			name = (TextView) convertView.findViewWithTag("name");
			userInfoLayout = (LinearLayout) convertView
					.findViewWithTag("infoContainer");
			location = (TextView) convertView.findViewWithTag("location");
			locationIcon = (ImageView) convertView
					.findViewWithTag("locationIcon");

		}

		User userToDisplay = usersList.get(position);

		// RelativeLayout rules reference siblings by id, so the icon and name get ids derived from
		// their tags. The same tag always yields the same id, on every row.
		icon.setId(icon.getTag().hashCode());
		name.setId(name.getTag().hashCode());

		relativeLayout.setPadding(UiUtils.dpToPixels(10, parent.getContext()),
				UiUtils.dpToPixels(10, parent.getContext()),
				UiUtils.dpToPixels(10, parent.getContext()),
				UiUtils.dpToPixels(10, parent.getContext()));

		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The name is pinned to the top and placed right of the icon, which relies on the icon id
		// set above.
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		relativeParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());

		name.setText(userToDisplay.getName());
		name.setTextSize(NAME_TEXT_SIZE);
		name.setTextColor(NAME_COLOR);
		name.setLayoutParams(relativeParams);

		// The icon is a fixed 50dp square with a 10dp right margin, pinned left and centered
		// vertically in the row.
		RelativeLayout.LayoutParams relativeParamsICon = new RelativeLayout.LayoutParams(
				UiUtils.dpToPixels(50, parent.getContext()),
				UiUtils.dpToPixels(50, parent.getContext()));
		relativeParamsICon.setMargins(0, 0,
				UiUtils.dpToPixels(10, parent.getContext()), 0);
		relativeParamsICon.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		relativeParamsICon.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		icon.setLayoutParams(relativeParamsICon);
		icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Without a bitmap the placeholder drawable is shown. Otherwise the bitmap is shown after
		// passing through UiUtils.getRoundedCornerBitmap.
		Bitmap profileImage = getItem(position).getBitmap();

		if (profileImage == null)
			icon.setImageResource(R.drawable.mygb_user_placeholder);
		else
			icon.setImageBitmap(UiUtils.getRoundedCornerBitmap(profileImage));
		LinearLayout.LayoutParams layoutParams = null;

		RelativeLayout.LayoutParams relativeParamsInfo = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The info container sits below the name and right of the icon. The negative 5dp left
		// margin pulls it back toward the icon, and the 5dp top margin spaces it from the name.
		relativeParamsInfo.addRule(RelativeLayout.BELOW, name.getId());
		relativeParamsInfo.addRule(RelativeLayout.RIGHT_OF, icon.getId());
		relativeParamsInfo.setMargins(
				-UiUtils.dpToPixels(5, parent.getContext()),
				UiUtils.dpToPixels(5, parent.getContext()), 0, 0);
		userInfoLayout.setLayoutParams(relativeParamsInfo);

		location.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// A long location stays on one line, capped at 90dp wide, and is cut with the marquee
		// ellipsize mode instead of wrapping.
		location.setMaxWidth(UiUtils.dpToPixels(90, parent.getContext()));
		// The leading space separates the text from the marker icon.
		location.setText(" " + userToDisplay.getLocation());
		location.setTextSize(INFO_TEXT_SIZE);
		location.setSingleLine();
		location.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		location.setTextColor(INFO_COLOR);

		layoutParams = new LinearLayout.LayoutParams(UiUtils.dpToPixels(15,
				parent.getContext()), UiUtils.dpToPixels(15,
				parent.getContext()));
		locationIcon.setImageResource(R.drawable.mygb_marker);
		locationIcon.setLayoutParams(layoutParams);

		layoutParams = new LinearLayout.LayoutParams(UiUtils.dpToPixels(15,
				parent.getContext()), UiUtils.dpToPixels(15,
				parent.getContext()));
		
		layoutParams = new LinearLayout.LayoutParams(UiUtils.dpToPixels(15,
				parent.getContext()), UiUtils.dpToPixels(15,
				parent.getContext()));

		// Turning off click and focus on the row leaves touch handling to the list itself.
		relativeLayout.setClickable(false);
		relativeLayout.setFocusable(false);
		relativeLayout.setBackgroundColor(Color.WHITE);

		// A null location hides both the marker and the text, so the string built from it above is
		// never shown.
		if (userToDisplay.getLocation() != null) {
			locationIcon.setVisibility(View.VISIBLE);
			location.setVisibility(View.VISIBLE);
		} else {
			locationIcon.setVisibility(View.GONE);
			location.setVisibility(View.GONE);
		}
		
		return relativeLayout;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

}
