/*
 * Sizes a button can take; only one, SMALL, is declared here.
 */
package com.obvizo.gbuikit.components.button.data

enum class ButtonSize {
    SMALL
}
