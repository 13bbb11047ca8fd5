/*
 * Declares one method that stores a string value under a string key.
 */
package com.obvizo.v2.crashlog.interfaces

interface IGBCrashlogInterface {
    fun setCrashLogInfo(key: String, value: String)
}
