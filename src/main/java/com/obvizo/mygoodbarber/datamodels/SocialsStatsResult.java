/*
 * Holds the list of rows. toString puts the list's own text after the class name, e.g.
 * SocialsStatsResult[a:1] for a list with one row.
 */
package com.obvizo.mygoodbarber.datamodels;

import java.util.List;

/**
 * The rows of a social stats answer.
 */
public class SocialsStatsResult {

	private List<SocialsStats> result;

	public List<SocialsStats> getResult() { return result; }
	public void setResult(List result) { this.result = result; }

	@Override
	public String toString() {
		return "SocialsStatsResult" + result;
	}
}
