/*
 * Carries one stats chart: the daily results and their total, plus a Chart with ready HTML, CSS
 * and JS and the image and script paths that they load. average, downloads, interval and global
 * are plain fields held next to them. Each field starts null or 0 until its setter runs. toString
 * shows only the total and the results, so the chart markup stays out of that text.
 */
package com.obvizo.mygoodbarber.datamodels;

import java.util.List;
import java.util.Map;

/**
 * A chart of the stats API, with the values that the client works out from it.
 */
public class StatsChart {

	private long totalCounter;
	private List<ChartField> results;
	private Chart chart;
	private int average;
	/**
	 * Maps a string key to a download count, exactly as set.
	 */
	private Map<String, Integer> downloads;
	private long interval;
	private long global;

	public long getTotalCounter() { return totalCounter; }
	public void setTotalCounter(long totalCounter) { this.totalCounter = totalCounter; }
	public List<ChartField> getResults() { return results; }
	public void setResults(List<ChartField> results) { this.results = results; }
	public Chart getChart() { return chart; }
	public void setChart(Chart chart) { this.chart = chart; }
	public int getAverage() { return average; }
	public void setAverage(int average) { this.average = average; }
	public Map<String, Integer> getDownloads() { return downloads; }
	public void setDownloads(Map<String, Integer> downloads) { this.downloads = downloads; }
	public long getInterval() { return interval; }
	public void setInterval(long interval) { this.interval = interval; }
	public long getGlobal() { return global; }
	public void setGlobal(long global) { this.global = global; }

	@Override
	public String toString() {
		// The results print through ChartField.toString, e.g.
		// StatsChart[totalCounter:7,results:[a:3, b:4]].
		return "StatsChart[totalCounter:" + totalCounter + ",results:" + results + "]";
	}

	/**
	 * A chart drawn by the server: its markup, style, script and the files that they load.
	 */
	public static class Chart {
		private Assets assets;
		private String css;
		private String js;
		private String html;

		public Assets getAssets() { return assets; }
		public void setAssets(Assets assets) { this.assets = assets; }
		public String getCss() { return css; }
		public void setCss(String css) { this.css = css; }
		public String getJs() { return js; }
		public void setJs(String js) { this.js = js; }
		public String getHtml() { return html; }
		public void setHtml(String html) { this.html = html; }
	}

	/**
	 * Asset paths as string arrays, null until set.
	 */
	public static class Assets {
		private String[] images;
		private String[] js;

		public String[] getImages() { return images; }
		public void setImages(String[] images) { this.images = images; }
		public String[] getJs() { return js; }
		public void setJs(String[] js) { this.js = js; }
	}
}
