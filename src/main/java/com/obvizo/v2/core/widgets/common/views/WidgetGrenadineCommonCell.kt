/*
 * Abstract base for widget cells: a view that draws the widget background itself and inflates a
 * shared layout holding an inner cell background view and a content container. initUI stores the
 * parameters and looks up subclass views once. It then sets the widget background from a gradient
 * or a colour, the cell colour and the RTL flag, and calls the subclass hooks applyShape,
 * applyBorder and applyShadow. Those hooks use the manageCell* helpers for the inner view and the
 * manageWidget* helpers for this view. Paddings are kept in a field so a cell border change can
 * push them again.
 */
package com.obvizo.v2.core.widgets.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.viewgroups.GBConstraintLayout
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.common.views.background.data.GBBackgroundShapeInfo
import com.obvizo.v2.core.common.views.background.data.GBBorderInfo
import com.obvizo.v2.core.common.views.shadow.v2.AbsShadowDrawingInfo
import com.obvizo.v2.core.common.views.shadow.v2.ShadowDecorator
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListAbstract
import com.obvizo.v2.core.data.models.GBMargin
import com.obvizo.v2.core.data.models.GBPadding
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters

abstract class WidgetGrenadineCommonCell<T : WidgetCommonBaseUIParameters> : GBBackgroundViewV2,
        ShadowDecorator {

    // ==========================================
    // Constructors
    // ==========================================

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // attachToRoot is true, so the layout's children become children of this view, and the
        // findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.widget_grenadine_common_cell, this, true)
        // MarginLayoutParams is required because setWidgetMargins casts layoutParams to it; a
        // parent that swaps in a non-margin type makes that cast throw.
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        cellBackgroundView = findViewById(R.id.cell_shadow_container)
        cellContent = findViewById(R.id.cell_content)

        // No shadow is drawn on the children
        setShouldDrawOnChild(false)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clipping is disabled again on every attach, since the view may now sit under different
        // parents.
        applyParentsClips()
    }


    // Disables clipping on all parents of the cell background view
    open fun applyParentsClips() {
        GBUiUtils.setAllParentsClips(cellBackgroundView, false)
    }

    // ==========================================
    // Rendu
    // ==========================================
    private var alreadyFoundViews = false
    lateinit var cellBackgroundView: GBBackgroundViewV2
    lateinit var cellContent: GBConstraintLayout
    /**
     * Only initUI sets this, so reading it before the first initUI throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uiParameters: T
        private set

    /**
     * This subclass hook resolves its own child views; initUI calls it after uiParameters is set.
     */
    abstract fun findViews()

    /**
     * A cell may be initialised again, and each call replaces the parameters and re-runs every
     * styling step.
     */
    open fun initUI(uiParameters: T) {
        this.uiParameters = uiParameters

        if (!alreadyFoundViews) {
            findViews()
            alreadyFoundViews = true
        }

        // An enabled gradient takes precedence over the plain colour, and a null gradient counts
        // as disabled because of the == true check.
        if (uiParameters.mWidgetBackgroundGradient?.isEnabled == true) {
            uiParameters.mWidgetBackgroundGradient.generateDrawable().apply {
                backgroundDrawableObject = this
            }
        } else {
            bgColor = uiParameters.mWidgetBackgroundColor
        }
        cellBackgroundView.bgColor = uiParameters.mCellBackgroundColor
        cellContent.setIsRtl(uiParameters.mIsRtl)
        // The inner shadow is cleared first so a shadow from an earlier initUI does not remain
        // unless applyShadow sets a new one.
        cellBackgroundView.setVirtualShadow(null)


        // The hooks always run in this order, after the colours are set.
        applyShape()
        applyBorder()
        applyShadow()
    }

    fun setWidgetMargins(left: Int, top: Int, right: Int, bottom: Int) {
        // This throws ClassCastException if layoutParams is not a MarginLayoutParams.
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(left, top, right, bottom)
    }

    fun setWidgetMargins(widgetMargins: GBMargin) {
        setWidgetMargins(
            widgetMargins.marginLeft,
            widgetMargins.marginTop,
            widgetMargins.marginRight,
            widgetMargins.marginBottom
        )
    }

    /**
     * The padding is stored, not read back from the view, so applyWidgetPaddings can reapply it
     * later.
     */
    private var widgetPaddings: GBPadding = GBPadding()


    /**
     * Applies the stored widget paddings to this view
     */
    private fun applyWidgetPaddings() {
        setPadding(
            widgetPaddings.paddingLeft,
            widgetPaddings.paddingTop,
            widgetPaddings.paddingRight,
            widgetPaddings.paddingBottom
        )
    }

    fun setWidgetPaddings(left: Int, top: Int, right: Int, bottom: Int) {
        // The same GBPadding instance is changed in place, and the overload below copies values in
        // rather than keeping the caller's object.
        widgetPaddings.apply {
            paddingLeft = left
            paddingTop = top
            paddingRight = right
            paddingBottom = bottom
        }
        applyWidgetPaddings()
    }


    /**
     * set WidgetPaddings
     * @param widgetPaddings WidgetCellPaddings
     */
    fun setWidgetPaddings(widgetPaddings: GBPadding) {
        setWidgetPaddings(
            widgetPaddings.paddingLeft,
            widgetPaddings.paddingTop,
            widgetPaddings.paddingRight,
            widgetPaddings.paddingBottom
        )
    }

    // =========================================================================
    // Cell-Specific
    // =========================================================================

    fun manageCellBorder(border: GBSettingsBorder, borderInfo: GBBorderInfo = GBBorderInfo()) {

        // The cell variants style the inner cellBackgroundView, while the widget variants below
        // style this view.
        cellBackgroundView.setBorderDrawInfo(borderInfo)
        cellBackgroundView.borderColor = border.color
        cellBackgroundView.borderSize = border.size.getPx()
        // After the inner border changes, the stored widget paddings are set again on this view;
        // manageWidgetBorder does not do this.
        applyWidgetPaddings()
    }

    fun manageCellShape(shape: GBSettingsShape, shapeInfo: GBBackgroundShapeInfo = GBBackgroundShapeInfo()) {
        cellBackgroundView.setBackgroundShapeInfo(shapeInfo)
        cellBackgroundView.setSettingsShape(shape)
    }

    fun manageCellShadow(shadow: GBSettingsShadow, shape: GBSettingsShape) {
        cellBackgroundView.setSettingsShadow(shadow, shape)
    }

    // =========================================================================
    // Widget-Specific
    // =========================================================================
    fun manageWidgetBorder(border: GBSettingsBorder, borderInfo: GBBorderInfo) {
        // Border size is converted with getPx, the same as in manageCellBorder.
        setBorderDrawInfo(borderInfo)
        borderColor = border.color
        borderSize = border.size.getPx()
    }

    fun manageWidgetShape(shape: GBSettingsShape, shapeInfo: GBBackgroundShapeInfo) {
        setBackgroundShapeInfo(shapeInfo)
        setSettingsShape(shape)
    }


    /**
     * initUI calls these three hooks at its end, after the inner shadow has been cleared.
     */
    abstract fun applyShape()
    abstract fun applyBorder()
    abstract fun applyShadow()


    /**
     * ShadowDecorator state starts as null for every cell.
     */
    override var globalVirtualShadow: GBVirtualShadow? = null
    override var globalShadowListInfo: ShadowListAbstract<out AbsShadowDrawingInfo>? = null

}
