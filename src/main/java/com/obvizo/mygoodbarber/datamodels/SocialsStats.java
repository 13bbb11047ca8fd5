package com.obvizo.mygoodbarber.datamodels;

/**
 * One row of the social stats: a city, country or language and its count.
 */
public class SocialsStats {

	private String value;
	private long counter;

	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	public long getCounter() { return counter; }
	public void setCounter(long counter) { this.counter = counter; }

	@Override
	public String toString() {
		return value + ":" + counter;
	}
}
