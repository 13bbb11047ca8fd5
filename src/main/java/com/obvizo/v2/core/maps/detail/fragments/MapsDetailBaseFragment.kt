package com.obvizo.v2.core.maps.detail.fragments

import androidx.fragment.app.Fragment
import com.obvizo.v2.core.data.models.content.GBMaps

/**
 * The page of one place of a map section: its section, the place, its position in the list, and
 * whether it is opened from the section's map, which already shows the place.
 */
abstract class MapsDetailBaseFragment : Fragment() {

    enum class ButtonType { ROUTE, MAIL, TEL, WEBSITE }

    val mSectionId: String get() = requireArguments().getString(ARG_SECTION_ID)!!
    val mMap: GBMaps get() = requireArguments().getSerializable(ARG_MAP) as GBMaps
    val mIsFromMap: Boolean get() = requireArguments().getBoolean(ARG_FROM_MAP)
    val mPosition: Int get() = requireArguments().getInt(ARG_POSITION)

    companion object {
        const val ARG_SECTION_ID = "sectionId"
        const val ARG_MAP = "map"
        const val ARG_FROM_MAP = "fromMap"
        const val ARG_POSITION = "position"
    }
}
