/*
 * Models the OS versions of an app's users, with separate Android and iOS version lists under a
 * nested Result.
 */
package com.obvizo.mygoodbarber.datamodels;

import java.util.List;

/**
 * The Android and iOS versions of the users of an app.
 */
public class UsersOs {

	private Result result;

	public Result getResult() { return result; }
	public void setResult(Result result) { this.result = result; }

	@Override
	public String toString() {
		// With no result this prints "UsersOsnull"; otherwise it prints both lists, either of
		// which may be null.
		return "UsersOs" + (result == null ? null : "[android:" + result.android + ",iphone:" + result.iphone + "]");
	}

	public static class Result {
		/**
		 * Either list stays null if the response leaves it out.
		 */
		private List<String> android;
		private List<String> iphone;

		public List<String> getAndroid() { return android; }
		public void setAndroid(List<String> android) { this.android = android; }
		public List<String> getIphone() { return iphone; }
		public void setIphone(List<String> iphone) { this.iphone = iphone; }
	}
}
