/*
 * Plain radio option with a text label and an optional image. getRadioView supplies a
 * ShopRadioView, and setContent shows the icon only when a drawable is given; otherwise it sets
 * the icon to GONE, so it takes no space.
 */
package com.obvizo.v2.commerce.core.users.profile.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

class ShopRadioButtonContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AbsShopRadioButtonContainer<ShopRadioView>(context, attrs) {

    override fun getRadioView(): ShopRadioView {
        return ShopRadioView(context)
    }

    fun setContent(text: String, icon: Drawable?) {
        mShopRadioView.setText(text)
        icon?.let {
            mShopRadioView.setIconDrawable(it)
            mShopRadioView.getIconImageView().visibility = View.VISIBLE
        } ?: run {
            mShopRadioView.getIconImageView().visibility = View.GONE
        }
    }
}
