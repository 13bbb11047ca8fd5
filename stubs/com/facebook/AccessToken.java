// Stand-in for the Facebook SDK: a signed-in user's token. No one signs in through the stand-in,
// so it never makes one.
package com.facebook;

public final class AccessToken {
	private AccessToken() {
	}
}
