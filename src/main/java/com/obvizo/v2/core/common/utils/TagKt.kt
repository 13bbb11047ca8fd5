@file:JvmName("TagKt")

package com.obvizo.v2.core.common.utils

// The function forms of the TAG property of UtilsExtKt.kt, as callers use both.

@JvmName("tagOf")
fun Any.getTAG(): String = TAG

@JvmName("tagOfAny")
fun getTAG(any: Any): String = any.TAG
