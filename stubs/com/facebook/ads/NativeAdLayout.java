// Stand-in for Meta Audience Network's native ad container: a plain FrameLayout.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
	public NativeAdLayout(Context context) {
		super(context);
	}

	public NativeAdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
