package com.obvizo.gbuikit.styles

import android.view.View
import com.obvizo.gbuikit.states.GBUIStateTransitionMap

/**
 * Style class, the base class for others style
 *
 */
abstract class GBUIBaseStyle<T : View>(protected val view: T)
{
    /**
     * Call initLayout and initStyle
     */
    fun init()
    {
        // initLayout always runs before initStyle, so style code can rely on the layout already
        // being set up.
        initLayout()
        initStyle()
    }

    /**
     * Init the layout
     */
    abstract fun initLayout()

    /**
     * Init the style by applying the properties
     */
    abstract fun initStyle()

    /**
     * Retrieve the state transitions data
     */
    open fun getTransitions(): GBUIStateTransitionMap<T> {
        // By default a new map is returned on each call. Subclasses override this to supply their
        // transitions.
        return GBUIStateTransitionMap()
    }




}
