/*
 * Draws a promo subscription banner cell from an XML layout inflated into mContent: a title, an
 * optional subtitle, an optional action button and a background image with an overlay effect.
 * PromoSubscriptionCellUIparams reads the widget's settings by widget id. initUI copies those
 * settings onto the views that findViews looked up, so findViews must have run before initUI. Once
 * the cell has been measured, a one-shot pre-draw listener makes the background image and the text
 * overlay the same height.
 */
package com.obvizo.v2.classicV3.core.widgets.promo.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell
import com.obvizo.v2.data.SettingsConstants

/***
 * Uses a base layout that is defined in the XML, inflated into mContent.
 */
class WPromoSubscriptionCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WidgetCommonCell(context, attrs, defStyleAttr) {

    private var title: GBTextView? = null
    private var subtitle: GBTextView? = null

    private var mViewBackgroundImage: GBImageView? = null
    private var mViewButton: GBButtonIcon? = null
    private var effectImageContainer: FrameLayout? = null
    private var viewContainerOverlay: ViewGroup? = null
    /**
     * Copied from the parameters in initUI and read by the pre-draw listener to decide whose
     * height wins.
     */
    private var heightBasedOnImage = false

    private val LAYOUT_ID = R.layout.widget_promo_banner_subscription

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(LAYOUT_ID, mContent, true)
        // Runs before drawing, when measured sizes are available. Returning false skips that draw
        // pass. The listener removes itself only after a pass in which the cell's measured height
        // is above zero.
        mContent.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
               if(measuredHeight > 0){
                   if(heightBasedOnImage){
                       // Example: an image measured at 300 px with an overlay at 200 px gives
                       // true, so the overlay is stretched to 300. An image of 150 px is instead
                       // set to the overlay's 200. Both views must exist, or the !! throws.
                       val result = mViewBackgroundImage?.measuredHeight!! > viewContainerOverlay?.measuredHeight!!
                       if(result){
                           setHeightOnContent()
                       }else
                           setHeightOnImage()
                   }else
                       setHeightOnImage()
                   viewTreeObserver.removeOnPreDrawListener(this)
               }
                return false
            }
        })
    }

    override fun findViews() {
        title = findViewById(R.id.title)
        subtitle = findViewById(R.id.subtitle)

        mViewBackgroundImage = findViewById(R.id.view_background_image)

        mViewButton = findViewById(R.id.promo_button)
        effectImageContainer = findViewById(R.id.view_effect_container)
        viewContainerOverlay = findViewById(R.id.layoutWPromoCellOverlay)
    }


    fun initUI(cellParameters: PromoSubscriptionCellUIparams) {
        super.initUI(cellParameters)
        heightBasedOnImage = cellParameters.heightBasedOnImage
        title!!.text = cellParameters.mTitle
        title!!.setGBSettingsFont(cellParameters.mTitleFont)
        subtitle!!.text = cellParameters.mSubtitle
        subtitle!!.setGBSettingsFont(cellParameters.mSubtitleFont)


        // This gravity drives both the text alignment and the button placement below;
        // horizontalAlign must be set before initUI runs.
        val gravity = cellParameters.horizontalAlign!!.gravityRTL

        title!!.setGravity(gravity)
        title!!.textAlignment = cellParameters.mTextAlignment

        subtitle!!.setGravity(gravity)
        subtitle!!.textAlignment = cellParameters.mTextAlignment


        /*
         * transparent background for the inner content
         */
        mContent.setBackgroundColor(Color.TRANSPARENT)

        // When there is no subtitle text, its bottom margin is set to zero so the empty view
        // leaves no gap.
        if (!Utils.isStringNonNull(cellParameters.mSubtitle)) {
            val marginParams = subtitle!!.layoutParams as ViewGroup.MarginLayoutParams
            marginParams.bottomMargin = 0
            subtitle!!.layoutParams = marginParams
        }

        // Initialize the buttons
        if (cellParameters.actionButtonDisplay) {
            mViewButton!!.visibility = View.VISIBLE
            mViewButton!!.text = cellParameters.actionButtonTitle
            mViewButton!!.styleButtonWithLevel(1, cellParameters.actionButton)

            val params = mViewButton!!.layoutParams as RelativeLayout.LayoutParams
            // Only these three gravity values add a placement rule; any other value leaves the
            // button's layout rules unchanged.
            when (gravity) {
                Gravity.CENTER_HORIZONTAL -> params.addRule(RelativeLayout.CENTER_IN_PARENT)
                Gravity.START -> params.addRule(RelativeLayout.ALIGN_PARENT_START)
                Gravity.END -> params.addRule(RelativeLayout.ALIGN_PARENT_END)
            }
            mViewButton!!.layoutParams = params
        } else {
            mViewButton!!.visibility = View.GONE
        }

        // Initialize the Background Image and effects dealing under certain conditions
        if (cellParameters.mGradient!!.isEnabled() && cellParameters.mEffectImage == 1) {
            UiUtils.generateEffectImageOverlay(cellParameters.mEffectImage, effectImageContainer!!, mViewBackgroundImage, cellParameters.mOverlayOpacity, cellParameters.mGradient)
        } else {
            UiUtils.generateEffectImageOverlay(cellParameters.mEffectImage, viewContainerOverlay!!,false, cellParameters.mOverlayOpacity)
        }

        if(cellParameters.heightBasedOnImage){
            // Lets the image height follow its aspect ratio, which the pre-draw listener then
            // compares with the overlay height.
            mViewBackgroundImage?.setAdjustViewBounds(true)
        }
    }

    /**
     * Exposed so the indicator can load the background image and attach the button click.
     */
    val viewBackgroundImage: GBImageView?
        get() = mViewBackgroundImage


    val viewButton: GBButtonIcon?
        get() = mViewButton

    /***
     * Sets the height of image to be based on container height
     */
    private fun setHeightOnImage(){
        val containerLayoutParams = mViewBackgroundImage?.layoutParams
        // Uses the overlay's measured height, so it is meaningful only after measuring, as in the
        // pre-draw listener.
        containerLayoutParams?.height = viewContainerOverlay?.measuredHeight!!
        mViewBackgroundImage?.layoutParams = containerLayoutParams
    }

    /***
     * Sets the height of content to be based on image height
     */
    private fun setHeightOnContent(){
        val containerLayoutParams = viewContainerOverlay?.layoutParams
        // The cast below requires layoutWPromoCellOverlay to be a RelativeLayout; its content is
        // then centred vertically in the taller area.
        containerLayoutParams?.height = mViewBackgroundImage?.measuredHeight!!
        viewContainerOverlay?.layoutParams = containerLayoutParams
        (viewContainerOverlay as RelativeLayout).gravity = Gravity.CENTER_VERTICAL
    }


    /*
     * UI data of the current widget
    */
    class PromoSubscriptionCellUIparams : WidgetCommonBaseUIParameters() {
        var horizontalAlign: SettingsConstants.HorizontalAlign? = null
            private set
        var mTitle: String? = null
            private set

        var mSubtitle: String? = null
            private set

        var backgroundImage: GBSettingsImage? = null
            private set
        var mGradient: GBSettingsGradient? = null
            private set
        var mEffectImage = 0
            private set
        /**
         * Default that applies until generateWidgetParameters overwrites it with the stored
         * opacity.
         */
        var mOverlayOpacity = 0.5f
            private set
        var actionButton: GBSettingsButton? = null
            private set
        var actionButtonDisplay: Boolean = false
            private set
        var actionButtonTitle: String? = null
            private set
        var mTextAlignment: Int = 0
            private set
        var heightBasedOnImage = false
            private set
        /**
         * Fills every field from the widget settings keyed by widgetId, after the base class has
         * filled its own. Returns this so the call can be chained when building parameters.
         */
        override fun generateWidgetParameters(sectionId: String, widgetId: String): PromoSubscriptionCellUIparams {
            super.generateWidgetParameters(sectionId, widgetId)

            horizontalAlign = WidgetsSettings.getGbsettingsWidgetsHorizontalalign(widgetId)
            mTextAlignment = WidgetsSettings.getGbsettingsWidgetsTextHorizontalalign(widgetId, View.TEXT_ALIGNMENT_VIEW_START)

            mTitle = WidgetsSettings.getGbsettingsWidgetsPromotitle(widgetId)
            mSubtitle = WidgetsSettings.getGbsettingsWidgetsPromobannerSubtitle(widgetId)

            backgroundImage = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundimage(widgetId)

            actionButton = WidgetsSettings.getGbsettingsWidgetsActionbutton(widgetId)

            actionButtonTitle = WidgetsSettings.getGbsettingsWidgetsActionbuttonTitle(widgetId)
            actionButtonDisplay = WidgetsSettings.getGbsettingsWidgetsActionbuttonDisplay(widgetId)

            // ************************* Retrieve effect image part ******************************
            mEffectImage = if (backgroundImage?.isValid == true) {
                // The effect setting is read only when the background image is valid. A missing or
                // invalid image forces 0, which also rules out the gradient path in initUI.
                WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId)
            } else {
                0
            }

            mOverlayOpacity = WidgetsSettings.getGbsettingsWidgetsEffectimageopacity(widgetId)
            mGradient =
                WidgetsSettings.getGbsettingsWidgetsEffectimagebackgroundcolorgradient(widgetId)
            // **********************************************************************************
            heightBasedOnImage = WidgetsSettings.getGbsettingsWidgetsheightBasedOnImage(widgetId)
            return this
        }
    }

}
