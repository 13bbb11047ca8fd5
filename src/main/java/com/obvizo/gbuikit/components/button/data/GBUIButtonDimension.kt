package com.obvizo.gbuikit.components.button.data

/**
 * The data class that stores the data about the size of a [com.obvizo.gbuikit.components.button.GBUIButton].
 */
internal data class GBUIButtonDimension(val buttonSize: ButtonSize = ButtonSize.SMALL,
                                        private val innerVPadding: Int = 0,
                                        var innerHPadding: Int = 0)
