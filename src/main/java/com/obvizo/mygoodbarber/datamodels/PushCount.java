package com.obvizo.mygoodbarber.datamodels;

/**
 * Number of pushes sent in the period asked for.
 */
public class PushCount {

	private long result;

	public long getResult() { return result; }
	public void setResult(long result) { this.result = result; }

	@Override
	public String toString() {
		return "PushCount[result:" + result + "]";
	}
}
