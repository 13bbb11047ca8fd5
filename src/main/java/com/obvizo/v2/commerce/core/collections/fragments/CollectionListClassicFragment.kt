/*
 * Classic variant of the collection list screen. newInstance creates the fragment and stores the
 * section and subsection ids through createBundle. onCreateView lets the base class build or reuse
 * the list, then fills view_container with the classic list background color blended with its
 * configured opacity.
 */
package com.obvizo.v2.commerce.core.collections.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.obvizo.v2.commerce.R
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.DesignSettings

class CollectionListClassicFragment: CollectionListBaseFragment()
{
    companion object
    {
        // JvmStatic lets Java callers use newInstance as a plain static method.
        @JvmStatic
        fun newInstance(sectionId: String, subsectionId: Int): SimpleNavbarFragment
        {
            val fragment = CollectionListClassicFragment()
            fragment.createBundle(sectionId, subsectionId)

            return fragment
        }
    }

    /**
     * The background is applied after super returns, so mViewMainContainer already exists. It is
     * re-applied on every call, even when the base class reuses its views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Adds the background color behind the content
        val backgroundColor = DesignSettings.getGbsettingsSectionsDesignClassicListbackgroundcolor(
                mSectionId, DesignSettings.DesignType.COMMERCE_COLLECTIONLIST)
        val backgroundOpacity = DesignSettings.getGbsettingsSectionsDesignClassicListbackgroundopacity(
                mSectionId, DesignSettings.DesignType.COMMERCE_COLLECTIONLIST)
        val backgroundColorWithOpacity = UiUtils.addOpacity(backgroundColor, backgroundOpacity)

        // If the main container is null, no background is set and the view is still returned.
        val container = this.mViewMainContainer?.findViewById<FrameLayout>(R.id.view_container)
        container?.setBackgroundColor(backgroundColorWithOpacity)

        return view
    }
}
