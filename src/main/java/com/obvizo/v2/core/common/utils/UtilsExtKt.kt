/*
 * Small extensions: a log tag built from the class name, and a Boolean-to-Int conversion.
 */
@file:JvmName("UtilsExtKt")

package com.obvizo.v2.core.common.utils

// Log tags are limited to 23 characters
val Any.TAG: String
    get() {
        var tag = javaClass.simpleName
        // A class name of 30 characters keeps only its first 23.
        if (tag.length > 23) {
            tag = tag.substring(0,23)
        }
        return tag
    }

fun Boolean.toInt() = when (this) {
    true -> 1
    else -> 0
}
