/*
 * Wraps the UI-kit external shadow and keeps margins in step with the shadow's size.
 * setViewLayoutParams records the original margins from the given params and moves a fixed or
 * wrap-content width down to the first child. setGBSettingsShadow converts the settings into a
 * UI-kit shadow and shape, applies them, then calls updateViewMargins. That method writes the
 * recorded margins, less the shadow margins, into the layout params of this view's parent. Margins
 * are only adjusted after setViewLayoutParams has run and the view has a parent.
 */
package com.obvizo.v2.core.common.views.shadow

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIExternalShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper

/**
 * Handle the view dimensions according to the layout_width/layout_height.
 *
 */
class GBExternalShadow @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : GBUIExternalShadow(context, attrs, defStyleAttr) {

  /**
   * These are filled in by setViewLayoutParams. While the left one is null, updateViewMargins
   * returns without doing anything.
   */
  private var originalLeftMargin: Int? = null
  private var originalRightMargin: Int? = null
  private var originalTopMargin: Int? = null
  private var originalBottomMargin: Int? = null

  fun setGBSettingsShadow(
          gbSettingsShadow: GBSettingsShadow,
          gbSettingsShape: GBSettingsShape
  ) {
    val gbuiShadow = GBUISettingsHelper.buildGBUIShadow(gbSettingsShadow)
    val gbuiShape = GBUISettingsHelper.buildGBUIShape(gbSettingsShape)
    setShadow(gbuiShadow, gbuiShape, 0)
    updateViewMargins()
  }

  /**
   * The params must be ViewGroup.MarginLayoutParams, because they are cast to that type unchecked.
   */
  fun setViewLayoutParams(params: ViewGroup.LayoutParams?) {
    params.let {
      val shadowLayoutParams = (params as ViewGroup.MarginLayoutParams)

      originalLeftMargin = shadowLayoutParams.leftMargin
      originalTopMargin = shadowLayoutParams.topMargin
      originalRightMargin = shadowLayoutParams.rightMargin
      originalBottomMargin = shadowLayoutParams.bottomMargin

      val originalWidth = shadowLayoutParams.width
      //Only for the view itself.. not the shadowLayoutParams. We don't need it, because the shadowLayoutParams should only be with margins.
      //we transfer it on the first child
      if(originalWidth > 0 || originalWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
        shadowLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT

        if(childCount > 0) {
          // A child that already has a fixed width of zero or more keeps it.
          if(getChildAt(0).layoutParams.width < 0) {
            getChildAt(0).layoutParams.width = originalWidth
          }
        }
      }
    }
  }

  fun updateViewMargins() {

    // Only the left margin is checked as a sign that the margins were recorded. Top and bottom are
    // then read with !!.
    if(originalLeftMargin == null || parent == null) {
      return
    }

    val params = (parent as ViewGroup).layoutParams
    val originalLeftMargin = originalLeftMargin ?: 0
    val originalRightMargin = originalRightMargin ?: 0
    originalLeftMargin.let { leftMargin ->

      originalRightMargin.let { rightMargin ->
        if (hasMargins()) {

          (params as ViewGroup.MarginLayoutParams).apply {
            // Each recorded margin is reduced by the matching shadow margin. Example: a left
            // margin of 16 and a shadow margin of 6 give 10.
            this.leftMargin = leftMargin - getShadowMarginLeft()
            this.rightMargin = rightMargin - getShadowMarginRight()
            this.topMargin = originalTopMargin!! - getShadowMarginTop()
            this.bottomMargin = originalBottomMargin!! - getShadowMarginBottom()
          }

        } else {
          //Set the original margins just in case we need to write it.
          (params as ViewGroup.MarginLayoutParams).apply {
            this.leftMargin = leftMargin
            this.rightMargin = rightMargin
            this.bottomMargin = originalBottomMargin!!
            this.topMargin = originalTopMargin!!
          }
        }
      }

    }

    (parent as ViewGroup).layoutParams = params

  }
}
