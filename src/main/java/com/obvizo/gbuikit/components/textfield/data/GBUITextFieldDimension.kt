package com.obvizo.gbuikit.components.textfield.data

/**
 * Size of a text field; the inner paddings (dp) are set by the field's style from its size.
 */
data class GBUITextFieldDimension(
    val fieldSize: FieldSize = FieldSize.MEDIUM,
    var innerHPadding: Int = 0,
    var innerVPadding: Int = 0
) {
    /** [height] is the field's fixed height in dp; 0 or less lets it wrap its content */
    enum class FieldSize(val height: Int) {
        SMALL(40),
        MEDIUM(48),
        LARGE(56)
    }
}
