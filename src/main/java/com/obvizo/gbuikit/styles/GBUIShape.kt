/*
 * Holds a shape type and an integer radius, with a copy constructor for making independent
 * instances. Both fields are mutable and feed hashCode, so altering a shape held in a hash-based
 * collection breaks its lookup.
 */
package com.obvizo.gbuikit.styles

class GBUIShape(
    var shapeType: ShapeType = ShapeType.ROUNDED,
    var customRadius: Int = 0
) {

    constructor(shape: GBUIShape) : this(shape.shapeType, shape.customRadius)

    enum class ShapeType {
        SHARP,
        ROUNDED,
        ROUND,
        CUSTOM,
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GBUIShape) return false

        if (shapeType != other.shapeType) return false
        if (customRadius != other.customRadius) return false

        return true
    }

    override fun hashCode(): Int {
        var result = shapeType.hashCode()
        result = 31 * result + customRadius.hashCode()
        return result
    }

    override fun toString(): String {
        return "GBUIShape(shapeType=$shapeType, customRadius=$customRadius)"
    }
}
