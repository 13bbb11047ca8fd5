/*
 * Shows the pickup details under a checkout radio button: a description text and a map that marks
 * the commerce's location. The layout is inflated and the map is requested in init, and the marker
 * and camera are set once the map is delivered. The panel starts hidden. setRadioSelected shows or
 * collapses it together with its parent. initUI applies the direction and the subtitle font from
 * the shared UI params.
 */
package com.obvizo.v2.commerce.core.checkout.fastcheckout.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutRadioButtonBaseExtraView
import com.obvizo.v2.commerce.core.checkout.views.shared.CommerceCheckoutRadioButtonView
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.core.common.views.GBMapView
import com.obvizo.v2.core.common.views.GBTextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class CommerceFastCheckoutPickupExtraView(context: Context?,
                                          attributeSet: AttributeSet?,
                                          defStyleAttr: Int) : CommerceCheckoutRadioButtonBaseExtraView(context, attributeSet, defStyleAttr) {

    var pickupDescription : GBTextView
    var pickupMap : GBMapView


    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    init {
        LayoutInflater.from(context).inflate(R.layout.commerce_fastcheckout_shippingtype_pickup, this, true)
        pickupDescription = findViewById(R.id.view_pickup_description)
        pickupMap = findViewById(R.id.view_pickup_map)
        // The map is created with no saved state before getMapAsync is requested.
        pickupMap.onCreate(null)
        pickupMap.getMapAsync { googleMap ->
            CommerceRepository.getInstance().commerceInfos.value?.let {
                val location = LatLng(it.geo_code.lat, it.geo_code.lng)
                val title = it.legal_name
                val snippet = it.commerce_address.toString()

                // The marker carries the legal name and address, and showInfoWindow runs only when
                // addMarker returns a marker, so the bubble opens without a tap.
                googleMap.addMarker(MarkerOptions()
                        .position(location)
                        .title(title)
                        .snippet(snippet)
                        .flat(true)
                )?.showInfoWindow()

                // Zoom level 16 centers the camera on the same location as the marker.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 16f))
            }
        }

        visibility = View.GONE
    }


    override fun initUI(uiParams: CommerceCheckoutRadioButtonView.UIParams) {
        super.initUI(uiParams)
        setIsRtl(uiParams.isRtl)
        pickupDescription.setGBSettingsFont(uiParams.subtitleFont)
    }

    override fun setRadioSelected(selected: Boolean) {
        // The parent's visibility is set to match, so the enclosing container is shown or
        // collapsed along with this panel.
        visibility = if (selected) View.VISIBLE else View.GONE
        (parent as ViewGroup).visibility = visibility

        pickupDescription.useSelectedColor(selected)
    }
}
