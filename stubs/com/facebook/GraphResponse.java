// Stand-in for the Facebook SDK: the answer to a Graph API request.
package com.facebook;

public final class GraphResponse {
	private final FacebookRequestError mError;

	GraphResponse(FacebookRequestError error) {
		mError = error;
	}

	public FacebookRequestError getError() {
		return mError;
	}
}
