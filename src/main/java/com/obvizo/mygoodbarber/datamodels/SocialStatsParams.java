/*
 * Groups the inputs of a social stats request: the app, a language, a period held as an int, start
 * and end Calendars, and a type string. Each field starts null or 0 and is set on its own. The
 * class keeps the values exactly as given and does not compare them with one another.
 */
package com.obvizo.mygoodbarber.datamodels;

import java.util.Calendar;

/**
 * What a social stats request asks for.
 */
public class SocialStatsParams {

	private Webzine webzine;
	private String lang;
	private int period;
	private Calendar startDate;
	private Calendar endDate;
	private String type;

	public Webzine getWebzine() { return webzine; }
	public void setWebzine(Webzine webzine) { this.webzine = webzine; }
	public String getLang() { return lang; }
	public void setLang(String lang) { this.lang = lang; }
	public int getPeriod() { return period; }
	public void setPeriod(int period) { this.period = period; }
	public Calendar getStartDate() { return startDate; }
	public void setStartDate(Calendar startDate) { this.startDate = startDate; }
	public Calendar getEndDate() { return endDate; }
	public void setEndDate(Calendar endDate) { this.endDate = endDate; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
}
