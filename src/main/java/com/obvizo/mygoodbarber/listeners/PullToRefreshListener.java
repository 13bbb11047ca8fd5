package com.obvizo.mygoodbarber.listeners;

/**
 * Called when a pulled list is released.
 */
public interface PullToRefreshListener {

	void refresh();
}
