/*
 * Holds the messages of a support thread together with the response's stat string and an Err.
 */
package com.obvizo.mygoodbarber.datamodels;

import java.util.List;

/**
 * The messages of a support thread.
 */
public class SupportMessagesList {

	private List<SupportMessage> items;
	private String stat;
	/**
	 * Err object carried with the list.
	 */
	private Err err;

	public List<SupportMessage> getItems() { return items; }
	public void setItems(List<SupportMessage> items) { this.items = items; }
	public String getStat() { return stat; }
	public void setStat(String stat) { this.stat = stat; }
	public Err getErr() { return err; }
	public void setErr(Err err) { this.err = err; }

	@Override
	public String toString() {
		return "SupportMessagesList" + items;
	}
}
