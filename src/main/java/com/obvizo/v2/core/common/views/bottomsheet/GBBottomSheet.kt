/*
 * Builds a bottom sheet inside a CoordinatorLayout from an inflated layout: a shadow-capable root
 * that carries the drag behavior, plus a clipped container that holds a background image, a
 * grapple bar and a content area. The constructors only inflate the layout and look up views.
 * init(sectionId) then applies the section shape, shadow and behavior settings, and no state or
 * slide event reaches the listeners until it registers its callback. Behavior events flow through
 * that one callback into the optional state and slide lambdas and, while fading is on, into the
 * content alpha. Collapsed height and shadow settings are kept in fields so later calls reapply
 * them consistently.
 */
package com.obvizo.v2.core.common.views.bottomsheet

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsOffset
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings

/**
 *
 * A composite view is displayed according to its specificity.
 * - outer layout is used to handle a shadow
 * - bottom sheet behaviour is handled by a bottom sheet behavior
 * - the sheet is divided in 2 sections
 *
 */
class GBBottomSheet : CoordinatorLayout {

    companion object {
        /**
         * Full vertical space of the grapple: its height plus its margin above and below, read
         * once from app resources. For example, a height of 4 plus a margin of 8 twice gives 20.
         * Offsets measured on the content subtract this value.
         */
        val grappleHeight: Int

        init {
            val resources = GBApplication.getAppContext().resources
            grappleHeight = resources.getDimensionPixelSize(R.dimen.bottomsheet_grapple_height) + resources.getDimensionPixelSize(R.dimen.bottomsheet_grapple_margin) * 2
        }
    }

    private val LAYOUT_ID = R.layout.gb_bottomsheet_layout

    /**
     * One shadow settings object reused by init and enableCustomShadow. It starts disabled and is
     * configured in the init block below, which runs before any constructor body.
     */
    private val customShadow = GBSettingsShadow()

    /**
     * Stays at -1 until setCollapsedHeight stores a value; init hands it to the behavior's peek
     * height.
     */
    private var collapsedHeight = -1
    private var expandedHeight = -1

    /**
     * Invoked from the behavior callback registered in init and read on every event, so they can
     * be set before or after init.
     */
    private var onStateChange: ((Int) -> Unit)? = null
    private var onSlide: ((View, Float) -> Unit)? = null

    private val rootLayout: GBExternalShadow
    private val bottomSheetContainer: RelativeLayout
    private val bottomSheetBackground: GBImageView
    val bottomSheetBehavior: GBBottomSheetBehavior<*>
    /**
     * Turning this on while collapsed hides the content at once. Later slide events set the
     * content alpha to the slide offset, so an offset of 0.5 leaves the content half visible.
     */
    var isFadeEffectEnabled: Boolean = false
        set(value) {
            field = value
            if (value && isCollapsed()) {
                content.alpha = 0f
            }
        }

    val bottomSheetGrapple: FrameLayout

    val content: RelativeLayout

    /**
     * Applied only when setContentBelowGrapple runs; until then the content keeps the rules from
     * the inflated layout.
     */
    private var isContentBelowGrapple = true

    init {
        customShadow.isEnabled = false
        customShadow.position = GBUIShadow.ShadowPosition.EXTERNAL
        customShadow.type = GBUIShadow.ShadowLevels.CUSTOM
        customShadow.blur = 3
        customShadow.color = Color.BLACK
        customShadow.opacity = 0.2f
        val offSet = GBSettingsOffset()
        offSet.y = -1
        customShadow.offset = offSet
    }

    /**
     * Each constructor inflates the layout into this view, finds the parts and takes the behavior
     * attached to the root; the three differ only in the super call.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        rootLayout = findViewById<GBExternalShadow>(R.id.bottom_sheet_root)
        content = findViewById<RelativeLayout>(R.id.bottom_sheet_content)
        bottomSheetContainer = findViewById<RelativeLayout>(R.id.bottom_sheet_container) 
        bottomSheetBackground = findViewById<GBImageView>(R.id.bottom_sheet_background)
        bottomSheetGrapple = findViewById<FrameLayout>(R.id.bottom_sheet_grapple)
        bottomSheetBehavior = GBBottomSheetBehavior.from(rootLayout)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        rootLayout = findViewById<GBExternalShadow>(R.id.bottom_sheet_root)
        content = findViewById<RelativeLayout>(R.id.bottom_sheet_content)
        bottomSheetContainer = findViewById<RelativeLayout>(R.id.bottom_sheet_container)
        bottomSheetBackground = findViewById<GBImageView>(R.id.bottom_sheet_background)
        bottomSheetGrapple = findViewById<FrameLayout>(R.id.bottom_sheet_grapple)
        bottomSheetBehavior = GBBottomSheetBehavior.from(rootLayout)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        rootLayout = findViewById<GBExternalShadow>(R.id.bottom_sheet_root)
        content = findViewById<RelativeLayout>(R.id.bottom_sheet_content)
        bottomSheetContainer = findViewById<RelativeLayout>(R.id.bottom_sheet_container)
        bottomSheetBackground = findViewById<GBImageView>(R.id.bottom_sheet_background)
        bottomSheetGrapple = findViewById<FrameLayout>(R.id.bottom_sheet_grapple)
        bottomSheetBehavior = GBBottomSheetBehavior.from(rootLayout)
    }

    /**
     * Reads the section's shape from Settings, applies it to the container clip and the grapple
     * outline, then wires the behavior. Each call adds another callback, so calling it twice
     * forwards each event twice.
     */
    fun init(sectionId: String, initialState: Int = BottomSheetBehavior.STATE_EXPANDED) {

        val shape = Settings.getGbsettingsSectionsShape(sectionId)

        // The shadow always uses a sharp shape here, whatever the section shape is.
        rootLayout.setGBSettingsShadow(customShadow, GBSettingsShape().apply {
            type = GBUIShape.ShapeType.SHARP
        })

        setShape(with(GBUISettingsHelper) { shape.toGBUIShape() })
        bottomSheetGrapple.apply {
            setBackgroundColor(Color.parseColor("#6a6a6a"))
            clipToOutline = true
            // The grapple uses the same shape with all four flags true, whereas setShape passes
            // false for the last flag.
            outlineProvider = GBUiUtils.createShapeOutlineProvider(context, with(GBUISettingsHelper) { shape.toGBUIShape() }, true, true, true, true)
        }

        bottomSheetBehavior.apply {
            // A single callback forwards state and slide events to the stored lambdas; fading
            // follows the slide offset only while isFadeEffectEnabled is true.
            addBottomSheetCallback(object : GBBottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    onStateChange?.let { it(newState) }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    onSlide?.let { it(bottomSheet, slideOffset) }

                    if (isFadeEffectEnabled) {
                        setContentAlpha(slideOffset)
                    }
                }
            })
            isDraggable = true
            // The heights are read as they stand now, so setCollapsedHeight should run first;
            // calling it later also works because it sets peekHeight directly.
            peekHeight = collapsedHeight
            maxHeight = expandedHeight
            state = initialState
        }
    }

    /**
     * Reapplies the shadow only when the flag actually changes; repeated calls with the same value
     * do nothing.
     */
    fun enableCustomShadow(enable: Boolean) {
        if (customShadow.isEnabled != enable) {
            customShadow.isEnabled = enable
            rootLayout.setGBSettingsShadow(customShadow, GBSettingsShape().apply {
                type = GBUIShape.ShapeType.SHARP
            })
        }
    }

    /**
     * Replaces whatever the content holds; null just empties it.
     */
    fun setContent(view: View?) {
        content.removeAllViews()

        view?.let {
            content.addView(view)
        }
    }

    fun setContentAlpha(alpha: Float) {
        content.alpha = alpha
    }

    fun setContentBelowGrapple(value: Boolean) {
        isContentBelowGrapple = value
        alignContentWithGrapple()
    }

    /**
     * Clips the container to an outline built from the shape, with the last of the four flags off.
     */
    fun setShape(shape: GBUIShape) {
        bottomSheetContainer.apply {
            clipToOutline = true
            outlineProvider = GBUiUtils.createShapeOutlineProvider(context, shape, true, true, true, false)
        }
    }

    private fun alignContentWithGrapple() {
        (content.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, if(isContentBelowGrapple) bottomSheetGrapple.id else 0)
        content.requestLayout()
    }

    /**
     * Crops rows from the top of the bitmap so the image lines up with the sheet; a null bitmap
     * leaves the current image unchanged.
     */
    fun setBottomSheetBackground(bitmap: Bitmap?, scaleType: ImageView.ScaleType, offset: Int, onContent: Boolean) {
        bitmap?.let {
            bottomSheetBackground.scaleType = scaleType

            // Current grapple solution
            val height = offset - if (onContent) {
                grappleHeight
            } else {
                0
            }

            // A negative height crops nothing, e.g. offset 10 with a grapple of 20 on content.
            // Offset 100 with a grapple of 20 crops 80 rows, leaving the bitmap height minus 80. A
            // crop that reaches the bitmap's full height makes createBitmap throw.
            val cropTop = height.coerceAtLeast(0)
            var bitmapOffsetCrop = Bitmap.createBitmap(it, 0, cropTop, it.width, it.height - cropTop)
            bottomSheetBackground.setImageBitmap(bitmapOffsetCrop)
        }
    }

    fun setExpandedOffset(offset: Int, onContent: Boolean) {
        // Needs margin layout params, so the view must already sit in a parent that supplies them;
        // otherwise the cast fails.
        val params = layoutParams as MarginLayoutParams
        // The top margin is the offset minus the grapple height when measured on content, e.g. 300
        // - 20 = 280.
        params.setMargins(0, offset - if (onContent) grappleHeight else 0, 0, 0)
        rootLayout.setViewLayoutParams(params)
        rootLayout.updateViewMargins()
    }

    fun setCollapsedHeight(height: Int) {
        bottomSheetBehavior.apply {
            // Adds the root's top shadow margin twice, e.g. a height of 200 with a margin of 8
            // gives 216. The result is stored so a later init uses the same value.
            this@GBBottomSheet.collapsedHeight = height + (rootLayout.shadowMarginTop * 2)
            peekHeight = this@GBBottomSheet.collapsedHeight
        }
    }

    fun collapse() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
    }

    fun isCollapsed(): Boolean {
        return bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED
    }

    fun expand() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)

    }

    fun isExpanded(): Boolean {
        return bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED
    }

    fun expandHalf() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
    }

    fun setHalfExpandedEnabled() {
        // Half-expanded is only used when fit-to-contents is off.
        bottomSheetBehavior.isFitToContents = false
    }

    fun halfExpandedHeight(): Float {
        // Scales this view's height by one minus the behavior's half-expanded ratio, e.g. 1000
        // with a ratio of 0.3 gives 700.
        return height * (1 - bottomSheetBehavior.halfExpandedRatio)
    }

    /**
     * Any state other than collapsed, including half-expanded or settling, goes to collapsed; only
     * collapsed goes to expanded.
     */
    fun toggleState(){
        bottomSheetBehavior.setState(if(isCollapsed()) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED)
    }

    /**
     * Replaces the state listener; null stops forwarding state changes.
     */
    fun onStateChange(onStateChange: ((Int) -> Unit)?) { this.onStateChange = onStateChange }

    /**
     * Replaces the slide listener; it takes no null, so it cannot be cleared here.
     */
    fun onSlideChange(onSlideChange: ((View, Float) -> Unit)) { this.onSlide = onSlideChange }
}
