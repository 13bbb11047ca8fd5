/*
 * Draws one selectable checkout option row and ties it into a radio group. Each constructor
 * inflates the same layout, caches its child views and makes the row its own click listener.
 * initUI must run before any selection: it stores the group handler and UIParams, styles the
 * background, radio image and fonts, and forwards the parameters to the extra container.
 * setContent fills the title, subtitle and icon. A click goes to the group handler, which sets the
 * state back through changeSelectState, and setSelected then restyles the text, icon, background
 * and extra views.
 */
package com.obvizo.v2.commerce.core.checkout.views.shared

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.obvizo.v2.commerce.R
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.handlers.GBRadioGroupHandler
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

/**
 * A selectable radio button row with a title, a subtitle, an icon and extra views
 */
open class CommerceCheckoutRadioButtonView: RelativeLayout, GBRadioGroupHandler.RadioButtonInterface, View.OnClickListener {

    /**
     * UI Parameters
     */
    data class UIParams(val sectionId: String,
                        val titleFont: GBSettingsFont,
                        val subtitleFont: GBSettingsFont,
                        val borderColor : Int = Color.GRAY,
                        val backgroundColor : Int = Color.WHITE,
                        val selectedBackgroundColor: Int = Color.WHITE,
                        val radioButtonColor : Int = Color.TRANSPARENT,
                        val selectedRadioButtonColor : Int = Color.BLACK,
                        val borderRadioButtonColor : Int = Color.BLACK,
                        val isRtl: Boolean = false,
                        var hasIcon: Boolean = true,
                        var hasRadioButton: Boolean = true,
                        val viewShape: GBSettingsShape = GBSettingsShape())

    /**
     * Constructor
     */
    constructor(context: Context?) : super(context) {
        /**
         * Inflating with attachToRoot true makes the layout's views children of this row, so the
         * findViewById calls below resolve; the same steps repeat in every constructor.
         */
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_radiobutton_layout, this, true)
        viewContainer = findViewById(R.id.view_container)
        radioButtonImageView = findViewById(R.id.view_iv_radio_button)
        textViewContainer = findViewById(R.id.view_text_container)
        titleTextView = findViewById(R.id.view_tv_title)
        subtitleTextView = findViewById(R.id.view_tv_subtitle)
        iconImageView = findViewById(R.id.view_iv_icon)
        extraContainer = findViewById(R.id.view_extra_container)

        /**
         * 50 dp is converted to pixels for the current screen density, so the row never measures
         * shorter than that.
         */
        minimumHeight = UiUtils.convertDpToPixel(50f)

        /**
         * The whole row, not just the radio image, takes clicks and routes them to onClick.
         */
        setOnClickListener(this)
    }

    /**
     * Constructor
     */
    constructor(context: Context?, attrs: AttributeSet?) :
            super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_radiobutton_layout, this, true)
        viewContainer = findViewById(R.id.view_container)
        radioButtonImageView = findViewById(R.id.view_iv_radio_button)
        textViewContainer = findViewById(R.id.view_text_container)
        titleTextView = findViewById(R.id.view_tv_title)
        subtitleTextView = findViewById(R.id.view_tv_subtitle)
        iconImageView = findViewById(R.id.view_iv_icon)
        extraContainer = findViewById(R.id.view_extra_container)

        minimumHeight = UiUtils.convertDpToPixel(50f)

        setOnClickListener(this)
    }

    /**
     * Constructor
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_checkout_radiobutton_layout, this, true)
        viewContainer = findViewById(R.id.view_container)
        radioButtonImageView = findViewById(R.id.view_iv_radio_button)
        textViewContainer = findViewById(R.id.view_text_container)
        titleTextView = findViewById(R.id.view_tv_title)
        subtitleTextView = findViewById(R.id.view_tv_subtitle)
        iconImageView = findViewById(R.id.view_iv_icon)
        extraContainer = findViewById(R.id.view_extra_container)

        minimumHeight = UiUtils.convertDpToPixel(50f)

        setOnClickListener(this)
    }

    /**
     * Set by initUI or setRadioGroupHandler; selectRadioButton needs it to be non-null.
     */
    var groupHandler : GBRadioGroupHandler? = null

    var viewContainer: GBRelativeLayout

    var radioButtonImageView : ImageView

    var textViewContainer: LinearLayout

    var titleTextView : GBTextView

    var subtitleTextView : GBTextView

    var iconImageView : AppCompatImageView

    var extraContainer: CommerceCheckoutRadioButtonExtraContainer

    /**
     * Set by setContent; getRadioButtonID returns it and throws if it is still null.
     */
    var itemID: String? = null

    /**
     * Read by setSelected and setIconDrawable, which both throw if initUI has not stored it yet.
     */
    var uiParams: UIParams? = null

    /**
     * Setup the views' style
     *
     * @param groupHandler the radio group handler that will handle the radio buttons
     */
    open fun initUI(groupHandler : GBRadioGroupHandler, uiParams: UIParams) {

        this.groupHandler = groupHandler

        this.uiParams = uiParams

        // Container background
        background = UiUtils.createRectangleBackground(uiParams.backgroundColor, uiParams.viewShape.getRadiusBasedOnType(true), uiParams.borderColor)

        // RTL
        viewContainer.setIsRtl(uiParams.isRtl)

        // Radio Button
        radioButtonImageView.setImageDrawable(UiUtils.generateRadioButtonStyle(uiParams.radioButtonColor,
                uiParams.selectedRadioButtonColor,
                uiParams.borderRadioButtonColor))

        // Text
        titleTextView.setGBSettingsFont(uiParams.titleFont)
        subtitleTextView.setGBSettingsFont(uiParams.subtitleFont)

        // The extra container passes these same parameters on to each of its extra views.
        extraContainer.initUI(uiParams)
    }

    /**
     * Setup the views' content
     *
     * @param itemID the item identifier
     * @param titleText the title
     * @param subtitleText the subtitle
     * @param iconURL the icon
     */
    open fun setContent(itemID: String, titleText: String, subtitleText: String?, iconURL: String?) {
        this.itemID = itemID
        titleTextView.text = titleText

        subtitleTextView.run {
            // When Utils.isStringValid rejects the subtitle, the view is set to GONE so it takes
            // no space, though its text is still assigned.
            visibility = if (Utils.isStringValid(subtitleText)) View.VISIBLE else View.GONE
            text = subtitleText
        }

        iconImageView.run {
            if (Utils.isStringValid(iconURL)) {
                visibility = View.VISIBLE
                // The image loads through DataManager into this view; an invalid URL only hides
                // the view and leaves its current drawable in place.
                DataManager.instance().loadItemImage(iconURL, this, null)
            }
            else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Set the icon drawable
     *
     * @param iconDrawable the icon
     */
    fun setIconDrawable(iconDrawable: Drawable?) {
        // A null drawable changes nothing, leaving the icon's visibility and image as they were.
        if (iconDrawable != null) {
            iconImageView.run {
                // Visibility follows uiParams.hasIcon, so a drawable can be set yet stay hidden
                // when hasIcon is false.
                visibility= if (uiParams?.hasIcon!!) View.VISIBLE else View.GONE
                setImageDrawable(iconDrawable)
            }
        }
    }

    /**
     * Call the handler's RadioButton altering method.
     */
    fun selectRadioButton() {
        // The handler, not this method, decides the selection and applies it through
        // changeSelectState; a null handler throws.
        groupHandler!!.dispatchRadioButtonClick(this) // Let the handler change our state

        // Feedback runs after the dispatch on every click, including a click on a row that was
        // already selected.
        ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.SELECTCHECKBOX, this)
    }

    /**
     * Click event
     */
    override fun onClick(v: View?) {
        selectRadioButton()
    }

    /**
     * Called by the handler to modify our state
     */
    override fun changeSelectState(isSelected: Boolean) {
        // Assigning isSelected runs the setSelected override below, which restyles the whole row.
        this.isSelected = isSelected
    }

    /**
     * Select this radio button
     */
    override fun setSelected(selected: Boolean) {
        // super.setSelected also passes the flag down to child views, which is how the radio image
        // shows its selected drawable state.
        super.setSelected(selected)
        iconImageView.isSelected = selected
        titleTextView.useSelectedColor(selected)
        subtitleTextView.useSelectedColor(selected)

        // Both branches keep the corner radius and border from UIParams and swap only the fill
        // color; with the defaults both fills are white, so the background itself does not visibly
        // change.
        background = if (selected) {
            UiUtils.createRectangleBackground(uiParams!!.selectedBackgroundColor, uiParams!!.viewShape.getRadiusBasedOnType(true), uiParams!!.borderColor)
        } else {
            UiUtils.createRectangleBackground(uiParams!!.backgroundColor, uiParams!!.viewShape.getRadiusBasedOnType(true), uiParams!!.borderColor)
        }

        // Tells each extra view whether this row is now selected.
        extraContainer.isSelected = selected
    }

    /**
     * Get the radio button ID value
     *
     * @return the ID as a String
     */
    override fun getRadioButtonID(): String = itemID!!

    /**
     * Sets the radio button group handler so that the result of this
     * RadioButton click can be delegated to it and notify any listeners instead
     *
     * @param radioGroupHandler the radio group handler
     */
    open fun setRadioGroupHandler(radioGroupHandler: GBRadioGroupHandler) {
        // Replaces only the handler; unlike initUI, it leaves UIParams and styling untouched.
        this.groupHandler = radioGroupHandler
    }
}
