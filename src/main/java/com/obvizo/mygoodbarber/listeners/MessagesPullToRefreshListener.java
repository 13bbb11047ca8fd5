/*
 * Reloads the messages of one support thread for a given app. The activity, thread and app are
 * fixed at construction, and every refresh builds a new GetSupportMessagesTask, gives it the app
 * and runs it with the thread.
 */
package com.obvizo.mygoodbarber.listeners;

import android.app.Activity;

import com.obvizo.mygoodbarber.asynctasks.GetSupportMessagesTask;
import com.obvizo.mygoodbarber.datamodels.SupportThread;
import com.obvizo.mygoodbarber.datamodels.Webzine;

/**
 * Loads the messages of a support thread.
 */
public class MessagesPullToRefreshListener implements PullToRefreshListener {

	private Activity activity;
	private SupportThread thread;
	private Webzine webzine;

	public MessagesPullToRefreshListener(Activity activity, SupportThread thread, Webzine webzine) {
		this.activity = activity;
		this.thread = thread;
		this.webzine = webzine;
	}

	@Override
	public void refresh() {
		// A new task object is built on every refresh instead of reusing one.
		GetSupportMessagesTask task = new GetSupportMessagesTask(activity);
		// The app is set before execute so that it is in place when the task runs.
		task.setWebzine(webzine);
		task.execute(thread);
	}
}
