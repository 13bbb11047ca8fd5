/*
 * Single-child container that paints a GBUIBackground behind its child. The constructor installs a
 * default drawable. setBackground then does one of three things: it uses a supplied drawable for
 * CUSTOM, clears the background for NONE, or recolors and reshapes a mutated GradientDrawable for
 * every other type. setBackgroundRadius changes nothing unless the last style set was CUSTOM.
 */
package com.obvizo.gbuikit.components.background

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.GBUISingleChildView
import com.obvizo.gbuikit.styles.GBUIBackground

open class GBUIBackgroundView : GBUISingleChildView {

    /**
     * Last style applied. It stays null until setBackground(GBUIBackground, ...) first runs, and
     * until then setBackgroundRadius does nothing.
     */
    private var background: GBUIBackground? = null

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        super.setBackground(ContextCompat.getDrawable(context, R.drawable.gb_background_default))
    }

    fun setBackground(background: GBUIBackground) {
        setBackground(background, null)
    }

    /**
     * This method set custom or computed background
     * @param background Background to apply
     * @param custom Custom background used when you gbuibackground is set on custom
     */
    fun setBackground(background: GBUIBackground, custom: Drawable?) {
        this.background = background
        if (this.background!!.backgroundType == GBUIBackground.BackgroundType.CUSTOM) {
            // With a null custom drawable, the current background is left as it is.
            custom?.let {
                setBackground(it)
            }
        } else if (this.background?.backgroundType == GBUIBackground.BackgroundType.NONE) {
            setBackground(null as Drawable?)
        } else {
            // Reuses the current background and falls back to the default resource when there is
            // none. mutate keeps the change off other drawables that share its state. A background
            // that is not a GradientDrawable yields null, so nothing changes.
            val backDrawable = (getBackground() ?: ContextCompat.getDrawable(context, R.drawable.gb_background_default))?.mutate() as? GradientDrawable

            backDrawable?.let {
                if (this.background!!.backgroundType == GBUIBackground.BackgroundType.SQUAREROUNDED) {
                    it.cornerRadius = resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded)
                } else if (this.background!!.backgroundType == GBUIBackground.BackgroundType.ROUNDED) {
                    it.cornerRadius = resources.getDimension(R.dimen.gb_border_corner_radius_rounded)
                }
                it.setColor(background.color.toInt())
                setBackground(it)
            }
        }
    }

    fun setBackgroundRadius(radius: Int) {
        if (this.background?.backgroundType == GBUIBackground.BackgroundType.CUSTOM && radius > 0) {
            this.background?.setBackgroundRadius(radius)
            val backDrawable = getBackground() as? GradientDrawable
            backDrawable?.cornerRadius = radius.toFloat()
        }
    }
}
