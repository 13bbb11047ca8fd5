/*
 * A parcelable pair of image URLs, a regular one and a large one, both empty strings unless a
 * constructor sets them; CREATOR rebuilds instances from a Parcel.
 */
package com.obvizo.v2.core.data.models

import android.os.Parcel
import android.os.Parcelable

class GBPhotoGalleryContent() : Parcelable {
    var imageUrl: String? = ""
        private set
    var largeImageUrl: String? = ""
        private set

    /**
     * Reads in the same order writeToParcel writes, imageUrl then largeImageUrl; changing either
     * order would swap the two URLs.
     */
    constructor(parcel: Parcel) : this() {
        imageUrl = parcel.readString()
        largeImageUrl = parcel.readString()
    }

    constructor(imageUrl: String?, largeImageUrl: String?) : this() {
        this.imageUrl = imageUrl
        this.largeImageUrl = largeImageUrl
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageUrl)
        dest.writeString(largeImageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GBPhotoGalleryContent> {
        override fun createFromParcel(parcel: Parcel): GBPhotoGalleryContent {
            return GBPhotoGalleryContent(parcel)
        }

        override fun newArray(size: Int): Array<GBPhotoGalleryContent?> {
            return arrayOfNulls(size)
        }
    }


}
