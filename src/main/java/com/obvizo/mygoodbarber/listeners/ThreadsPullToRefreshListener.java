/*
 * Reloads the support threads of an app, using the login info and app fixed at construction; each
 * refresh builds and runs a new GetSupportThreadsTask.
 */
package com.obvizo.mygoodbarber.listeners;

import android.app.Activity;

import com.obvizo.mygoodbarber.asynctasks.GetSupportThreadsTask;
import com.obvizo.mygoodbarber.datamodels.LoginInfo;
import com.obvizo.mygoodbarber.datamodels.Webzine;

/**
 * Loads the support threads of an app.
 */
public class ThreadsPullToRefreshListener implements PullToRefreshListener {

	private Activity activity;
	private LoginInfo loginInfo;
	private Webzine webzine;

	public ThreadsPullToRefreshListener(Activity activity, LoginInfo loginInfo, Webzine webzine) {
		this.activity = activity;
		this.loginInfo = loginInfo;
		this.webzine = webzine;
	}

	@Override
	public void refresh() {
		// The third argument is always false from this listener.
		new GetSupportThreadsTask(activity, loginInfo, false).execute(webzine);
	}
}
