// Stand-in for the Facebook SDK: hands activity results back to the SDK's callbacks. The
// stand-in starts no Facebook activity, so no result is ever its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	final class Factory {
		private Factory() {
		}

		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
