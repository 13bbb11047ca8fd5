/*
 * Holds one push row, with an empty constructor and a setter for each field. nbviews and nbdevices
 * are ints that start at 0, and status is a list of strings that stays null until it is set.
 * toString prints the message, date and status only, not the counts.
 */
package com.obvizo.mygoodbarber.datamodels;

import java.util.List;

/**
 * One sent or scheduled push of the push list.
 */
public class Notification {

	private String message;
	private int nbviews;
	private int nbdevices;
	private String date;
	private List<String> status;

	public Notification() {
	}

	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public int getNbviews() { return nbviews; }
	public void setNbviews(int nbviews) { this.nbviews = nbviews; }
	public int getNbdevices() { return nbdevices; }
	public void setNbdevices(int nbdevices) { this.nbdevices = nbdevices; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public List<String> getStatus() { return status; }
	public void setStatus(List<String> status) { this.status = status; }

	@Override
	public String toString() {
		return "Notification[message:" + message + ",date:" + date + ",status:" + status + "]";
	}
}
