package com.obvizo.mygoodbarber.datamodels;

import java.util.ArrayList;

/**
 * The cities where the users of an app are.
 */
public class UsersPlaces {

	private ArrayList<String> cities = new ArrayList<>();

	public ArrayList<String> getCities() { return cities; }
	public void setCities(ArrayList<String> cities) { this.cities = cities; }

	@Override
	public String toString() {
		return "UsersPlaces" + cities;
	}
}
