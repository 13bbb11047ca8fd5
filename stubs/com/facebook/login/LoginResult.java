// Stand-in for the Facebook SDK: the result of a successful sign-in. Sign-in is not available
// through the stand-in, so it never makes one.
package com.facebook.login;

import com.facebook.AccessToken;

public abstract class LoginResult {
	public abstract AccessToken getAccessToken();
}
