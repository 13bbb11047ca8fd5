/*
 * Wraps the recipient count in a nested Count holding a total and separate Android and iPhone
 * figures, all longs that start at 0. toString nests the Count text, e.g.
 * RecipientsCount[result:[total:3,android:2,iphone:1]], or result:null before a Count is set.
 */
package com.obvizo.mygoodbarber.datamodels;

/**
 * Number of users that a push with the chosen filters reaches.
 */
public class RecipientsCount {

	private Count result;

	public Count getResult() { return result; }
	public void setResult(Count result) { this.result = result; }

	@Override
	public String toString() {
		return "RecipientsCount[result:" + result + "]";
	}

	public static class Count {
		private long total;
		private long android;
		private long iphone;

		public long getTotal() { return total; }
		public void setTotal(long total) { this.total = total; }
		public long getAndroid() { return android; }
		public void setAndroid(long android) { this.android = android; }
		public long getIphone() { return iphone; }
		public void setIphone(long iphone) { this.iphone = iphone; }

		@Override
		public String toString() {
			return "[total:" + total + ",android:" + android + ",iphone:" + iphone + "]";
		}
	}
}
