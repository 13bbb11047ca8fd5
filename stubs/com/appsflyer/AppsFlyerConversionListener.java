// Stand-in for the AppsFlyer SDK: the listener for attribution data, which the stand-in never has.
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
