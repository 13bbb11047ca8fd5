/*
 * Radio option whose icon slot holds a co-branded card brand view instead of an image. The view is
 * created hidden, so it appears only once a caller makes it visible, and it is sized to its
 * content in both directions.
 */
package com.obvizo.v2.commerce.core.users.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obvizo.v2.commerce.core.common.views.GBCoBrandedCardView

class ShopRadioCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AbsShopRadioView<GBCoBrandedCardView>(context, attrs) {

    override fun getIconView(): GBCoBrandedCardView {
        return GBCoBrandedCardView(context).apply { visibility = View.GONE }
    }

    override fun getIconViewLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
