/*
 * Turns a list of Notification objects into list rows built entirely in code. Each row is a
 * LinearLayout holding a RelativeLayout with the message text, an info line and a status rosette
 * image. The children carry string tags so a recycled row can find them again with
 * findViewWithTag. Every getView call rebinds the text and reapplies layout params, colors, sizes
 * and padding, so recycled and new rows look the same. currentPage is only stored and exposed for
 * callers; the row drawing never reads it.
 */
package com.obvizo.mygoodbarber.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.mygoodbarber.datamodels.Notification;
import com.obvizo.mygoodbarber.utils.DateUtils;
import com.obvizo.mygoodbarber.utils.UiUtils;
import com.obvizo.v2.R;

import java.util.List;

public class PushListAdapter extends ArrayAdapter<Notification> {

	private int id, currentPage;
	private static int TEXT_COLOR = Color.parseColor("#333333");
	private static int INFO_COLOR = Color.parseColor("#666666");
	private List<Notification> pushList;

	public PushListAdapter(Context context, int screenId,
			List<Notification> objects, int currentPage) {
		super(context, screenId, objects);

		// getView reads this list directly by position, so it has to be the same list the
		// ArrayAdapter holds.
		pushList = objects;
		// The resource id passed to the super constructor is also used as the view id of each
		// title, which the info line's BELOW rule refers to.
		id = screenId;
		this.currentPage = currentPage;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout linearLayout = null;
		RelativeLayout linearLayoutHori = null;
		TextView pushTitle = null;
		TextView info = null;
		ImageView rosette = null;

		// A recycled convertView is assumed to be a row built by this branch, since the cast and
		// the tag lookups depend on that structure.
		if (convertView == null) {
			linearLayout = new LinearLayout(parent.getContext());

			linearLayoutHori = new RelativeLayout(parent.getContext());
			linearLayoutHori.setTag("row");
			pushTitle = new TextView(parent.getContext());
			pushTitle.setTag("pushTitle");
			info = new TextView(parent.getContext());
			info.setTag("info");
			rosette = new ImageView(parent.getContext());
			rosette.setTag("rosette");
			linearLayoutHori.addView(pushTitle);
			linearLayoutHori.addView(info);
			linearLayoutHori.addView(rosette);

			linearLayout.addView(linearLayoutHori);
		} else {
			linearLayout = (LinearLayout) convertView;

			pushTitle = (TextView) linearLayout.findViewWithTag("pushTitle");
			info = (TextView) linearLayout.findViewWithTag("info");
			rosette = (ImageView) linearLayout.findViewWithTag("rosette");
		}

		Notification push = pushList.get(position);
		pushTitle.setText(push.getMessage());

		push.getNbviews();
		int nbdevices = push.getNbdevices();
		final String date = DateUtils.toLocal(push.getDate());
		String sent = "";
		// Example: 1 device appends " | 1" followed by the pushlist_device string, and 3 devices
		// use pushlist_devices instead. With 0 devices nothing follows the time.
		if (nbdevices > 0) {
			sent = nbdevices
					+ (nbdevices == 1 ? linearLayout.getContext()
							.getResources()
							.getString(R.string.pushlist_device)
							: linearLayout.getContext().getResources()
									.getString(R.string.pushlist_devices));
			sent = " | " + sent;
		}
		// The date is first converted by DateUtils.toLocal, then formatted as a short date and an
		// hour, giving "date - hour" plus the optional device count.
		info.setText(UiUtils.toLocalShortDate2(date, parent.getContext()) + " - "
				+ UiUtils.toLocalHour2(date, linearLayout.getContext())
				+ sent);

		// The title needs an id before the info params below can point to it with BELOW.
		pushTitle.setId(id);
		RelativeLayout.LayoutParams realativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		realativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		pushTitle.setLayoutParams(realativeParams);
		pushTitle.setTextColor(TEXT_COLOR);
		pushTitle.setTextSize(18);
		// The 60dp right padding keeps the title text clear of the 40dp rosette pinned to the
		// right edge.
		pushTitle.setPadding(
				UiUtils.dpToPixels(10, linearLayout.getContext()),
				UiUtils.dpToPixels(5, linearLayout.getContext()),
				UiUtils.dpToPixels(60, linearLayout.getContext()),
				UiUtils.dpToPixels(5, linearLayout.getContext()));

		RelativeLayout.LayoutParams realativeParamsInfo = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		realativeParamsInfo.addRule(RelativeLayout.BELOW, pushTitle.getId());
		info.setLayoutParams(realativeParamsInfo);
		info.setTextColor(INFO_COLOR);
		info.setTextSize(13);
		info.setPadding(UiUtils.dpToPixels(10, linearLayout.getContext()),
				UiUtils.dpToPixels(5, linearLayout.getContext()),
				UiUtils.dpToPixels(10, linearLayout.getContext()),
				UiUtils.dpToPixels(10, linearLayout.getContext()));

		List<String> status = push.getStatus();
		// The checks run in this order, so a status list holding both "Done" and "Scheduled" shows
		// green. A list with none of the three values shows red.
		if (status.contains("Done"))
			rosette.setImageResource(R.drawable.mygb_rosette_green);
		else if (status.contains("Scheduled"))
			rosette.setImageResource(R.drawable.mygb_rosette_blue);
		else if (status.contains("trunk"))
			rosette.setImageResource(R.drawable.mygb_rosette_orange);
		else
			rosette.setImageResource(R.drawable.mygb_rosette_red);

		RelativeLayout.LayoutParams realativeParamsRosette = new RelativeLayout.LayoutParams(
				UiUtils.dpToPixels(40, linearLayout.getContext()),
				UiUtils.dpToPixels(40, linearLayout.getContext()));
		realativeParamsRosette.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		realativeParamsRosette.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rosette.setLayoutParams(realativeParamsRosette);
		// The 10dp right padding insets the rosette from the row's right edge inside its 40dp box.
		rosette.setPadding(0, 0,
					UiUtils.dpToPixels(10, linearLayout.getContext()), 0);

		return linearLayout;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
