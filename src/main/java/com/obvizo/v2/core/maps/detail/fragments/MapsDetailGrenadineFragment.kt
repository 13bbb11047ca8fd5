/*
 * Fills a place's detail page from the arguments that newInstance stores and the base class reads
 * back. The picture, title, address and distance are styled with the section's fonts, and the
 * button row is given the place. A child map fragment shows the place's pin unless the page was
 * opened from the map.
 */
package com.obvizo.v2.core.maps.detail.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.detail.views.MapsDetailGrenadineButtonsContainer
import com.obvizo.v2.data.Settings

/**
 * A place: its picture, the map with its pin (unless opened from the section's map), title,
 * address and distance, and the route, mail, phone and website buttons.
 */
class MapsDetailGrenadineFragment : MapsDetailBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.maps_detail_grenadine_fragment, container, false)
        // mMap deserializes the place from the arguments on each read, so it is read once into
        // this local.
        val map = mMap
        GBImageLoader.init().url(map.largeThumbnailByDensity).hideViewIfFails().displayInto(view.findViewById<GBImageView>(R.id.map_picture)).loadImage()
        val title = view.findViewById<ItemTitleView>(R.id.map_title)
        title.initUI(mSectionId)
        title.titleView.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId))
        title.configurePremiumItem(map.title)
        view.findViewById<GBTextView>(R.id.map_address).apply {
            setGBSettingsFont(Settings.getGbsettingsSectionsSubtitlefont(mSectionId))
            text = map.address
        }
        view.findViewById<GBTextView>(R.id.map_distance).apply {
            setGBSettingsFont(Settings.getGbsettingsSectionsInfosfont(mSectionId))
            text = map.distanceString
            // A null or empty distance hides the line instead of leaving a blank row.
            visibility = if (map.distanceString.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<MapsDetailGrenadineButtonsContainer>(R.id.map_button)
            .initContainerAndButtons(mSectionId, Settings.getGbsettingsSectionsIsrtl(mSectionId), map)
        // When the page comes from the map, the map container is hidden rather than filled.
        if (mIsFromMap) {
            view.findViewById<View>(R.id.map_container).visibility = View.GONE
        } else {
            val mapFragment = SupportMapFragment()
            // commitNow runs the replace immediately, so the map fragment is in the container
            // before the view is returned rather than after a queued commit.
            childFragmentManager.beginTransaction().replace(R.id.map_container, mapFragment).commitNow()
            // The marker and camera are set once the map is ready; the camera centres on the pin
            // at zoom level 15 without animation.
            mapFragment.getMapAsync { googleMap ->
                val position = LatLng(map.latitude, map.longitude)
                googleMap.addMarker(MarkerOptions().position(position).title(map.title))
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15f))
            }
        }
        return view
    }

    companion object {
        /**
         * The values go into the fragment's arguments, which the framework restores when it
         * recreates the fragment, so the base class getters still find them.
         */
        fun newInstance(sectionId: String, map: GBMaps, isFromMap: Boolean, position: Int): Fragment =
            MapsDetailGrenadineFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_SECTION_ID, sectionId)
                    putSerializable(ARG_MAP, map)
                    putBoolean(ARG_FROM_MAP, isFromMap)
                    putInt(ARG_POSITION, position)
                }
            }
    }
}
