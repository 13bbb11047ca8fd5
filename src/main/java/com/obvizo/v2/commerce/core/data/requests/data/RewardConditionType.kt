/*
 * Describes the condition a reward depends on: no condition, a price range, or a number of
 * products. Each case is its own Parcelable with its own CREATOR. Reward nests these through
 * writeParcelable, which records the subclass name, so reading picks the matching CREATOR. Every
 * case must read exactly what it writes, or the parcel position drifts for anything read after it.
 */
package com.obvizo.v2.commerce.core.data.requests.data

import android.os.Parcel
import android.os.Parcelable

sealed class RewardConditionType : Parcelable {
    object None: RewardConditionType(), Parcelable {
        @JvmField
        val CREATOR: Parcelable.Creator<None> = object : Parcelable.Creator<None> {
            override fun createFromParcel(parcel: Parcel): None {
                // The int is discarded only to consume the placeholder written by writeToParcel.
                // The shared singleton is then returned.
                parcel.readInt()
                return None
            }

            override fun newArray(size: Int): Array<None?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // None carries no data, but it writes one int so that createFromParcel has exactly one
            // value to consume.
            dest.writeInt(1)
        }
    }

    /**
     * rewardFromJson sets max to -1 when the JSON has no subtotal maximum.
     */
    data class PriceRange(val min: Int, val max: Int): RewardConditionType(), Parcelable {
        companion object CREATOR: Parcelable.Creator<PriceRange> {
            override fun createFromParcel(parcel: Parcel): PriceRange {
                // Reads min and then max, matching the order in writeToParcel. Swapping one side
                // would swap the bounds.
                return PriceRange(parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<PriceRange?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(this.min)
            dest.writeInt(this.max)
        }
    }

    /**
     * Holds the count that rewardFromJson reads from condition_number_of_products. It defaults to
     * 0.
     */
    data class NumberOfProducts(val pointsNumber: Int = 0): RewardConditionType(), Parcelable {
        companion object CREATOR: Parcelable.Creator<NumberOfProducts> {
            override fun createFromParcel(parcel: Parcel): NumberOfProducts {
                return NumberOfProducts(parcel.readInt())
            }

            override fun newArray(size: Int): Array<NumberOfProducts?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(pointsNumber)
        }

    }
}
