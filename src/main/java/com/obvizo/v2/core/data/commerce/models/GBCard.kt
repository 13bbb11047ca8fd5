/*
 * Holds a card's seven fields with value equality. equals, hashCode and toString are written by
 * hand in the shape a data class would generate, so two cards are equal exactly when every field
 * matches, with null matching null.
 */
package com.obvizo.v2.core.data.commerce.models

class GBCard(
        val id: String = "",
        val number: String?,
        val exp_month: Int?,
        val exp_year: Int?,
        val cvc: String?,
        val name: String?,
        val brand: String?)
{
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GBCard) return false

        if (id != other.id) return false
        if (number != other.number) return false
        if (exp_month != other.exp_month) return false
        if (exp_year != other.exp_year) return false
        if (cvc != other.cvc) return false
        if (name != other.name) return false
        if (brand != other.brand) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with the multiplier 31, and a null field counts as 0. id is
        // non-null, so it is hashed directly. Any change to the fields compared in equals must be
        // mirrored here.
        var result = id.hashCode()
        result = 31 * result + (number?.hashCode() ?: 0)
        result = 31 * result + (exp_month?.hashCode() ?: 0)
        result = 31 * result + (exp_year?.hashCode() ?: 0)
        result = 31 * result + (cvc?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (brand?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GBCard(id=" + id + ", number=" + number + ", exp_month=" + exp_month + ", exp_year=" + exp_year +
                ", cvc=" + cvc + ", name=" + name + ", brand=" + brand + ")"
    }

}
