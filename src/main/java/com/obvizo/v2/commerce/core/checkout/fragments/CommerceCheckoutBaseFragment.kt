/*
 * Abstract base for checkout fragments; holds the shared section-id argument key.
 */
package com.obvizo.v2.commerce.core.checkout.fragments

import androidx.fragment.app.Fragment

abstract class CommerceCheckoutBaseFragment : Fragment() {
    companion object {
        val EXTRA_SECTIONID = "EXTRA_SECTIONID"
    }
}
