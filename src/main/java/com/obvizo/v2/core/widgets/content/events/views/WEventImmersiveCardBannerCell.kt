/*
 * Builds the event variant of the immersive card banner cell and fills it from per-widget
 * settings. The init block inflates the event content layout into the inherited content container,
 * findViews binds the child views, and initUI styles them from a
 * WEventImmersiveCardBannerCellUIParameters object. setDateText then picks one of three
 * date-bullet forms for each item. The nested parameters class holds non-null defaults until
 * generateWidgetParameters loads the values for a widget id from WidgetsSettings.
 */
package com.obvizo.v2.core.widgets.content.events.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.immersive.ImmersiveCardBannerLinesLimits
import com.obvizo.v2.core.common.views.grenadine.immersive.views.WImmersiveCardBannerCell
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * Event cell whose content sits inside the parent's mContentContainer and whose styling comes from
 * the nested parameters type.
 */
class WEventImmersiveCardBannerCell
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    WImmersiveCardBannerCell<WEventImmersiveCardBannerCell.WEventImmersiveCardBannerCellUIParameters>(context, attrs, defStyleAttr) {
    // Each lateinit view is assigned only in findViews, so reading one before that throws
    // UninitializedPropertyAccessException.
    lateinit var mToolbarIcon: GBImageView
    lateinit var mDateBulletContainer: ConstraintLayout
    lateinit var mDateBulletDay: GBTextView
    lateinit var mDateBulletMonth: GBTextView
    lateinit var mDateBulletMention: GBTextView
    lateinit var mDateBulletAllDayIcon: GBImageView
    lateinit var mInfosTopView: GBTextView
    lateinit var mTitleView: ItemTitleView
    lateinit var mInfosBottomView: GBTextView
    lateinit var mBottomInfoContainer: GBRelativeLayout
    lateinit var mBottomInfoIcon: GBImageView
    lateinit var mBottomInfoText: GBTextView

    init {
        // The container is stretched to the full height before inflation, so the inflated content
        // can fill the card rather than wrap.
        mContentContainer.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        // With attachToRoot true, the inflated views become children of mContentContainer, which
        // lets findViewById on this cell reach them in findViews.
        LayoutInflater.from(context)
            .inflate(R.layout.widget_event_immersive_card_banner_cell_content, mContentContainer, true)
    }

    // Every lookup depends on the inflation in init having added the event layout, and each id
    // must exist in that layout with the matching view type.
    override fun findViews() {
        mToolbarIcon = findViewById<GBImageView>(R.id.immersive_cell_action_icon)
        mDateBulletContainer = findViewById<ConstraintLayout>(R.id.immersive_cell_date_container)
        mDateBulletDay = findViewById<GBTextView>(R.id.immersive_bullet_date_day)
        mDateBulletMonth = findViewById<GBTextView>(R.id.immersive_bullet_date_month)
        mDateBulletMention = findViewById<GBTextView>(R.id.immersive_bullet_date_mention)
        mDateBulletAllDayIcon = findViewById<GBImageView>(R.id.immersive_bullet_date_all_day_icon)
        mInfosTopView = findViewById<GBTextView>(R.id.immersive_cell_infosTop)
        mTitleView = findViewById<ItemTitleView>(R.id.immersive_cell_title)
        mInfosBottomView = findViewById<GBTextView>(R.id.immersive_cell_infosBottom)
        mBottomInfoContainer = findViewById<GBRelativeLayout>(R.id.immersive_cell_bottomInfo_container)
        mBottomInfoIcon = findViewById<GBImageView>(R.id.immersive_cell_bottomInfo_icon)
        mBottomInfoText = findViewById<GBTextView>(R.id.immersive_cell_bottomInfo_address)
    }

    // The parent's initUI runs first, so the event-specific styling below is applied on top of the
    // shared card setup.
    override fun initUI(uiParameters: WEventImmersiveCardBannerCellUIParameters) {
        super.initUI(uiParameters)

        // Toolbar
        var showToolbar = uiParameters.mShowToolbar
        // The dark background is set only when the toolbar is shown. When it is hidden the icon is
        // just set to GONE and keeps any earlier background.
        if (showToolbar) {
            // The background is black at 0.6 opacity, with a corner radius taken from the card
            // background shape (false is passed to getRadiusBasedOnType).
            mToolbarIcon.background = UiUtils.createRectangleBackground(
                    UiUtils.addOpacity(Color.BLACK, 0.6f),
                    uiParameters.mBackgroundShape.getRadiusBasedOnType(false))
        }
        mToolbarIcon.visibility = if (showToolbar) View.VISIBLE else View.GONE

        // Date bullet
        mDateBulletDay.setGBSettingsFont(uiParameters.mBulletMainFont)
        mDateBulletMonth.setGBSettingsFont(uiParameters.mBulletSecondaryFont)
        mDateBulletMention.setGBSettingsFont(uiParameters.mBulletSecondaryFont)

        // The "all_day" icon is requested tinted with the configured bullet icon color and set as
        // a bitmap.
        val mDateBulletAllDayIconDrawable = GBIcon("all_day", uiParameters.mBulletIconColor)
        mDateBulletAllDayIcon.setImageBitmap(DataManager.instance().getSettingsIcon(mDateBulletAllDayIconDrawable))

        // Date bullet background
        val radius = if (uiParameters.mBulletShape.type === GBUIShape.ShapeType.ROUND) {
            Float.MAX_VALUE
        } else {
            GBUiUtils.getRadiusForShape(mDateBulletContainer.context, GBUISettingsHelper.buildGBUIShape(uiParameters.mBulletShape))
        }
        val background: Drawable = if (uiParameters.mBulletBackground.gradient.isEnabled()) {
            uiParameters.mBulletBackground.gradient.generateDrawable(radius)
        } else {
            // Converting Float.MAX_VALUE with toInt saturates to Int.MAX_VALUE, so a round bullet
            // still gets the largest radius on the solid-color path. The gradient path receives
            // the float unchanged.
            UiUtils.createRectangleBackground(uiParameters.mBulletBackground.color, radius.toInt())
        }
        mDateBulletContainer.background = background

        // Infos top
        mInfosTopView.setIsRtl(uiParameters.mIsRtl)
        mInfosTopView.setGBSettingsFont(uiParameters.mInfosFont)
        // All three text blocks take their line caps from ImmersiveCardBannerLinesLimits, which
        // keeps this cell in step with the other immersive banner cells.
        mInfosTopView.maxLines = ImmersiveCardBannerLinesLimits.infoTopLines()

        // Title
        mTitleView.initWidgetUI(uiParameters.mWidgetId)
        mTitleView.titleView.setGBSettingsFont(uiParameters.mTitleFont)
        mTitleView.titleView.maxLines = ImmersiveCardBannerLinesLimits.titleLines()
        // Together with the maxLines cap, the title is cut with a trailing ellipsis instead of
        // growing the card.
        mTitleView.titleView.ellipsize = TextUtils.TruncateAt.END

        // Infos bottom
        mInfosBottomView.setIsRtl(uiParameters.mIsRtl)
        mInfosBottomView.setGBSettingsFont(uiParameters.mSubtitleFont)
        mInfosBottomView.maxLines = ImmersiveCardBannerLinesLimits.infoBottom1Lines()

        // Bottom info address
        mBottomInfoContainer.setIsRtl(uiParameters.mIsRtl)
        mBottomInfoText.setIsRtl(uiParameters.mIsRtl)
        mBottomInfoText.setGBSettingsFont(uiParameters.mTextFont)
    }

    // Branches are tried in priority order: all-day icon, then nowMention, then day plus month.
    // For example, showAllDayIcon true with day "12" and month "MAR" shows only the icon. When no
    // branch matches, only the container is hidden and the children keep their previous visibility
    // and text.
    fun setDateText(day: String?, month: String?, nowMention: String?, showAllDayIcon: Boolean) {
        var mustShowDate = false
        // This branch leaves the earlier day, month and mention text in place and only hides those
        // views.
        if (showAllDayIcon) {
            mDateBulletDay.visibility = View.GONE
            mDateBulletMonth.visibility = View.GONE
            mDateBulletMention.visibility = View.GONE
            mDateBulletAllDayIcon.visibility = View.VISIBLE
            mustShowDate = true
        } else if (Utils.isStringValid(nowMention)) {
            mDateBulletDay.visibility = View.GONE
            mDateBulletMonth.visibility = View.GONE
            mDateBulletMention.text = nowMention
            mDateBulletMention.visibility = View.VISIBLE
            mDateBulletAllDayIcon.visibility = View.GONE
            mustShowDate = true
        } else if (Utils.isStringValid(day) && Utils.isStringValid(month)) {
            mDateBulletDay.text = day
            mDateBulletDay.visibility = View.VISIBLE
            mDateBulletMonth.text = month
            mDateBulletMonth.visibility = View.VISIBLE
            mDateBulletMention.visibility = View.GONE
            mDateBulletAllDayIcon.visibility = View.GONE
            mustShowDate = true
        }
        // mustShowDate stays false only when none of the three branches ran.
        mDateBulletContainer.visibility = if (mustShowDate) View.VISIBLE else View.GONE
    }

    // The private setters mean only this class writes these values, mainly through
    // generateWidgetParameters.
    class WEventImmersiveCardBannerCellUIParameters : WImmersiveCardBannerCell.WImmersiveCardBannerCellUIParams() {

        var mBulletBackground: GBSettingsBackground
            private set

        var mBulletMainFont: GBSettingsFont
            private set
        var mBulletSecondaryFont: GBSettingsFont
            private set

        var mBulletIconColor: Int = 0
            private set

        var mShowDate: Boolean = false
            private set

        var mInfosBottomEnabled: Boolean = false
            private set
        var mInfosBottomTemplate: String
            private set
        var mShowAddress: Boolean = false
            private set
        var mBulletShape: GBSettingsShape
            private set

        /**
         * Non-null defaults let initUI read every field even if no widget settings were loaded.
         */
        init {
            this.mBulletBackground = GBSettingsBackground()
            this.mBulletMainFont = GBSettingsFont()
            this.mBulletSecondaryFont = GBSettingsFont()
            this.mBulletShape = GBSettingsShape()
            this.mInfosBottomTemplate = ""
        }

        /**
         * The superclass loads the shared fields first, including mShowToolbar, which is refined
         * at the end. Returning this allows the filled object to be used right away.
         */
        override fun generateWidgetParameters(
            sectionId: String?,
            widgetId: String?
        ): WImmersiveCardBannerCellUIParams {
            super.generateWidgetParameters(sectionId, widgetId)

            mBulletBackground = WidgetsSettings.getGbsettingsWidgetsDatebulletBackground(widgetId)
            mBulletMainFont = WidgetsSettings.getGbsettingsWidgetsDatebulletMainfont(widgetId)
            mBulletSecondaryFont = WidgetsSettings.getGbsettingsWidgetsDatebulletSecondaryfont(widgetId)
            mBulletIconColor = WidgetsSettings.getGbsettingsWidgetsDatebulletIconcolor(widgetId)
            mBulletShape = WidgetsSettings.getGbsettingsWidgetsDatebulletShape(widgetId)
            mShowDate = WidgetsSettings.getGbsettingsWidgetsShowdate(widgetId)
            mInfosBottomEnabled = WidgetsSettings.getGbsettingsWidgetsInfosbottomEnabled(widgetId)
            mInfosBottomTemplate = WidgetsSettings.getGbsettingsWidgetsInfosbottomTemplate(widgetId)
            mShowAddress = WidgetsSettings.getGbsettingsWidgetsShowAddress(widgetId)

            // Properties with Bookmark dependency
            mShowToolbar = mShowToolbar && Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)

            return this
        }
    }
}
