/*
 * A single reward row that inflates my_rewards_item_view into itself and keeps references to its
 * container, thumb, title, info texts and separator. initUI applies only styling from a
 * RewardUIParams. Callers such as the indicator set the texts directly through the public fields.
 * RewardUIParams defaults to white colours, default fonts, a default shape and left-to-right
 * layout.
 */
package com.obvizo.v2.commerce.core.users.profile.loyalty.list.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.commerce.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

/**
 * View that contains the reward information.
 * See in "my_rewards_item_view.xml" for the layout details.
 *
 * @param context the context used to build this view
 */
class MyRewardsItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These fields are assigned in init right after inflation, so they exist as soon as the view
     * is constructed.
     */
    var rewardCellContainer: GBLinearLayout
    var rewardThumb: GBTextView
    var rewardTitle: GBTextView
    var rewardInfo: GBTextView
    var separator: FrameLayout

    init {
        // attachToRoot is true, so the layout's views become children of this LinearLayout. The
        // inflation must happen before the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.my_rewards_item_view, this, true)
        rewardCellContainer = findViewById(R.id.reward_cell_container)
        rewardThumb = findViewById(R.id.reward_thumb_view)
        rewardTitle = findViewById(R.id.reward_title)
        rewardInfo = findViewById(R.id.reward_infos)
        separator = findViewById(R.id.reward_separator)
    }

    /**
     * Sets fonts, colours, direction and the thumb background but no text, so it can run once per
     * cell while the texts are refreshed separately.
     */
    fun initUI(params: RewardUIParams) {
        rewardCellContainer.setIsRtl(params.isRtl)
        rewardThumb.setGBSettingsFont(params.thumbFont)
        // The thumb background is a rectangle built from the fill colour, the border colour and a
        // corner radius taken from the section's shape.
        rewardThumb.background = UiUtils.createRectangleBackground(params.thumbBackgroundColor, params.shape.getRadiusBasedOnType(true), params.thumbBorderColor)
        rewardTitle.setGBSettingsFont(params.titleFont)
        rewardInfo.setGBSettingsFont(params.infosFont)
        separator.setBackgroundColor(params.separatorColor)
    }

    /**
     * Contains all the ui parameters specific to the section
     */
    data class RewardUIParams(val thumbBackgroundColor: Int = Color.WHITE,
                              val thumbFont: GBSettingsFont = GBSettingsFont(),
                              val thumbBorderColor: Int = Color.WHITE,
                              val titleFont: GBSettingsFont = GBSettingsFont(),
                              val infosFont: GBSettingsFont = GBSettingsFont(),
                              val separatorColor: Int = Color.WHITE,
                              val isRtl: Boolean = false,
                              val shape: GBSettingsShape = GBSettingsShape()) : BaseUIParameters()

}
