/*
 * Holds one delivery slot: start and end info, a date and an availability flag. It is built from
 * JSON or a Parcel and can be written back to either. The parcel order (three strings, then one
 * byte) must match between writeToParcel and the Parcel constructor. getJSONObject uses the same
 * keys as the JSON constructor, so a slot round-trips through JSON.
 */
package com.obvizo.v2.core.data.commerce.models

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class GBDeliverySlots() : Parcelable{

    /**
     * Missing keys give empty strings, and available becomes false, following the defaults of
     * optString and optBoolean.
     */
    constructor(jsonObject: JSONObject): this() {
        info_start = jsonObject.optString(JSON_INFO_START);
        info_end = jsonObject.optString(JSON_INFO_END);
        date = jsonObject.optString(JSON_DATE);
        available = jsonObject.optBoolean(JSON_AVAILABLE);
    }

    private val JSON_INFO_START = "info_start"
    private val JSON_INFO_END = "info_end"
    private val JSON_DATE = "date"
    private val JSON_AVAILABLE = "available"

    public var info_start : String? = null
        private set
    public var info_end : String? = null
        private set
    public var date : String? = null
        private set
    public var available : Boolean? = null
        private set

    constructor(parcel: Parcel) : this() {
        info_start = parcel.readString()
        info_end = parcel.readString()
        date = parcel.readString()
        // Any nonzero byte reads as true, which matches the 1 or 0 written by writeToParcel.
        available = parcel.readByte() != 0.toByte()
    }

    fun getJSONObject(): JSONObject {
        var slotsData = JSONObject()

        try {
            slotsData.put(JSON_INFO_START, info_start)
            slotsData.put(JSON_INFO_END, info_end)
            slotsData.put(JSON_DATE, date)
            // A null field leaves its key out of the result, since org.json removes the mapping
            // when put receives null.
            slotsData.put(JSON_AVAILABLE, available)
        } catch (e : Exception) {
            // Nothing to do in this case
        }

        return slotsData;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(info_start)
        parcel.writeString(info_end)
        parcel.writeString(date)
        parcel.writeByte(if (available!!) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GBDeliverySlots> {
        override fun createFromParcel(parcel: Parcel): GBDeliverySlots {
            return GBDeliverySlots(parcel)
        }

        override fun newArray(size: Int): Array<GBDeliverySlots?> {
            return arrayOfNulls(size)
        }
    }


}
