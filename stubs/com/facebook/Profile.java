// Stand-in for the Facebook SDK: the signed-in user's profile. No one signs in through the
// stand-in, so there is never a current profile.
package com.facebook;

public final class Profile {
	private Profile() {
	}

	public static Profile getCurrentProfile() {
		return null;
	}
}
