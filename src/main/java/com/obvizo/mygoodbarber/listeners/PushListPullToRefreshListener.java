package com.obvizo.mygoodbarber.listeners;

import android.app.Activity;

import com.obvizo.mygoodbarber.asynctasks.GetPushListTask;
import com.obvizo.mygoodbarber.datamodels.Webzine;

/**
 * Loads a page of the push list; a pull reloads the first page.
 */
public class PushListPullToRefreshListener implements PullToRefreshListener {

	private Activity activity;
	private Webzine webzine;

	public PushListPullToRefreshListener(Activity activity, Webzine webzine) {
		this.activity = activity;
		this.webzine = webzine;
	}

	@Override
	public void refresh() {
		refresh(1);
	}

	public void refresh(int page) {
		new GetPushListTask(activity, page).execute(webzine);
	}
}
