/*
 * Holds the status fields returned after a thread or message is submitted; both are kept as raw
 * strings.
 */
package com.obvizo.mygoodbarber.datamodels;

/**
 * The answer to a submitted thread or message.
 */
public class SubmitThreadReply {

	private String status;
	private String stat;

	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getStat() { return stat; }
	public void setStat(String stat) { this.stat = stat; }

	@Override
	public String toString() {
		return "SubmitThreadReply[status:" + status + ",stat:" + stat + "]";
	}
}
