/*
 * Holds an order's shipping method id and optional selected delivery slot, built from order JSON
 * or restored from a Parcel, and turns that slot into a localized delivery-time sentence. The date
 * format patterns come from the commerce module's base infos at call time, so the sentence
 * reflects whatever formats that module holds then.
 */
package com.obvizo.v2.core.data.commerce.models

import android.os.Parcel
import android.os.Parcelable
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager
import org.json.JSONObject

/**
 * GBOrderShippingMethod.kt - Gives details about the shipment
 */
class GBOrderShippingMethod : Parcelable
{
    /**
     * Json Mapping
     */
    private val JSON_ID = "id"
    private val JSON_SELECTED_DELIVERY_SUBSLOT: String = "selected_delivery_subslot"

    var id: String? = null
        private set
    var selectedDeliverySlot: GBDeliverySlots? = null
        private set

    // Reads fields in the exact order writeToParcel writes them, id then slot; changing one side
    // without the other misaligns the data.
    constructor(parcel: Parcel) {
        id = parcel.readString()
        selectedDeliverySlot =
            parcel.readParcelable(GBDeliverySlots::class.java.classLoader)
    }

    constructor(obj: JSONObject) {
        // optString yields an empty string, not null, when the key is absent.
        id = obj.optString(JSON_ID)

        // A missing or non-object subslot leaves selectedDeliverySlot null.
        obj.optJSONObject(JSON_SELECTED_DELIVERY_SUBSLOT)?.let {
            selectedDeliverySlot = GBDeliverySlots(it)            
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(selectedDeliverySlot, flags)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GBOrderShippingMethod> {
        override fun createFromParcel(parcel: Parcel): GBOrderShippingMethod {
            return GBOrderShippingMethod(parcel)
        }

        override fun newArray(size: Int): Array<GBOrderShippingMethod?> {
            return arrayOfNulls(size)
        }
    }

    // Returns an empty string when base infos or the slot are null; otherwise formats the slot
    // date with dateFormat and its start and end with hourDateFormat before handing all three to
    // Languages.
    fun getShippingDeliveryTimeSentence(): String {
        val stringBuilder = StringBuilder()
        GBCommerceModuleManager.getInstance().bridgeImplementation.commerceBaseInfos?.let { baseInfos ->
            selectedDeliverySlot?.let {
                val sdfwebEnd = CommonConstants.CommonFormater(baseInfos.gbCommerceDateTimeFormat.dateFormat)
                val dateString = Utils.getFormattedDate(sdfwebEnd, it.date)

                val sdfwebStart = CommonConstants.CommonFormater(baseInfos.gbCommerceDateTimeFormat.hourDateFormat)
                val dateStart = Utils.getFormattedDate(sdfwebStart, it.info_start)

                val sdfwebEndTimeSlot = CommonConstants.CommonFormater(baseInfos.gbCommerceDateTimeFormat.hourDateFormat)
                val dateEnd = Utils.getFormattedDate(sdfwebEndTimeSlot, it.info_end)

                stringBuilder.append(Languages.getCommerceOrderDeliveryTimeSlotDate(dateString, dateStart, dateEnd))
            }
        }

        return stringBuilder.toString()
    }
}
