/*
 * Binds one GlobalActionEntity, held by the base class as objectData, to an ActionListCell row in
 * a recycler list. getViewCell builds a fresh cell, initCell styles it with the UIParams from
 * getUIParameters, and refreshCell fills it on each bind. refreshCell sets the texts, attaches
 * click handlers that open action or store details, and decides which request and payload views
 * are shown.
 */
package com.obvizo.redux.companionapp.core.actions.list.indicators

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.redux.companionapp.core.actions.details.activity.ActionDetailsActivity
import com.obvizo.redux.companionapp.core.actions.list.views.ActionListCell
import com.obvizo.redux.companionapp.core.stores.details.activity.StoreDetailsActivity
import com.obvizo.redux.companionapp.core.utils.TimeParser
import com.obvizo.redux.companionapp.models.GlobalActionEntity

class ActionListIndicator(dataObject: GlobalActionEntity) : GBRecyclerViewIndicator<ActionListCell, GlobalActionEntity, ActionListCell.UIParams>(dataObject) {

        /**
         * A new cell is created on every call; the parent argument is not used.
         */
        override fun getViewCell(context: Context?, parent: ViewGroup?): ActionListCell {
                return ActionListCell(context)
        }

        override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<ActionListCell>?, uiParameters: ActionListCell.UIParams?) {

                // A null holder or view skips styling silently, but null uiParameters throws here
                // because of the force unwrap.
                gbRecyclerViewHolder?.view?.initUI(uiParameters!!)
        }

        /**
         * sectionId is ignored, so every section gets the default colours: white background and
         * black text.
         */
        override fun getUIParameters(sectionId: String?): ActionListCell.UIParams {

                return ActionListCell.UIParams()
        }

        override fun refreshCell(viewHolder: GBRecyclerViewHolder<ActionListCell>, adapter: GBBaseRecyclerAdapter<*>?,
                                 uiParameters: ActionListCell.UIParams?, position: Int,
                                 columnPosition: Int) {

                // The context is taken from the cell's own view and force-unwrapped, so a holder
                // without a view throws here before anything is bound.
                val companionAppContext = viewHolder.view?.context!!

                // The container and the action title both open the details of mActionID; the
                // listeners are set again on every refresh, so a recycled cell opens the entity it
                // currently shows.
                viewHolder.view?.actionCellContainer?.setOnClickListener {
                        val result = ActionDetailsActivity.startActivity(companionAppContext, objectData.mActionID)
                        // This intent is built but never used
                        Intent(companionAppContext, result::class.java)
                }

                viewHolder.view?.actionTitleView?.setOnClickListener {

                        val result = ActionDetailsActivity.startActivity(companionAppContext, objectData.mActionID)
                        // This intent is built but never used
                        Intent(companionAppContext, result::class.java)
                }

                // The store title shows the raw mStoreID and opens the store details for that same
                // ID.
                viewHolder.view?.storeTitleView?.setOnClickListener {

                        val result = StoreDetailsActivity.startActivity(companionAppContext, objectData.mStoreID)
                        // This intent is built but never used
                        Intent(companionAppContext, result::class.java)
                }

                viewHolder.view?.actionTitleView?.text = objectData.mActionName
                viewHolder.view?.storeTitleView?.text = objectData.mStoreID
                viewHolder.view?.actionTimestampView?.text = TimeParser.timestampParser(objectData.mOnCreationTimestamp)
                val payload = objectData.mPayloadJSON
                // Both values are looked up by key in the entity's payload; a missing or empty
                // value hides the matching row.
                val requestType = objectData.getPayloadValueForKey("requestType")
                val requestUrl = objectData.getPayloadValueForKey("requestUrl")

                // Each branch sets visibility explicitly, because a recycled cell keeps the
                // visibility from its previous binding; for example "GET" shows "HTTP Method :
                // GET", while "" hides the row.
                if (requestType != null && requestType != "") {

                        viewHolder.view?.requestTypeView?.visibility = View.VISIBLE

                        viewHolder.view?.requestTypeView?.text = "HTTP Method : $requestType"

                } else {

                        viewHolder.view?.requestTypeView?.visibility = View.GONE
                }

                if (requestUrl != null && requestUrl != "") {

                        viewHolder.view?.requestUrlView?.visibility = View.VISIBLE

                        viewHolder.view?.requestUrlView?.text = "URL : $requestUrl"

                } else {

                        viewHolder.view?.requestUrlView?.visibility = View.GONE
                }

                // A non-empty mPayloadJSON is rendered in the JSON viewer with the plain text
                // hidden; otherwise mPayload is shown as plain text and the viewer is hidden, so
                // exactly one of the two is visible.
                if (payload != null && payload != "") {

                        viewHolder.view?.jsonViewer?.visibility = View.VISIBLE
                        viewHolder.view?.payloadTextView?.visibility = View.GONE

                        viewHolder.view?.jsonViewer?.bindJson(payload, false);
                } else {

                        viewHolder.view?.payloadTextView?.visibility = View.VISIBLE
                        viewHolder.view?.jsonViewer?.visibility = View.GONE

                        viewHolder.view?.payloadTextView?.text = objectData.mPayload
                }
        }
}
