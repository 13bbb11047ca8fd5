package com.obvizo.v2.modules.commerce.data.types

/**
 * What a change of the bag does to a variant's quantity.
 */
enum class BagActionType {
    ADD,
    REMOVE,
    UPDATE_QUANTITY
}
