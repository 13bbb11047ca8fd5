/*
 * Fragment base that calls the subclass's loadWV on start, unless state has been saved since the
 * view was last destroyed. It also exposes page parameters taken from the link scheme in the
 * activity's intent.
 */
package com.obvizo.v2.core.common.fragments

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.obvizo.v2.core.data.links.GBLinkScheme

abstract class ContentWebViewBaseFragment : Fragment() {

    private var savedInstanceState: Bundle? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        this.savedInstanceState = outState
    }

    override fun onStart() {
        if (savedInstanceState == null) {
            loadWV()
        }
        super.onStart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the saved state here makes the next view creation load again.
        savedInstanceState = null
    }

    protected fun getPageParams(): Map<String, Any> {
        // This must be called while the fragment is attached to an activity, or the !! throws.
        activity!!.intent.extras.also { bundle ->
            bundle?.let {
                val gbLinkScheme: GBLinkScheme? = it.get("EXTRA_LINK_SCHEME") as GBLinkScheme?
                if (gbLinkScheme != null && gbLinkScheme.hasExtraPathParams()) {
                    return gbLinkScheme.getqFullparams()
                }
            }
        }
        // An empty map results when the extras, the link scheme or its extra path params are
        // missing.
        return HashMap()
    }

    protected abstract fun loadWV()

}
