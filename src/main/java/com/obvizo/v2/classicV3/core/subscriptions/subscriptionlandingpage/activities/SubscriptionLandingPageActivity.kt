/*
 * Builds the page in code rather than from a layout: header, product list and footer are stacked
 * in one vertical LinearLayout inside a NestedScrollView. Two GBSubscriptionManager streams drive
 * it: product details feed the adapter, and the purchase flow state closes the page on success.
 * Loading the subscriptions starts only after both observers are registered.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.adapters.SubscriptionsProductsAdapter
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.FooterSubscriptionView
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.HeaderSubscriptionView
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.data.Settings

/**
 * The subscription offer: the header, one card per product the store sells, the conditions and
 * links. A purchase that succeeds closes it, on the profile when navigateToProfile.
 */
class SubscriptionLandingPageActivity : FragmentActivity() {

    companion object {
        private const val NAVIGATE_TO_PROFILE = "navigateToProfile"

        /**
         * Any Context may start it; a non-Activity context has no task to join, so Android
         * requires FLAG_ACTIVITY_NEW_TASK there.
         */
        fun startActivity(context: Context, navigateToProfile: Boolean) {
            val intent = Intent(context, SubscriptionLandingPageActivity::class.java).putExtra(NAVIGATE_TO_PROFILE, navigateToProfile)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val page = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // Nested scrolling is off so the list lays out inside the outer NestedScrollView and
        // scrolls with the header and footer as one page.
        val products = GBRecyclerView(this, null).apply { isNestedScrollingEnabled = false }
        val adapter = SubscriptionsProductsAdapter(this,
            GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(RecyclerView.VERTICAL).build())
        products.setGBAdapter(adapter)
        page.addView(HeaderSubscriptionView(this))
        page.addView(products)
        page.addView(FooterSubscriptionView(this))
        setContentView(NestedScrollView(this).apply { addView(page) })

        // Each new list of product details goes to the adapter; the observer is bound to this
        // activity's lifecycle.
        GBSubscriptionManager.mSubscriptionsDetailsLive.observe(this) { adapter.addListData(it, true) }
        // Only SUCCESS acts: FAILED or UNKNOWN keep the page open.
        GBSubscriptionManager.mOnPurchaseFlowStateLive.observe(this) { state ->
            if (state == PurchaseFlowState.SUCCESS) {
                // A missing extra counts as false, so the page just closes.
                if (intent.getBooleanExtra(NAVIGATE_TO_PROFILE, false)) {
                    GBLinkNavigationController.openSectionNavigation(this, Settings.getProfileSectionId())
                }
                finish()
            }
        }
        GBSubscriptionManager.loadAppSubscriptions()
    }
}
