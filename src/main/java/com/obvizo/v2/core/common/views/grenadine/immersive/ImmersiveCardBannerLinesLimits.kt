/*
 * Picks text line limits for immersive card banners from the device's real screen height. The mode
 * is chosen once, when the object is first used, and kept in the inherited mCurrentMode. The three
 * accessors forward to that mode, so later display changes do not alter the limits.
 */
package com.obvizo.v2.core.common.views.grenadine.immersive

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.AbsLinesLimits

object ImmersiveCardBannerLinesLimits : AbsLinesLimits<ImmersiveCardBannerLinesLimits.ImmersiveCardLimitMode>() {

    /**
     * Modes are tested small first, then medium. Anything left, including heights above 900 or
     * below zero, becomes ModeBig. Example: a height of 850 fails 0..799 and matches 800..900, so
     * titles get 10 lines and the info rows get 1 and 2.
     */
    init {
        val height = UiUtils.getRealScreenDimensions(GBApplication.getAppContext()).y
        mCurrentMode = ImmersiveCardLimitMode.ModeSmall
        if (!ImmersiveCardLimitMode.ModeSmall.matches(height)) {
            mCurrentMode = ImmersiveCardLimitMode.ModeMedium
            if (!ImmersiveCardLimitMode.ModeMedium.matches(height)) {
                mCurrentMode = ImmersiveCardLimitMode.ModeBig
            }
        }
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

    abstract class ImmersiveCardLimitMode private constructor(private val minHeight: Int, private val maxHeight: Int, value: Int) : AbsLinesLimits.LimitMode(value) {

        /**
         * Both bounds are inclusive, so 799 is small and 800 is medium.
         */
        fun matches(screenHeight: Int): Boolean {
            return minHeight <= screenHeight && screenHeight <= maxHeight
        }

        abstract fun infoTopLines(): Int

        abstract fun titleLines(): Int

        abstract fun infoBottom1Lines(): Int

        object ModeSmall : ImmersiveCardLimitMode(0, 799, 0) {

            override fun infoTopLines(): Int {
                return 1
            }

            override fun titleLines(): Int {
                return 8
            }

            override fun infoBottom1Lines(): Int {
                return 2
            }

        }

        object ModeMedium : ImmersiveCardLimitMode(800, 900, 1) {

            override fun infoTopLines(): Int {
                return 1
            }

            override fun titleLines(): Int {
                return 10
            }

            override fun infoBottom1Lines(): Int {
                return 2
            }

        }

        /**
         * The upper bound is Integer.MAX_VALUE, so any height from 901 up matches.
         */
        object ModeBig : ImmersiveCardLimitMode(901, java.lang.Integer.MAX_VALUE, 2) {

            override fun infoTopLines(): Int {
                return 2
            }

            override fun titleLines(): Int {
                return 10
            }

            override fun infoBottom1Lines(): Int {
                return 3
            }

        }
    }

}
