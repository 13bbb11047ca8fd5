/*
 * Builds the pages of the map module's bottom sheet, one fragment per subsection, with the base
 * adapter handling paging for the given section and template under ModuleType.MAP. For each page,
 * createFragmentTemplate picks a split-cell or visual list fragment from the template type. The
 * same onItemsRetrieved callback goes to every fragment, which calls it with its items and
 * subsection index.
 */
package com.obvizo.v2.core.maps.list.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.maps.list.fragments.MapsListSplitFragment
import com.obvizo.v2.core.maps.list.fragments.MapsListVisualFragment
import com.obvizo.v2.data.SettingsConstants

class MapBottomSheetPagerAdapter(
    fm: FragmentManager,
    sectionId: String,
    templateType: SettingsConstants.TemplateType?,
    private val onItemsRetrieved: (items: ArrayList<GBItem>, subsection: Int) -> Unit
) : GBFragmentStatePagerAdapter(fm, sectionId, templateType, SettingsConstants.ModuleType.MAP) {


    override fun createFragmentTemplate(
        sectionId: String?,
        pSubsectionIndex: Int,
        template: SettingsConstants.TemplateType,
        position: Int
    ): Fragment {
        // The else branch covers every template except the two named ones, so any other type still
        // gets the visual list fragment.
        return when (template) {
            SettingsConstants.TemplateType.MAP_LIST_VISUAL -> MapsListVisualFragment.newInstance(sectionId, pSubsectionIndex, onItemsRetrieved)
            SettingsConstants.TemplateType.MAP_LIST_SPLIT -> MapsListSplitFragment.newInstance(sectionId, pSubsectionIndex, onItemsRetrieved)
            else -> MapsListVisualFragment.newInstance(sectionId, pSubsectionIndex, onItemsRetrieved)
        }
    }


}
