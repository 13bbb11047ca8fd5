package com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements

/**
 * An element of the floating tab bar that may stand in the fullscreen menu instead of the bar.
 */
interface IFloatingTabBarElementValidation {
    fun isOnFullscreenMenu(): Boolean
    fun setOnFullscreenMenu(onFullscreenMenu: Boolean)
}
