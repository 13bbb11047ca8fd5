/*
 * Builds and starts an AnimatorSet for a single view through a fluent chain: init wraps the view,
 * duration and the property methods record start and target values, build turns each recorded
 * value into an ObjectAnimator and groups them, and play starts the set. Calls must run in that
 * order, since play only starts the set that build last created, and calling play before build
 * starts nothing. If the view is not yet shown, the start waits for the next pre-draw pass.
 */
package com.obvizo.gbuikit.animations

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.BounceInterpolator
import android.widget.TextView

class GBUIViewAnimator private constructor(private val view: View) {

    companion object {
        val ANIMATION_DURATION: Long = 150

        /**
         * Only way to create an instance, since the constructor is private.
         */
        fun init(view: View): GBUIViewAnimator {
            return GBUIViewAnimator(view)
        }
    }

    private var mDurationMs: Long = ANIMATION_DURATION
    /**
     * Null until build runs; each build replaces it with a new set.
     */
    internal var mAnimatorSet: AnimatorSet? = null

    /**
     * View Params
     */
    private var mScaleX: GBUIAnimatedValue? = null
    private var mScaleY: GBUIAnimatedValue? = null
    private var mTranslateX: GBUIAnimatedValue? = null
    private var mTranslateY: GBUIAnimatedValue? = null
    private var mTextSize: GBUIAnimatedValue? = null
    private var mBounce: GBUIAnimatedValue? = null

    val animatorSet: AnimatorSet?
        get() = mAnimatorSet

    // region CUSTOM PARAMS
    fun duration(ms: Long): GBUIViewAnimator {
        this.mDurationMs = ms
        return this
    }
    // endregion

    // region VIEW PARAMS
    fun bounce(start: Float, target: Float): GBUIViewAnimator {
        mBounce = GBUIAnimatedValue(view, PropertyType.BOUNCE_X, start, target)
        return this
    }

    fun translateY(start: Float, target: Float): GBUIViewAnimator {
        mTranslateY = GBUIAnimatedValue(view, PropertyType.TRANSLATION_Y, start, target)
        return this
    }

    /**
     * Animate TextView's TextSize
     */
    fun textSize(start: Float, target: Float): GBUIViewAnimator {
        // Recorded for any view, but an animator is produced only when the view is a TextView;
        // otherwise build leaves it out.
        mTextSize = GBUIAnimatedValue(view, PropertyType.TEXT_SIZE, start, target)
        return this
    }
    // endregion

    /**
     * Builds the animator set from the configured values.
     * When played sequentially, the total duration is split among the animators.
     */
    fun build(playSequentially: Boolean = false) = apply {

        // Animators are added in a fixed order, which is also the play order when sequential.
        val animators = mutableListOf<Animator>()

        mScaleX?.animator?.let { animators.add(it) }
        mScaleY?.animator?.let { animators.add(it) }
        mTranslateX?.animator?.let { animators.add(it) }
        mTranslateY?.animator?.let { animators.add(it) }
        mTextSize?.animator?.let { animators.add(it) }
        mBounce?.animator?.let { animators.add(it) }

        // Sequential play divides the duration evenly with integer division: 150 ms over two
        // animators gives 75 ms each, over four gives 37 ms; the empty check avoids dividing by
        // zero.
        val totalDurationMs = if (playSequentially && !animators.isEmpty()) {
            mDurationMs / animators.size
        } else {
            mDurationMs
        }

        // underlying objectAnimator
        animators.forEach { it.duration = totalDurationMs }

        mAnimatorSet = AnimatorSet()
        mAnimatorSet?.let {
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            // Together, all animators share the full duration; sequentially, each runs its share
            // in turn.
            if (playSequentially) {
                it.playSequentially(animators)
            } else {
                it.playTogether(animators)
            }
        }
    }

    interface AnimationListener

    fun play(
        delay: Long? = null
    ) {
        // The delay is stored on the set itself, so it also applies to later play calls on the
        // same set.
        delay?.let { mAnimatorSet?.startDelay = it }
        // isShown is false while the view or an ancestor is not visible or not attached to a
        // window, so the start is deferred to the first pre-draw.
        if (!view.isShown) {
            val observer = view.viewTreeObserver
            // Start the animation once, right before the view is drawn
            observer.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // A stale observer can no longer remove listeners, so the view's current
                    // observer is used instead; removal keeps the animation from restarting on
                    // every frame.
                    if (observer.isAlive) {
                        observer.removeOnPreDrawListener(this)
                    } else {
                        view.viewTreeObserver.removeOnPreDrawListener(this)
                    }
                    mAnimatorSet?.start()
                    // Returning true lets the pending draw proceed.
                    return true
                }
            })
        } else {
            mAnimatorSet?.start()
        }
    }

    /**
     * Pairs a view property with its start and target; the animator getter creates a new
     * ObjectAnimator on each read.
     */
    private data class GBUIAnimatedValue(
        private val view: View,
        private val propertyType: PropertyType,
        private val start: Float,
        private val target: Float
    ) {

        val animator: Animator?
            get() {
                when (propertyType) {
                    PropertyType.TRANSLATION_X, PropertyType.TRANSLATION_Y,
                    PropertyType.ROTATION, PropertyType.ROTATION_X, PropertyType.ROTATION_Y,
                    PropertyType.SCALE_X, PropertyType.SCALE_Y,
                    PropertyType.PIVOT_X, PropertyType.PIVOT_Y,
                    PropertyType.X, PropertyType.Y,
                    PropertyType.ALPHA -> {
                        return ObjectAnimator.ofFloat(view, propertyType.type, start, target)
                    }
                    PropertyType.TEXT_SIZE -> {
                        if (view is TextView) {
                            return ObjectAnimator.ofFloat(view, PropertyType.TEXT_SIZE.type, start, target)
                        }
                    }
                    PropertyType.BOUNCE_X -> {
                        val animator = ObjectAnimator.ofFloat(view, propertyType.type, start, target)
                        animator.interpolator = BounceInterpolator()

                        return animator
                    }
                }
                // Reached only for TEXT_SIZE on a view that is not a TextView.
                return null
            }
    }

    /**
     * This enum represents enumerations of all properties that can be animated inside the view.
     *
     * @param type String representation of the enumeration
     */
    enum class PropertyType(val type: String) {
        TRANSLATION_X("translationX"),
        TRANSLATION_Y("translationY"),
        ROTATION("rotation"),
        ROTATION_X("rotationX"),
        ROTATION_Y("rotationY"),
        SCALE_X("scaleX"),
        SCALE_Y("scaleY"),
        PIVOT_X("pivotX"),
        PIVOT_Y("pivotY"),
        X("x"),
        Y("y"),
        ALPHA("alpha"),
        /**
         * BOUNCE_X shares the translationX property; only the interpolator differs.
         */
        BOUNCE_X("translationX"),
        TEXT_SIZE("textSize")
    }
}
