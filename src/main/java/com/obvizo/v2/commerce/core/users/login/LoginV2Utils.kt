package com.obvizo.v2.commerce.core.users.login

import android.text.SpannableString
import android.text.util.Linkify

/**
 * Helpers of the shop's login and sign-up texts.
 */
object LoginV2Utils {

    /** The terms text with its web addresses as links. */
    @JvmStatic
    fun getSpannableTerms(text: String): CharSequence =
        SpannableString(text).also { Linkify.addLinks(it, Linkify.WEB_URLS) }
}
