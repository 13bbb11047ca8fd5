// Stand-in for ExoPlayer 2.8-2.11's resource ids: the ids of the controller's views that the app
// looks up inside the stand-in PlayerView (set on them by PlayerControlView).
package com.google.android.exoplayer2;

import android.view.View;

public final class R {

	private R() {
	}

	public static final class id {
		public static final int exo_position = View.generateViewId();
		public static final int exo_progress = View.generateViewId();
		public static final int exo_duration = View.generateViewId();

		private id() {
		}
	}
}
