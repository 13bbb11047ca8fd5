/*
 * Sends a message to accessibility services such as screen readers, as a TYPE_ANNOUNCEMENT event
 * that carries the text.
 */
package com.obvizo.v2.core.common.utils

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

class AccessibilityUtils {

    companion object{
        fun announceAccessibilityEvent(context: Context?, message: String?) {
            // A null context, or a message the Utils check rejects, ends the call without doing
            // anything.
            if (context != null && Utils.isStringNonNull(message)) {
                val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                // Nothing is built or sent when no accessibility service is on; sending while the
                // manager is disabled throws IllegalStateException.
                if(manager.isEnabled) {
                    GBLog.d("AccessibilityUtils", "Announcing: $message")

                    val event = AccessibilityEvent.obtain()
                    event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                    event.text.add(message)

                    manager.sendAccessibilityEvent(event)
                }
            }
        }
    }
}
