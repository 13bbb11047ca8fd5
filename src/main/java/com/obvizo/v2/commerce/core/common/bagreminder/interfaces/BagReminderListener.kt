package com.obvizo.v2.commerce.core.common.bagreminder.interfaces

/**
 * The bag reminder's two buttons.
 */
interface BagReminderListener {
    fun onSeeBagButtonClick()

    fun onCheckoutButtonClick()
}
