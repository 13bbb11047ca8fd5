/*
 * A card cell for article widgets that inflates its layout into the inherited mContentContainer
 * and binds the subviews in findViews. initUI then applies RTL direction, fonts, line limits,
 * avatar visibility and toolbar settings from a WArticleVisualCardsCellUIParameters. That
 * parameters object keeps its defaults (false, empty strings, zero colours) until
 * generateWidgetParameters loads it from WidgetsSettings for a widget id. initUI reads the
 * lateinit views, so findViews must run before it, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package com.obvizo.v2.core.widgets.content.articles.views

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.v2.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.toolbars.CommonGrenadineListToolbar
import com.obvizo.v2.core.common.views.grenadine.visual.VisualCardsLinesLimits
import com.obvizo.v2.core.common.views.grenadine.visual.views.WVisualGrenadineCell2
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.widgets.GrenadineWidgetUIParams
import com.obvizo.v2.core.widgets.WidgetsSettings

class WArticleVisualCardsCell : WVisualGrenadineCell2<WArticleVisualCardsCell.WArticleVisualCardsCellUIParameters> {

    /**
     * Layout resource that each constructor inflates into mContentContainer.
     */
    private val ID = R.layout.widget_article_visual_cards_cell_content

    /**
     * All lateinit views are assigned by id in findViews.
     */
    lateinit var mInfosTopView: GBTextView

    lateinit var mTitleView: ItemTitleView

    lateinit var mInfosBottom1View: GBTextView
    lateinit var mAuthorAvatarView: AuthorDefaultAvatarView
    lateinit var mAuthorNameAndInfosBottom2View: GBTextView



    lateinit var mToolbarView: CommonGrenadineListToolbar

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // attachToRoot is true, so the inflated views become children of mContentContainer and
        // findViewById can locate them.
        LayoutInflater.from(context).inflate(ID, mContentContainer, true)
        // Makes the cell stretch to its parent's height.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * The shorter constructors chain into the three-argument one, so every path inflates the
     * layout.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)


    override fun findViews() {

        mInfosTopView = findViewById(R.id.visual_cell_infosTop)

        mTitleView = findViewById(R.id.visual_cell_title)

        mInfosBottom1View = findViewById(R.id.visual_cell_infosBottom1)
        mAuthorAvatarView = findViewById(R.id.visual_cell_author_avatar)
        mAuthorNameAndInfosBottom2View = findViewById(R.id.visual_cell_author_name_and_infosBottom2)

        mToolbarView = findViewById(R.id.visual_cell_toolbar)

    }




    /**
     * Calls super first, then configures each text view's direction, font and line limit, and
     * finally builds and applies the toolbar parameters.
     */
    override fun initUI(uiParameters: WArticleVisualCardsCellUIParameters) {
        super.initUI(uiParameters)
        mInfosTopView.setIsRtl(uiParameters.mIsRtl)
        mInfosTopView.setGBSettingsFont(uiParameters.mInfosFont)
        // let only binds the VisualCardsLinesLimits object to limits; its value is not used
        // afterwards.
        VisualCardsLinesLimits.let {limits ->
            mInfosTopView.maxLines = limits.infoTopLines()
            // Inside run, titleView belongs to mTitleView; maxLines combined with END ellipsize
            // cuts off a long title with a trailing ellipsis.
            mTitleView.run {
                initWidgetUI(uiParameters.mWidgetId)
                titleView.setGBSettingsFont(uiParameters.mTitleFont)
                titleView.maxLines = limits.titleLines()
                titleView.ellipsize = TextUtils.TruncateAt.END
            }
            mInfosBottom1View.setIsRtl(uiParameters.mIsRtl)
            mInfosBottom1View.setGBSettingsFont(uiParameters.mSubtitleFont)
            mInfosBottom1View.maxLines = limits.infoBottom1Lines()

            // The bottom container is looked up by id on each call rather than stored in a field.
            findViewById<GBLinearLayout>(R.id.visual_cell_bottom_container).setIsRtl(uiParameters.mIsRtl)

            // Either flag being false hides the avatar. For example, avatar enabled but author
            // hidden still gives GONE. This branch only hides the avatar and never sets it visible
            // again.
            if(!uiParameters.mAuthorAvatarEnabled || !uiParameters.mShowAuthor) mAuthorAvatarView.visibility = View.GONE

            mAuthorNameAndInfosBottom2View.setIsRtl(uiParameters.mIsRtl)


        }


        // Inside apply, this is the toolbar params object, so the toolbar is initialised only
        // after RTL and both icon colours have been set.
        CommonGrenadineListToolbar.CommonGrenadineListToolbarUIParams(uiParameters.mSectionId).apply{
            setRTL(uiParameters.mIsRtl)
            setActionIconColor(uiParameters.mActionIconColor)
            setActionIconSelectedColor(uiParameters.mActionIconSelectedColor)
            mToolbarView.initUI(this)
        }
        // The toolbar is still initialised when hidden, so its settings are in place if it is
        // shown later.
        mToolbarView.visibility = if(uiParameters.mShowToolbar) View.VISIBLE else View.GONE
    }

    /**
     * Holds per-widget settings. The private setters mean that only generateWidgetParameters
     * writes these fields.
     */
    class WArticleVisualCardsCellUIParameters : GrenadineWidgetUIParams() {

        var mInfosFont = GBSettingsFont()
            private set
        var mAuthorFont = GBSettingsFont()
            private set
        var mActionIconColor: Int = 0
            private set
        var mActionIconSelectedColor: Int = 0
            private set
        var mAuthorAvatarEnabled: Boolean = false
            private set

        /**
         * The enabled flags and templates are loaded here but not read by this class's initUI.
         */
        var mInfosTopEnabled = false
            private set
        var mInfosTopTemplate: String = ""
            private set
        var mInfosBottom1Enabled = false
            private set
        var mInfosBottom1Template: String = ""
            private set
        var mInfosBottom2Enabled = false
            private set
        var mInfosBottom2Template: String = ""
            private set
        var mShowAuthor : Boolean = false
            private set
        var mShowToolbar : Boolean = false
            private set
        /**
         * Defaults to white and is private, so only this class can read it.
         */
        private var mPagerOnColor: Int = Color.WHITE

        /**
         * Calls super first, then overwrites every field from WidgetsSettings.
         */
        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): GrenadineWidgetUIParams {
            super.generateWidgetParameters(sectionId, widgetId)
            mInfosFont = WidgetsSettings.getGbsettingsWidgetsInfosfont(widgetId)
            mAuthorFont = WidgetsSettings.getGbsettingsWidgetsAuthorfont(widgetId)
            mActionIconColor = WidgetsSettings.getGbsettingsWidgetsActioniconColor(widgetId)
            mActionIconSelectedColor = WidgetsSettings.getGbsettingsWidgetsActioniconSelectedcolor(widgetId)
            mAuthorAvatarEnabled = WidgetsSettings.getGbsettingsWidgetsAuthoravatarenabled(widgetId)

            mInfosTopEnabled = WidgetsSettings.getGbsettingsWidgetsInfostopEnabled(widgetId)
            mInfosTopTemplate = WidgetsSettings.getGbsettingsWidgetsInfostopTemplate(widgetId)

            mInfosBottom1Enabled = WidgetsSettings.getGbsettingsWidgetsInfosbottom1Enabled(widgetId)
            mInfosBottom1Template = WidgetsSettings.getGbsettingsWidgetsInfosbottom1Template(widgetId)

            mInfosBottom2Enabled = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Enabled(widgetId)
            mInfosBottom2Template = WidgetsSettings.getGbsettingsWidgetsInfosbottom2Template(widgetId)

            mShowAuthor = WidgetsSettings.getGbsettingsWidgetsShowAuthor(widgetId)
            mShowToolbar = WidgetsSettings.getGbsettingsWidgetsShowToolbar(widgetId)

            // This lookup uses mWidgetId, while the others use the widgetId argument.
            mPagerOnColor = WidgetsSettings.getGbsettingsWidgetsPagerOnColor(mWidgetId)
            // mThumbFormat is an inherited field.
            mThumbFormat = WidgetsSettings.getGbsettingsWidgetsThumbFormat(widgetId)

            // Returns the same instance, so the call can be chained straight into initUI.
            return this
        }

    }
}
