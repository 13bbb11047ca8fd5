/*
 * Chooses, once when the object is first used, how many text lines the parts of a visual card get.
 * The choice uses the screen height from UiUtils.getRealScreenDimensions. init tests the modes
 * from small to big and stores the chosen one in mCurrentMode; each accessor then delegates to
 * that mode. For example, a height of 850 gives ModeMedium: 1 top info line, 3 title lines and 1
 * bottom line.
 */
package com.obvizo.v2.core.common.views.grenadine.visual

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.AbsLinesLimits

object VisualCardsLinesLimits : AbsLinesLimits<VisualCardsLinesLimits.VisualCardsLimitMode>() {

    /**
     * ModeBig is taken without testing its range, so any height that fails the first two modes
     * ends there, including heights above 900.
     */
    init {
        val screenDimensions = UiUtils.getRealScreenDimensions(GBApplication.getAppContext())
        val height = screenDimensions.y
        var mode: VisualCardsLimitMode = VisualCardsLimitMode.ModeSmall
        if (!mode.matches(height)) {
            mode = VisualCardsLimitMode.ModeMedium
            if (!mode.matches(height)) {
                mode = VisualCardsLimitMode.ModeBig
            }
        }

        mCurrentMode = mode
    }

    fun infoTopLines(): Int {
        return mCurrentMode.infoTopLines()
    }

    fun titleLines(): Int {
        return mCurrentMode.titleLines()
    }

    fun infoBottom1Lines(): Int {
        return mCurrentMode.infoBottom1Lines()
    }

    /**
     * Both bounds are inclusive, so the ranges 0–799, 800–900 and 901 upward leave no gaps between
     * them; value is passed on to LimitMode.
     */
    sealed class VisualCardsLimitMode(private val minHeight: Int, private val maxHeight: Int, value: Int) : AbsLinesLimits.LimitMode(value) {

        fun matches(screenHeight: Int): Boolean {
            return maxHeight >= screenHeight && minHeight <= screenHeight
        }

        abstract fun infoTopLines(): Int

        abstract fun titleLines(): Int

        abstract fun infoBottom1Lines(): Int

        /**
         * A height of 799 still matches here, while 800 falls through to ModeMedium.
         */
        object ModeSmall : VisualCardsLimitMode(0, 799, 0)  {
            override fun infoTopLines(): Int {
                return 1
            }

            override fun titleLines(): Int {
                return 2
            }

            override fun infoBottom1Lines(): Int {
                return 1
            }
        }

        object ModeMedium : VisualCardsLimitMode(800, 900, 1) {
            override fun infoTopLines(): Int {
                return 1
            }

            override fun titleLines(): Int {
                return 3
            }

            override fun infoBottom1Lines(): Int {
                return 1
            }
        }

        /**
         * Integer.MAX_VALUE as the upper bound means any height of 901 or more matches.
         */
        object ModeBig : VisualCardsLimitMode(901, Integer.MAX_VALUE, 2) {
            override fun infoTopLines(): Int {
                return 2
            }

            override fun titleLines(): Int {
                return 3
            }

            override fun infoBottom1Lines(): Int {
                return 2
            }
        }
    }
}
