// Stand-in for Google Mobile Ads' native ad view: a FrameLayout that holds the asset views it is
// given and the ad it shows (none, with the stand-in SDK).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeAdView extends FrameLayout {
	private View mHeadlineView;
	private View mIconView;
	private View mStoreView;
	private View mCallToActionView;
	private NativeAd mNativeAd;

	public NativeAdView(Context context) {
		super(context);
	}

	public NativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public View getHeadlineView() {
		return mHeadlineView;
	}

	public void setHeadlineView(View view) {
		mHeadlineView = view;
	}

	public View getIconView() {
		return mIconView;
	}

	public void setIconView(View view) {
		mIconView = view;
	}

	public View getStoreView() {
		return mStoreView;
	}

	public void setStoreView(View view) {
		mStoreView = view;
	}

	public View getCallToActionView() {
		return mCallToActionView;
	}

	public void setCallToActionView(View view) {
		mCallToActionView = view;
	}

	public void setNativeAd(NativeAd nativeAd) {
		mNativeAd = nativeAd;
	}
}
