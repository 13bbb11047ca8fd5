/*
 * One chart point as plain getters and setters; toString prints the collection text and the
 * counter joined by a colon.
 */
package com.obvizo.mygoodbarber.datamodels;

/**
 * One day of a chart.
 */
public class ChartField {

	private String collectedAt;
	private int counter;

	public String getCollectedAt() { return collectedAt; }
	public void setCollectedAt(String collectedAt) { this.collectedAt = collectedAt; }
	public int getCounter() { return counter; }
	public void setCounter(int counter) { this.counter = counter; }

	@Override
	public String toString() {
		return collectedAt + ":" + counter;
	}
}
