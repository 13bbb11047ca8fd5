/*
 * Groups the inputs of a chart request: the app, a language, start and end Calendars, a period and
 * a chart name. Unlike SocialStatsParams, the period here is the StatsSettingsActivity.Period type
 * rather than an int. Every field starts null and is set on its own, since only the default
 * constructor exists.
 */
package com.obvizo.mygoodbarber.datamodels;

import com.obvizo.mygoodbarber.activities.StatsSettingsActivity;

import java.util.Calendar;

/**
 * What a chart request asks for.
 */
public class StatsChartParams {

	private Webzine webzine;
	private String lang;
	private Calendar startDate;
	private Calendar endDate;
	private StatsSettingsActivity.Period period;
	private String chart;

	public Webzine getWebzine() { return webzine; }
	public void setWebzine(Webzine webzine) { this.webzine = webzine; }
	public String getLang() { return lang; }
	public void setLang(String lang) { this.lang = lang; }
	public Calendar getStartDate() { return startDate; }
	public void setStartDate(Calendar startDate) { this.startDate = startDate; }
	public Calendar getEndDate() { return endDate; }
	public void setEndDate(Calendar endDate) { this.endDate = endDate; }
	public StatsSettingsActivity.Period getPeriod() { return period; }
	public void setPeriod(StatsSettingsActivity.Period period) { this.period = period; }
	public String getChart() { return chart; }
	public void setChart(String chart) { this.chart = chart; }
}
