/*
 * Binds one GBPush to a PushListV3Cell in a recycler list. It creates the cell and styles it from
 * the section's settings, then on each refresh fills in the date and message and installs a click
 * handler. initCell must run before refreshCell, because the cell's lateinit text views are only
 * assigned in initUI. On a click, a target URL is built from the push's section and item ids when
 * a section id exists, and otherwise the push's own url is used. That URL goes to the links
 * manager first and falls back to the internal browser.
 */
package com.obvizo.v2.classicV3.core.users.push.indicator

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.classicV3.core.users.push.views.PushListV3Cell
import com.obvizo.v2.classicV3.core.users.push.views.PushListV3Cell.PushListV3CellUIParameters
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.models.GBPush
import com.obvizo.v2.data.Settings
import java.lang.ref.WeakReference

class PushListV3Indicator(dataObject: GBPush) : GBRecyclerViewIndicator<PushListV3Cell, GBPush, PushListV3CellUIParameters>(
    dataObject
) {

    override fun getViewCell(context: Context?, parent: ViewGroup?): PushListV3Cell {
        // context!! throws if a null context is passed in.
        return PushListV3Cell(context!!)
    }

    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<PushListV3Cell>?,
        uiParameters: PushListV3CellUIParameters?
    ) {
        // uiParameters!! throws on null, while a null holder or view skips styling and leaves the
        // cell's text views unassigned.
        gbRecyclerViewHolder?.view?.initUI(uiParameters!!)
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<PushListV3Cell>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: PushListV3CellUIParameters?,
        position: Int,
        columnPosition: Int
    ) {
        viewHolder?.view?.mPushDate?.text = objectData.getFormattedDate(viewHolder?.view?.context)
        viewHolder?.view?.mPushTitle?.text = objectData.message

        // Each refresh replaces the previous listener, so a recycled cell opens the push of the
        // indicator that refreshed it last.
        viewHolder?.view?.setOnClickListener {

            val sectionId = objectData.sectionId
            val pushId = objectData.itemId
            val fallbackUrl = objectData.url


            var url: String? = fallbackUrl
            // Example: sectionId "42" with itemId "7" gives the custom scheme followed by
            // "section=42&item=7". An item id without a section id is ignored, and the push url is
            // kept.
            if(Utils.isStringValid(sectionId)){
                url = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + sectionId
                if(Utils.isStringValid(pushId)) {
                    url += "&item=" + pushId
                }
            }
            // The click does nothing when there is no section id and no valid url.
            if(!Utils.isStringValid(url)){
                return@setOnClickListener
            }

            // Clicks from a context that is not an Activity are ignored, since the browser
            // fallback needs an Activity.
            if(viewHolder.view.context is Activity)
            {
                // A false result means the link was not handled internally, so it opens in the
                // internal browser instead.
                if (!GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createSectionContext(viewHolder.view.context, url, uiParameters?.sectionId))) {

                    IntentUtils.openInternalBrowser(null, url, WeakReference(viewHolder.view.context as Activity))
                }
            }
        }
    }

    override fun getUIParameters(sectionId: String?): PushListV3CellUIParameters {
        return PushListV3CellUIParameters(
            sectionId,
            Settings.getGbsettingsSectionsPushTextfont(sectionId),
            Settings.getGbsettingsSectionsPushTitlefont(sectionId),
            Settings.getGbsettingsSeparatorcolor()
        )
    }
}
