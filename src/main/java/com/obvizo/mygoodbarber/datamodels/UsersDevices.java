/*
 * Models the device models of an app's users, held in a nested Result object as a list of strings.
 */
package com.obvizo.mygoodbarber.datamodels;

import java.util.ArrayList;

/**
 * The device models of the users of an app.
 */
public class UsersDevices {

	private Result result;

	public Result getResult() { return result; }
	public void setResult(Result result) { this.result = result; }

	@Override
	public String toString() {
		// Prints "UsersDevicesnull" when no result was set.
		return "UsersDevices" + (result == null ? null : result.allDevices);
	}

	public static class Result {
		/**
		 * Starts as an empty list, so a Result whose list was never set still yields a list rather
		 * than null.
		 */
		private ArrayList<String> allDevices = new ArrayList<>();

		public ArrayList<String> getAllDevices() { return allDevices; }
		public void setAllDevices(ArrayList<String> allDevices) { this.allDevices = allDevices; }
	}
}
