/*
 * Opens the profile login screen over the current foreground activity, passing an empty string and
 * true.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity

internal fun openProfileLoginAfterAcknowledge() {
    ProfileLoginV3Activity().startActivity(
        GBApplication.getForegroundActivity(),
        "",
        true
    )
}
