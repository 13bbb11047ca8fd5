package com.obvizo.v2.core.common.accessibility

/**
 * A screen (activity or fragment) whose title is announced to accessibility services when it
 * comes to the foreground.
 */
interface IAccessibilityInterface {
    fun getScreenTitleForAccessibility(): String?
}
