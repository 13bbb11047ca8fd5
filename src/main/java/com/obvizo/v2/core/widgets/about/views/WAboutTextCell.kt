/*
 * Renders an about block made of an optional title, an optional HTML description with links and an
 * optional button, each configured per widget. WAboutTextCellUIParameters reads every value from
 * WidgetsSettings for one widget id, and initUI applies them to the views bound in findViews,
 * hiding whatever is empty or disabled. initUI sets the title and description visibility before
 * the button, because the button's top margin depends on them. Its last steps set text gravity,
 * the button's horizontal bias and RTL direction.
 */
package com.obvizo.v2.core.widgets.about.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.setHTMLWithLinks
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.data.models.GBLinkNavigation
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.common.views.WidgetGrenadineCommonCell
import com.obvizo.v2.data.SettingsConstants

class WAboutTextCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    WidgetGrenadineCommonCell<WAboutTextCell.WAboutTextCellUIParameters>(context, attrs, defStyleAttr) {
    private val ID = R.layout.widget_about_text_cell

    /**
     * Assigned only in findViews, so reading any of these before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mTitleTextView: GBTextView
    lateinit var mDescriptionTextView: GBTextView
    lateinit var mButton: GBButtonIcon

    /**
     * Inflates the layout into cellContent and attaches it, so findViews can find the title,
     * description and button by id.
     */
    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(ID, cellContent, true)
    }

    override fun findViews() {
        mTitleTextView = findViewById(R.id.about_title_view)
        mDescriptionTextView = findViewById(R.id.about_description_view)
        mButton = findViewById(R.id.about_button)
    }

    override fun initUI(uiParameters: WAboutTextCellUIParameters) {
        super.initUI(uiParameters)

        // ###################
        // Title
        mTitleTextView.setGBSettingsFont(uiParameters.mTitleFont)

        val mainTitle = uiParameters.mAboutMainTitle
        // An invalid title hides the view instead of showing empty text, and a valid one has its
        // tags replaced through GBAppUser.replaceTagsInString before display.
        if (Utils.isStringValid(mainTitle)) {
            val replacedMainTitle = GBAppUser.instance().replaceTagsInString(mainTitle)
            mTitleTextView.text = replacedMainTitle
            mTitleTextView.visibility = View.VISIBLE
        } else {
            mTitleTextView.visibility = View.GONE
        }
        // ###################


        // ###################
        // Description
        mDescriptionTextView.setGBSettingsFont(uiParameters.mTextFont)
        mDescriptionTextView.setLinkTextColor(uiParameters.mLinkColor)

        val description = uiParameters.mAboutText
        if (Utils.isStringValid(description)) {
            val replacedDescription = GBAppUser.instance().replaceTagsInString(description)
            // Tags are replaced before the HTML is parsed, so replaced values become part of the
            // markup, and the section id is passed along with the text.
            mDescriptionTextView.setHTMLWithLinks(replacedDescription, uiParameters.mSectionId, false)
            mDescriptionTextView.visibility = View.VISIBLE
        } else {
            mDescriptionTextView.visibility = View.GONE
        }
        // ###################


        // ###################
        // Button
        val buttonSettings = uiParameters.mSettingButton
        GBButtonGlobalStyleHelper.startHelperButton(mButton)
            .styleButtonWithLevel(1, buttonSettings)

        mButton.textView.text = uiParameters.mButtonTitle

        // The listener captures this uiParameters object, so each initUI call replaces it with one
        // that opens the latest button link.
        mButton.setOnClickListener {
            GBLinkNavigationController.openLinkNavigation(
                context,
                uiParameters.mButtonLink
            )
        }

        mButton.visibility =
            if (uiParameters.mButtonEnabled) View.VISIBLE else View.GONE

        // Example: with the button enabled and both title and description hidden, the top margin
        // is 0, so the button sits at the top. If either text is visible, the margin is
        // common_gutter to separate the button from it.
        if (mButton.visibility == View.VISIBLE &&
            mTitleTextView.visibility != View.VISIBLE &&
            mDescriptionTextView.visibility != View.VISIBLE
        ) {
            (mButton.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
        } else {
            (mButton.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                resources.getDimensionPixelOffset(R.dimen.common_gutter)
        }
        // ###################


        // ###################
        // Gravity
        if (uiParameters.mHorizontalAlign == SettingsConstants.HorizontalAlign.CENTER) {
            // Only CENTER centers the text and sets the button bias to 0.5. Every other alignment,
            // including the LEFT default, uses START gravity and bias 0.0, which pins the button
            // to the start edge.
            mTitleTextView.gravity = Gravity.CENTER
            mDescriptionTextView.gravity = Gravity.CENTER
            (mButton.layoutParams as ConstraintLayout.LayoutParams).horizontalBias = 0.5f
        } else {
            mTitleTextView.gravity = Gravity.START
            mDescriptionTextView.gravity = Gravity.START
            (mButton.layoutParams as ConstraintLayout.LayoutParams).horizontalBias = 0.0f
        }

        // Direction is set on all three views on every call, so a reused cell does not keep an
        // earlier direction.
        mTitleTextView.setIsRtl(uiParameters.mIsRtl)
        mDescriptionTextView.setIsRtl(uiParameters.mIsRtl)
        mButton.setIsRtl(uiParameters.mIsRtl)
        // ###################
    }

    /**
     * Setters are private, so these values change only in generateWidgetParameters, and until it
     * runs the button stays disabled and the strings stay empty.
     */
    class WAboutTextCellUIParameters : GrenadineWidgetUIParams() {
        var mHorizontalAlign: SettingsConstants.HorizontalAlign = SettingsConstants.HorizontalAlign.LEFT
            private set
        var mAboutMainTitle: String = ""
            private set
        var mAboutText: String = ""
            private set
        var mLinkColor: Int = Color.BLACK
            private set
        var mSettingButton: GBSettingsButton = GBSettingsButton()
            private set
        var mButtonEnabled = false
            private set
        var mButtonLink: GBLinkNavigation = GBLinkNavigation()
            private set
        var mButtonTitle: String = ""
            private set

        override fun generateWidgetParameters(
            sectionId: String?,
            widgetId: String?
        ): GrenadineWidgetUIParams {
            // The base call runs first, and the reads below are keyed by mWidgetId. Returning this
            // lets getUIParameters chain the call.
            super.generateWidgetParameters(sectionId, widgetId)

            mHorizontalAlign = WidgetsSettings.getGbsettingsWidgetsHorizontalalign(mWidgetId)
            mAboutMainTitle = WidgetsSettings.getGbsettingsWidgetsMaintitle(mWidgetId)
            mAboutText = WidgetsSettings.getGbsettingsWidgetsText(mWidgetId)

            mLinkColor = WidgetsSettings.getGbsettingsWidgetsLinkColor(widgetId)

            mButtonEnabled = WidgetsSettings.getGbsettingsWidgetsButtonenabled(mWidgetId)
            mSettingButton = WidgetsSettings.getGbsettingsWidgetsButton(mWidgetId)
            mButtonLink = WidgetsSettings.getGbsettingsWidgetsButtonlinkLink(mWidgetId)
            mButtonTitle = WidgetsSettings.getGbsettingsWidgetsButtontitle(mWidgetId)

            return this
        }
    }

    /**
     * These bodies are empty, so calls to them on this cell do nothing.
     */
    override fun applyShadow() {}
    override fun applyBorder() {}
    override fun applyShape() {}
}
