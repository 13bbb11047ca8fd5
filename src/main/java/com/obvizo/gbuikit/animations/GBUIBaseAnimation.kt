package com.obvizo.gbuikit.animations

import android.view.View
import java.lang.ref.WeakReference

/** An animation performed using the GBUIKit.
 *
 * super class of all GBUIKit animations.
 */
abstract class GBUIBaseAnimation(val duration: Int) {

    /** Default constructor of [GBUIBaseAnimation].
     * Currently, duration is .2 second.
     */
    constructor() : this(200)

    /** Play an animation on a target.
     *
     * @param target the view on which the animation should be played.
     * @see GBAnimationHandler
     */
    abstract fun play(target: WeakReference<View>)

    /**
     * Empty companion lets extensions be called as GBUIBaseAnimation members.
     */
    companion object
}
