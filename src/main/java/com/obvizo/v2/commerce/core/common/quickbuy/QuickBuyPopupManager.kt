/*
 * Opens the quick-buy popup by adding a QuickBuyPopupFragment, built from the section, product and
 * variant ids, to the activity's fragment manager under the fragment's own tag.
 */
package com.obvizo.v2.commerce.core.common.quickbuy

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.obvizo.v2.commerce.core.common.quickbuy.fragments.QuickBuyPopupFragment

object QuickBuyPopupManager {
    private val TAG = QuickBuyPopupManager::class.java.simpleName
    /**
     * The context must be a FragmentActivity because of the cast; commitAllowingStateLoss lets the
     * add go through even after the activity state is saved.
     */
    fun initalizePopup(context: Context, sectionId: String, productId: String, variantId: String) {
        (context as FragmentActivity).supportFragmentManager
            .beginTransaction()
            .add(QuickBuyPopupFragment.newInstance(sectionId, productId, variantId), QuickBuyPopupFragment.TAG)
            .commitAllowingStateLoss()
    }
}
