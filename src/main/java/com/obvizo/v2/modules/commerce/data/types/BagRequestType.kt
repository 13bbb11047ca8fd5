package com.obvizo.v2.modules.commerce.data.types

/**
 * The HTTP method of a change of the bag: PUT sets a variant's quantity, DELETE removes it.
 */
enum class BagRequestType {
    PUT,
    DELETE
}
