/*
 * Reports whether every argument is null; a call with no arguments returns true.
 */
package com.obvizo.gbuikit.utils

inline fun areAllNull(vararg elements: Any?): Boolean {
    for (element in elements) {
        if (element != null) return false
    }
    return true
}
