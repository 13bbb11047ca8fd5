/*
 * Queues animations and plays each, in insertion order, on one view held through a weak reference.
 */
package com.obvizo.gbuikit.animations

import android.view.View
import java.lang.ref.WeakReference

class GBAnimationHandler(private val target: WeakReference<View>) {

    constructor(target: View) : this(WeakReference(target))

    private val animQueue = mutableListOf<GBUIBaseAnimation>()

    fun addAnimation(animation: GBUIBaseAnimation) {
        animQueue.add(animation)
    }

    fun play(saveState: Boolean) {
        animQueue.forEach {
            it.play(target)
        }

        // Only saveState keeps the queue, so the same animations replay on the next call.
        if (!saveState) {
            animQueue.clear()
        }
    }

    fun play() {
        play(false)
    }
}
