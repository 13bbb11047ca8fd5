/*
 * Radio option whose icon is an ImageView, created hidden with adjusted bounds and centre-crop
 * scaling, a fixed width from a dimension resource and a content-driven height. The setters load
 * an image from a resource id or a drawable without changing visibility, so callers must show the
 * view themselves, as ShopRadioButtonContainer does through getIconImageView.
 */
package com.obvizo.v2.commerce.core.users.profile.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.obvizo.v2.R

class ShopRadioView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AbsShopRadioView<ImageView>(context, attrs) {

    override fun getIconView(): ImageView {
        return ImageView(context).also {
            it.adjustViewBounds = true
            it.scaleType = ImageView.ScaleType.CENTER_CROP
            it.visibility = View.GONE
        }
    }

    override fun getIconViewLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(context.resources.getDimensionPixelSize(R.dimen.customer_radiobox_icon_width), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setIconResource(id: Int) {
        mIconView.setImageResource(id)
    }

    fun setIconDrawable(drawable: Drawable) {
        mIconView.setImageDrawable(drawable)
    }

    fun getIconImageView(): ImageView {
        return mIconView
    }
}
