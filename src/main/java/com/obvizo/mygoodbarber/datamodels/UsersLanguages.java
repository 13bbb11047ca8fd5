package com.obvizo.mygoodbarber.datamodels;

import java.util.List;

/**
 * The languages (ISO 639 codes) of the users of an app.
 */
public class UsersLanguages {

	private List<String> languages;

	public List<String> getLanguages() { return languages; }
	public void setLanguages(List<String> languages) { this.languages = languages; }

	@Override
	public String toString() {
		return "UsersLanguages" + languages;
	}
}
