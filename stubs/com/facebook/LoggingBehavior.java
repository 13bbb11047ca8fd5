// Stand-in for the Facebook SDK: what the SDK is to log.
package com.facebook;

public enum LoggingBehavior {
	APP_EVENTS
}
