/*
 * Carries one reward's promo details and lets it travel through an Android Parcel. writeToParcel
 * writes five strings in field order, storing promoType by its enum name, and then nests the
 * condition as a Parcelable. CREATOR reads the values back in that same order, so the two methods
 * must change together.
 */
package com.obvizo.v2.commerce.core.data.requests.data

import android.os.Parcel
import android.os.Parcelable

import com.obvizo.v2.core.data.commerce.models.AbsCommerceBaseModel

data class Reward(
    val name: String,
    val promoCode: String,
    val promoType: RewardPromoType,
    val promoValue: String,
    val expireDate: String,
    val conditionType: RewardConditionType
) : AbsCommerceBaseModel(), Parcelable {
    companion object CREATOR : Parcelable.Creator<Reward> {
        override fun createFromParcel(parcel: Parcel): Reward {
            return Reward(
                parcel.readString()!!,
                parcel.readString()!!,
                RewardPromoType.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable<RewardConditionType>(
                    Reward::class.java.classLoader
                )!!)
        }

        override fun newArray(size: Int): Array<Reward?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
        dest.writeString(this.promoCode)
        dest.writeString(this.promoType.name)
        dest.writeString(this.promoValue)
        dest.writeString(this.expireDate)
        dest.writeParcelable(this.conditionType, flags)
    }
}
