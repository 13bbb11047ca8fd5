package com.obvizo.v2.modules.ads.data

/**
 * Where the app-open ad stands: not known yet, load timed out or failed, shown, or dismissed.
 */
enum class OpenAdState {
    UNKNOWN,
    TIMEOUT,
    LOAD_FAILED,
    DISMISSED,
    DISPLAYED
}
