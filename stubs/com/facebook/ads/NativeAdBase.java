// Stand-in for Meta Audience Network's native ad base type. The stand-in SDK serves no ads.
package com.facebook.ads;

public abstract class NativeAdBase {
}
