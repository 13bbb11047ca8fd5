/*
 * Keeps a limit mode whose type subclasses fix and only subclasses assign.
 */
package com.obvizo.v2.core.common.views

abstract class AbsLinesLimits<T : AbsLinesLimits.LimitMode> {
    open class LimitMode(private val value: Int)

    lateinit var mCurrentMode: T
        protected set
}
