package com.obvizo.mygoodbarber.listeners;

/**
 * Tells whether the owner is logged in, so that downloads that end after a logout are dropped.
 */
public class LogoutEventListener {

	private static LogoutEventListener instance;
	private boolean loggedOut;

	public static synchronized LogoutEventListener getInstance() {
		if (instance == null)
			instance = new LogoutEventListener();
		return instance;
	}

	public void login() {
		loggedOut = false;
	}

	public void logout() {
		loggedOut = true;
	}

	public boolean isLoggedOut() {
		return loggedOut;
	}
}
