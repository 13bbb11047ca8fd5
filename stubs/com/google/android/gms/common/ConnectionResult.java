// Stand-in for Google Play services base (com.google.android.gms.common.ConnectionResult): the
// status code that the availability check answers.
package com.google.android.gms.common;

public final class ConnectionResult {
	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
