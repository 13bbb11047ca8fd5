/*
 * Pairs a brand display name with a code, and equality compares both strings.
 */
package com.obvizo.v2.core.data.commerce.models

import java.util.Objects

class GBCardBrand(val displayName: String, val code: String)
{
    /**
     * This sets code to an empty string, so the brand equals another only if that one also has an
     * empty code.
     */
    constructor(displayName: String) : this(displayName, "")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GBCardBrand) return false

        return (
                displayName.contentEquals(other.displayName) &&
                        code.contentEquals(other.code)
                )
    }

    override fun hashCode(): Int {
        return Objects.hash(displayName, code)
    }

    override fun toString(): String {
        return "GBCardBrand(displayName=" + displayName + ", code=" + code + ")"
    }
}
