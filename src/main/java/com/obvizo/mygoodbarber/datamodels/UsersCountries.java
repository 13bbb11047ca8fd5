package com.obvizo.mygoodbarber.datamodels;

import java.util.ArrayList;
import java.util.List;

/**
 * The countries (ISO 3166 codes) where the users of an app are.
 */
public class UsersCountries {

	private List<String> countries = new ArrayList<>();

	public List<String> getCountries() { return countries; }
	public void setCountries(List<String> countries) { this.countries = new ArrayList<>(countries); }

	@Override
	public String toString() {
		return "UsersCountries" + countries;
	}
}
