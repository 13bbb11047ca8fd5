/*
 * Builds an article card-banner cell by inflating its own content layout into the inherited
 * content container and styling the child views from a parameters object. The constructor inflates
 * the layout. findViews binds the lateinit view fields, and initUI applies RTL direction, fonts,
 * line limits, author avatar visibility and toolbar setup. The nested parameters class fills its
 * author and info-line settings from WidgetsSettings for one widget id. findViews must run after
 * inflation and before initUI, or the lateinit fields throw on first access.
 */
package com.obvizo.v2.core.widgets.content.articles.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.obvizo.v2.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.immersive.ImmersiveCardBannerLinesLimits
import com.obvizo.v2.core.common.views.grenadine.immersive.views.WImmersiveCardBannerCell
import com.obvizo.v2.core.common.views.grenadine.toolbars.CommonGrenadineListToolbar
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.widgets.WidgetsSettings

class WArticleImmersiveCardBannerCell : WImmersiveCardBannerCell<WArticleImmersiveCardBannerCell.WArticleImmersiveCardBannerCellUIParameters>  {
    private val ID = R.layout.widget_article_immersive_card_banner_cell_content
    lateinit var mInfosTopView: GBTextView
    lateinit var mTitleView: ItemTitleView
    lateinit var mInfosBottom1View: GBTextView
    lateinit var mBottomContainer: GBLinearLayout
    lateinit var mAuthorAvatarView: AuthorDefaultAvatarView
    lateinit var mAuthorNameAndInfosBottom2View: GBTextView
    lateinit var mToolbarView: CommonGrenadineListToolbar


    /**
     * The shorter constructors chain to the three-argument one, passing null attributes and a
     * default style of 0.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Runs after the superclass constructor, so mContentContainer must already exist.
        // Attaching with true adds the inflated views as children of that container.
        LayoutInflater.from(context).inflate(ID, mContentContainer, true)
    }

    /**
     * Each lookup relies on the content layout inflated in the constructor. Calling this before
     * inflation would leave the lateinit fields unset.
     */
    override fun findViews() {
        mInfosTopView = findViewById(R.id.immersive_cell_infosTop)
        mTitleView = findViewById(R.id.immersive_cell_title)
        mInfosBottom1View = findViewById(R.id.immersive_cell_infosBottom1)
        mBottomContainer = findViewById(R.id.immersive_cell_bottom_container)
        mAuthorAvatarView = findViewById(R.id.immersive_cell_author_avatar)
        mAuthorNameAndInfosBottom2View = findViewById(R.id.immersive_cell_author_name_and_infosBottom2)
        mToolbarView = findViewById(R.id.immersive_cell_toolbar)
    }

    override fun initUI(uiParameters: WArticleImmersiveCardBannerCellUIParameters) {
        // The base cell is initialised first, and then this cell's own views are styled.
        super.initUI(uiParameters)

        // Init the widgets UI
        val widgetId = uiParameters.mWidgetId


        mInfosTopView.apply {
            setIsRtl(uiParameters.mIsRtl)
            setGBSettingsFont(uiParameters.mInfosFont)
            maxLines = ImmersiveCardBannerLinesLimits.infoTopLines()
        }

        // The title's font and line limit go on its inner titleView. Text longer than titleLines()
        // lines is cut with an ellipsis at the end.
        mTitleView .run {
            initWidgetUI(widgetId)
            titleView.apply {
                setGBSettingsFont(uiParameters.mTitleFont)
                maxLines = ImmersiveCardBannerLinesLimits.titleLines()
                ellipsize = TextUtils.TruncateAt.END
            }
        }

        mInfosBottom1View.apply {

            setIsRtl(uiParameters.mIsRtl)
            setGBSettingsFont(uiParameters.mSubtitleFont)
            maxLines = ImmersiveCardBannerLinesLimits.infoBottom1Lines()
        }

        mBottomContainer.setIsRtl(uiParameters.mIsRtl)

        // The avatar stays only when both flags are true. For example, an enabled avatar with
        // mShowAuthor false is still set to GONE. When both flags are true, this method leaves the
        // visibility unchanged.
        if(!uiParameters.mAuthorAvatarEnabled || !uiParameters.mShowAuthor)
            mAuthorAvatarView.visibility = View.GONE

        mAuthorNameAndInfosBottom2View.apply {
            setIsRtl(uiParameters.mIsRtl)
        }

        mToolbarView.run {
            // The toolbar parameters are built from the section id, and RTL direction and action
            // icon colours are set on them before they are passed to initUI.
            initUI(CommonGrenadineListToolbar.CommonGrenadineListToolbarUIParams(uiParameters.mSectionId).also {
                it.isRTL = uiParameters.mIsRtl
                it.actionIconColor = uiParameters.mActionIconColor
                it.actionIconSelectedColor = uiParameters.mActionIconSelectedColor
            })
            // GONE removes the toolbar from layout, so it takes no space when it is hidden.
            visibility = if(uiParameters.mShowToolbar) View.VISIBLE else View.GONE
        }
    }

    /**
     * Every field has a private setter, so only generateWidgetParameters changes them. Until it
     * runs, the fields keep their defaults: a new font, false flags and empty templates.
     */
    class WArticleImmersiveCardBannerCellUIParameters : WImmersiveCardBannerCell.WImmersiveCardBannerCellUIParams() {
        var mAuthorFont: GBSettingsFont = GBSettingsFont()
            private set

        /** The author avatar is visible */
        var mAuthorAvatarEnabled: Boolean = false
            private set

        /** The line "infosTop" is visible */
        var mInfosTopEnabled: Boolean = false
            private set

        /** The template of the line "infosTop" */
        var mInfosTopTemplate: String = ""
            private set

        /** The line "infosBottom1" is visible */
        var mInfosBottom1Enabled: Boolean = false
            private set

        /** The template of the line "infosBottom1" */
        var mInfosBottom1Template: String = ""
            private set

        /** The line "infosBottom2" is visible */
        var mInfosBottom2Enabled: Boolean = false
            private set

        /** The template of the line "infosBottom2" */
        var mInfosBottom2Template: String = ""
            private set

        /** Show the author of the item on the item view */
        var mShowAuthor: Boolean = false
            private set


        /**
         * The superclass fills its shared parameters first, and then the author and info-line
         * settings are read for the same widgetId. The method returns this object itself, typed as
         * the base parameters class, so callers that need the article fields must cast the result.
         */
        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): WImmersiveCardBannerCell.WImmersiveCardBannerCellUIParams {
            super.generateWidgetParameters(sectionId, widgetId)

            //Settings for authors
            mAuthorFont = WidgetsSettings.getGbsettingsWidgetsImmersivecardAuthorfont(widgetId)
            mAuthorAvatarEnabled = WidgetsSettings.getGbsettingsWidgetsAuthoravatarenabled(widgetId)

            mInfosTopEnabled = WidgetsSettings.getGbsettingsWidgetsInfostopEnabled(widgetId)
            mInfosTopTemplate = WidgetsSettings.getGbsettingsWidgetsInfostopTemplate(widgetId)

            mInfosBottom1Enabled = WidgetsSettings.getGbsettingsWidgetsInfosbottomEnabled(widgetId)
            mInfosBottom1Template = WidgetsSettings.getGbsettingsWidgetsInfosbottomTemplate(widgetId)

            mInfosBottom2Enabled = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Enabled(widgetId)

            mInfosBottom2Template = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Template(widgetId)

            mShowAuthor = WidgetsSettings.getGbsettingsWidgetsShowAuthor(widgetId)

            return this
        }


    }

}
