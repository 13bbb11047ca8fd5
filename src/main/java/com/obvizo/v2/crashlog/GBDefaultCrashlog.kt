package com.obvizo.v2.crashlog

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.crashlog.interfaces.IGBCrashlogInterface

/**
 * Crash context sink used when no crash SDK can be created: the keys go to the log.
 */
class GBDefaultCrashlog : IGBCrashlogInterface {
    override fun setCrashLogInfo(key: String, value: String) {
        GBLog.i("GBDefaultCrashlog", "$key: $value")
    }
}
