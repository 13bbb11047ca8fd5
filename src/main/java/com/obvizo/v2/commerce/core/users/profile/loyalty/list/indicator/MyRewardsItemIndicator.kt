/*
 * Binds one Reward to a MyRewardsItemView row in a GBRecyclerViewIndicator-based list. getViewCell
 * creates the row view, and getUIParameters reads the section's design settings into a
 * RewardUIParams. initCell passes those parameters to the view to style it. refreshCell writes
 * only the discount and expiry texts taken from objectData, so styling and per-reward content are
 * kept apart.
 */
package com.obvizo.v2.commerce.core.users.profile.loyalty.list.indicator

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.commerce.core.data.requests.data.Reward
import com.obvizo.v2.commerce.core.data.requests.data.RewardPromoType
import com.obvizo.v2.commerce.core.data.requests.data.formatedPromoValue
import com.obvizo.v2.commerce.core.users.profile.loyalty.list.views.MyRewardsItemView
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings

/**
 * An indicator for a Reward from the reward list.
 *
 * @param dataObject the data objet associated for this indicator
 */
class MyRewardsItemIndicator(dataObject: Reward) :
    GBRecyclerViewIndicator<MyRewardsItemView, Reward, MyRewardsItemView.RewardUIParams>(dataObject) {

    override fun getViewCell(context: Context, parent: ViewGroup?): MyRewardsItemView {
        return MyRewardsItemView(context)
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<MyRewardsItemView>, uiParameters: MyRewardsItemView.RewardUIParams) {
        viewHolder.view.initUI(uiParameters)
    }

    /**
     * The text is set again on every refresh, so a reused view shows the current reward rather
     * than the previous one.
     */
    override fun refreshCell(viewHolder: GBRecyclerViewHolder<MyRewardsItemView>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: MyRewardsItemView.RewardUIParams, position: Int, columnPosition: Int) {
        viewHolder.view.apply {
            // Both branches prefix the formatted value with "-", and only PERCENTAGE rewards get a
            // trailing "%". For example, a formatted value of "10" shows "-10%" for a percentage
            // reward and "-10" for any other type.
            rewardThumb.text = if (objectData.promoType == RewardPromoType.PERCENTAGE) "-${objectData.formatedPromoValue()}%" else "-${objectData.formatedPromoValue()}"
            // The same formatted value is passed to a percentage or an amount language string,
            // using the same type test as the thumb.
            rewardTitle.text = if (objectData.promoType == RewardPromoType.PERCENTAGE)
                Languages.getCommerceProfileRewardDiscountPercentage(objectData.formatedPromoValue()) else Languages.getCommerceProfileRewardDiscountAmount(objectData.formatedPromoValue())
            // When there is no expiry date, the text is set to an empty string rather than
            // skipped, so a recycled row does not keep an old date.
            rewardInfo.text = if (Utils.isStringNonNull(objectData.expireDate)) {
                // The date pattern comes from the repository's commerce infos, and the `!!` throws
                // if that value has not been loaded yet.
                val dateFormat = CommerceRepository.getInstance().commerceInfos.value!!.gbCommerceDateTimeFormat.dateFormat
                Languages.getCommerceProfileRewardExpireDate(Utils.getFormattedDate(
                        CommonConstants.CommonFormater(dateFormat), objectData.expireDate))
            } else ""
        }
    }

    /**
     * Every value is looked up for the given sectionId under the COMMERCE_PROFILE design type,
     * except isRtl, which comes from the general Settings.
     */
    override fun getUIParameters(sectionId: String): MyRewardsItemView.RewardUIParams {
        val type = DesignSettings.DesignType.COMMERCE_PROFILE
        return MyRewardsItemView.RewardUIParams(
                thumbBackgroundColor = DesignSettings.getGbsettingsSectionsRewardThumbBackgroundColor(sectionId, type),
                thumbFont = DesignSettings.getGbsettingsSectionsRewardThumbFont(sectionId, type),
                thumbBorderColor = DesignSettings.getGbsettingsSectionsRewardThumbBorderColor(sectionId, type),
                titleFont = DesignSettings.getGbsettingsSectionsRewardTitleFont(sectionId, type),
                infosFont = DesignSettings.getGbsettingsSectionsRewardInfosFont(sectionId, type),
                separatorColor = DesignSettings.getGbsettingsSectionsRewardSeparatorColor(sectionId, type),
                isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId),
                shape = DesignSettings.getGbsettingsSectionsDesignRewardShape(sectionId, type)
        )
    }

}
