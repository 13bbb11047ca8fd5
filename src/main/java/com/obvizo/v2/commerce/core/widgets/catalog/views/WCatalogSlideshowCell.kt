/*
 * Builds one cell of a catalog slideshow widget. Each constructor inflates the cell layout into
 * the inherited mContent and binds the child views to fields, and initUI then styles those views
 * from a CatalogSlideshowCellUIparams. The nested parameters class is filled by
 * generateWidgetParameters, which reads every value for one widget id from WidgetsSettings, so it
 * must run before initUI. noStockFont is lateinit and assigned only there, so passing a fresh
 * parameters object to initUI throws. initUI always leaves the sold-out label hidden.
 */
package com.obvizo.v2.commerce.core.widgets.catalog.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.obvizo.v2.R
import com.obvizo.v2.commerce.R as CommerceR
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell
import com.obvizo.v2.data.SettingsConstants

/**
 * All three constructors run the same inflate-and-bind sequence, so each view field is set by the
 * end of any constructor and can be declared non-null.
 */
class WCatalogSlideshowCell : WidgetCommonCell {
    /**
     * Backdrop for the thumbnail, which initUI paints black or fills with a gradient depending on
     * the image effect.
     */
    var effectContainer: FrameLayout
    var thumbnailImageView: GBImageView
    var infosContainer: LinearLayout
    var titleTextView: GBTextView
    var subtitleTextView: GBTextView
    var cellButton: GBButtonIcon
    var soldOutTextView: GBTextView

    /**
     * Inflating with attachToRoot true puts the children under mContent, so the findViewById calls
     * on this cell reach them.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(CommerceR.layout.widget_catalog_slideshow_cell, mContent, true)
        effectContainer = findViewById(CommerceR.id.view_effect_container)
        thumbnailImageView = findViewById(CommerceR.id.view_widget_cell_thumbnail)
        infosContainer = findViewById(CommerceR.id.view_widget_cell_infos_container)
        titleTextView = findViewById(CommerceR.id.view_widget_cell_title)
        subtitleTextView = findViewById(CommerceR.id.view_widget_cell_subtitle)
        cellButton = findViewById(CommerceR.id.view_widget_cell_button)
        soldOutTextView = findViewById(CommerceR.id.view_widget_cell_sold_out_label)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(CommerceR.layout.widget_catalog_slideshow_cell, mContent, true)
        effectContainer = findViewById(CommerceR.id.view_effect_container)
        thumbnailImageView = findViewById(CommerceR.id.view_widget_cell_thumbnail)
        infosContainer = findViewById(CommerceR.id.view_widget_cell_infos_container)
        titleTextView = findViewById(CommerceR.id.view_widget_cell_title)
        subtitleTextView = findViewById(CommerceR.id.view_widget_cell_subtitle)
        cellButton = findViewById(CommerceR.id.view_widget_cell_button)
        soldOutTextView = findViewById(CommerceR.id.view_widget_cell_sold_out_label)
    }

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(CommerceR.layout.widget_catalog_slideshow_cell, mContent, true)
        effectContainer = findViewById(CommerceR.id.view_effect_container)
        thumbnailImageView = findViewById(CommerceR.id.view_widget_cell_thumbnail)
        infosContainer = findViewById(CommerceR.id.view_widget_cell_infos_container)
        titleTextView = findViewById(CommerceR.id.view_widget_cell_title)
        subtitleTextView = findViewById(CommerceR.id.view_widget_cell_subtitle)
        cellButton = findViewById(CommerceR.id.view_widget_cell_button)
        soldOutTextView = findViewById(CommerceR.id.view_widget_cell_sold_out_label)
    }

    /**
     * Left empty because every view is already bound in the constructors.
     */
    override fun findViews() {}

    /**
     * Read-only aliases exposing the bound views under other names.
     */
    val viewImageThumbnail: GBImageView
        get() = thumbnailImageView

    val viewTextTitle: GBTextView
        get() = titleTextView

    val viewTextSubtitle: GBTextView
        get() = subtitleTextView

    val viewButton: GBButtonIcon
        get() = cellButton

    /**
     * Calls the base initUI first, then sets fonts, width, alignment, the action button,
     * transparent backgrounds, the image effect and the sold-out label, in that order.
     */
    fun initUI(uiParameters: CatalogSlideshowCellUIparams) {
        super.initUI(uiParameters)

        titleTextView.setGBSettingsFont(uiParameters.mTitleFont)
        subtitleTextView.setGBSettingsFont(uiParameters.mSubtitleFont)

        // The cast assumes mContent carries FrameLayout.LayoutParams, and Kotlin's as throws
        // otherwise. Example: a 1080 px screen with 32 px margins on each side gives a content
        // width of 1016 px.
        val contentViewParams =
            mContent.layoutParams as FrameLayout.LayoutParams
        contentViewParams.width =
            UiUtils.getScreenWidth(context) - uiParameters.mMarginLeft - uiParameters.mMarginRight
        mContent.layoutParams = contentViewParams

        invalidate()

        // Only centered alignment changes gravity. Left or right alignment keeps whatever gravity
        // the layout declares.
        if (uiParameters.horizontalAlign.getGravityRTL() == Gravity.CENTER_HORIZONTAL) {
            infosContainer.gravity = Gravity.CENTER
            titleTextView.gravity = Gravity.CENTER
            subtitleTextView.gravity = Gravity.CENTER
            soldOutTextView.gravity = Gravity.CENTER
        }
        // Horizontal padding only, with the same dimension on both sides and zero at top and
        // bottom.
        infosContainer.setPadding(
            resources.getDimensionPixelOffset(R.dimen.widget_common_padding),
            0, resources.getDimensionPixelOffset(R.dimen.widget_common_padding), 0
        )
        titleTextView.setTextAlignment(uiParameters.textAlignment)
        subtitleTextView.setTextAlignment(uiParameters.textAlignment)
        val button = this.cellButton
        button.setText(uiParameters.buttonTitle)
        button.setBackgroundResource(R.drawable.edit_text_rounded_border)
        button.styleButtonWithLevel(2, uiParameters.getActionButtonSettings())
        // GONE rather than INVISIBLE, so a hidden button takes no space in the cell.
        button.setVisibility(if (uiParameters.getButtonDisplay()) View.VISIBLE else View.GONE)


        // Runs after the base initUI, so both content layers end up transparent whatever the base
        // set.
        mContent.setBackgroundColor(Color.TRANSPARENT)
        mWidgetContent.setBackgroundColor(Color.TRANSPARENT)


        // Image effect: 2 darkens over black, 1 lays the image over a gradient
        when (uiParameters.mEffectImage) {
            // Effect 2 draws the image at half opacity over black, so a white pixel shows as mid
            // grey.
            2 -> {
                effectContainer.setBackgroundColor(Color.BLACK)
                thumbnailImageView.setAlpha(0.5.toFloat())
            }

            // Effect 1 is also the field's initial value. The gradient shows through the
            // half-transparent image, while any other value leaves the container and image alpha
            // unchanged.
            1 -> {
                effectContainer.background = UiUtils.generateGradientBackground(
                    uiParameters.mGrandient
                )
                thumbnailImageView.setAlpha(0.5.toFloat())
            }

            else -> {}
        }

        // Text comes from Languages with its own font, and the label is hidden here, so it stays
        // invisible until its visibility is changed elsewhere.
        soldOutTextView.setText(Languages.getCommerceProductNoStock())
        soldOutTextView.setGBSettingsFont(uiParameters.noStockFont)
        soldOutTextView.setTextAlignment(uiParameters.textAlignment)
        soldOutTextView.gravity = soldOutTextView.gravity
        soldOutTextView.visibility = View.GONE
    }


    /**
     * Holds per-widget display settings. The initial values apply only until
     * generateWidgetParameters overwrites them.
     */
    class CatalogSlideshowCellUIparams : WidgetCommonBaseUIParameters() {
        private var mCellOpacity: Float = 1.0f
        /**
         * Integer effect code used by initUI: 2 darkens over black, 1 uses the gradient, and other
         * values apply no effect.
         */
        var mEffectImage: Int = 1
            private set
        private var mCellBackgroundOpacity: Float = 1.0f
        private var mWidgetBackgroundOpacity: Float = 1.0f
        var horizontalAlign: SettingsConstants.HorizontalAlign = SettingsConstants.HorizontalAlign.LEFT
            private set
        var textAlignment: Int = View.TEXT_ALIGNMENT_TEXT_START
            private set
        var buttonTitle: String = "Buy now"
            private set
        /**
         * No initial value, so reading it before generateWidgetParameters throws
         * UninitializedPropertyAccessException.
         */
        lateinit var noStockFont: GBSettingsFont
        var mGrandient: GBSettingsGradient = GBSettingsGradient()
            private set
        private var actionButtonSettings: GBSettingsButton = GBSettingsButton()
        private var buttonDisplay = false


        /**
         * Calls the base version first, then reads each value by widgetId. sectionId goes only to
         * the base call. It returns this, so construction, loading and passing to initUI can be
         * chained in one expression.
         */
        override fun generateWidgetParameters(
            sectionId: String,
            widgetId: String
        ): CatalogSlideshowCellUIparams {
            super.generateWidgetParameters(sectionId, widgetId)

            this.horizontalAlign = WidgetsSettings.getGbsettingsWidgetsHorizontalalign(widgetId)
            // Passes View.TEXT_ALIGNMENT_VIEW_START here, unlike the field's initial
            // TEXT_ALIGNMENT_TEXT_START.
            this.textAlignment = WidgetsSettings.getGbsettingsWidgetsTextHorizontalalign(
                widgetId,
                View.TEXT_ALIGNMENT_VIEW_START
            )

            //Opacity
            this.mCellOpacity = WidgetsSettings.getGbsettingsWidgetsCellbackgroundopacity(widgetId)
            this.mWidgetBackgroundOpacity =
                WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundopacity(widgetId)
            // Uses the same getter as mCellOpacity, so the two fields always hold the same value
            // after loading.
            this.mCellBackgroundOpacity =
                WidgetsSettings.getGbsettingsWidgetsCellbackgroundopacity(widgetId)
            this.actionButtonSettings = WidgetsSettings.getGbsettingsWidgetsActionbutton(widgetId)
            this.buttonTitle = WidgetsSettings.getGbsettingsWidgetsActionbuttonTitle(widgetId)
            this.buttonDisplay =
                WidgetsSettings.getGbsettingsWidgetsActionbuttonDisplay(widgetId)
            this.mGrandient =
                WidgetsSettings.getGbsettingsWidgetsEffectimagebackgroundcolorgradient(widgetId)
            // Loaded after the gradient, and initUI uses mGrandient only when this value is 1.
            this.mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId)
            this.noStockFont = WidgetsSettings.getGbsettingsWidgetsNoStockFont(widgetId)
            // Assigns the inherited mDefaultBitmap from the settings bitmap that DataManager
            // returns for the widget's default thumbnail image url.
            this.mDefaultBitmap =
                DataManager.instance().getSettingsBitmap(
                    WidgetsSettings.getGbsettingsWidgetsDefaultthumbImageurl(
                        widgetId
                    )
                )

            return this
        }

        /**
         * Exposes the private button settings that initUI passes to styleButtonWithLevel.
         */
        fun getActionButtonSettings(): GBSettingsButton {
            return actionButtonSettings
        }

        /**
         * Exposes the private display flag that initUI uses to choose between VISIBLE and GONE for
         * the button.
         */
        fun getButtonDisplay(): Boolean {
            return buttonDisplay
        }
    }
}
