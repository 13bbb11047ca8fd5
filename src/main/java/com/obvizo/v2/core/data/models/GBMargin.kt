/*
 * Holds left, top, right and bottom integer margins; the no-argument constructor sets all four to
 * zero.
 */
package com.obvizo.v2.core.data.models

open class GBMargin(
        var marginLeft: Int,
        var marginTop: Int,
        var marginRight: Int,
        var marginBottom: Int
) {
    constructor() : this(0, 0, 0, 0)

    override fun toString(): String {
        return "left=$marginLeft top=$marginTop right=$marginRight bottom=$marginBottom"
    }

}
