package com.obvizo.mygoodbarber.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvizo.mygoodbarber.activities.PushOptionsActivity;

import java.util.Calendar;

/**
 * Keeps the time of the last minute tick and tells the push options about it.
 */
public class TimeReceiver extends BroadcastReceiver {

	private PushOptionsActivity activity;
	private Calendar calendar = Calendar.getInstance();

	public TimeReceiver(PushOptionsActivity activity) {
		this.activity = activity;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		calendar = Calendar.getInstance();
		activity.notifyTimeChanged();
	}
}
