/*
 * Computes pixel sizes and flags for a section's category bar from its category template and the
 * section settings. getCategoryHeight adds a template-specific base height to a sorting-tab
 * height, and getImmersiveMinimalTagTopPadding builds on it together with the collapsed navbar
 * height. It uses the private background-colour lookup to decide whether the category band takes
 * up space.
 */
package com.obvizo.v2.core.common.views.categories

import android.content.Context
import com.obvizo.v2.R
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.views.categories.filters.CategoryFilters
import com.obvizo.v2.core.common.views.categories.labels.CategoryLabels
import com.obvizo.v2.core.common.views.categories.tags.CategoryTags
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

object CategoryUtils {

    /**
     * Base height per template plus the sorting tab height when the section has more than one
     * sorting target enabled; e.g. DROPDOWN with two targets gives the dropdown dimen plus
     * sorting_tab_height. A null sectionId reaches the tags, labels and filters helpers as "" but
     * reaches Settings as null. ICON_CIRCLEBAND and any other unlisted template give a base of 0.
     */
    fun getCategoryHeight(context: Context, template: SettingsConstants.CategoryTemplate, sectionId : String?) : Int =
        (when (template) {
            SettingsConstants.CategoryTemplate.DROPDOWN -> context.resources.getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height)
            SettingsConstants.CategoryTemplate.CIRCLEBAND -> context.resources.getDimensionPixelOffset(R.dimen.circleband_height)
            SettingsConstants.CategoryTemplate.PAGER -> context.resources.getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height)
            SettingsConstants.CategoryTemplate.TAGS -> CategoryTags.getTagsHeight(context, sectionId ?: "")
            SettingsConstants.CategoryTemplate.LABELS -> CategoryLabels.getLabelsHeight(context, sectionId ?: "")
            SettingsConstants.CategoryTemplate.FILTERS -> CategoryFilters.getFiltersHeight(context, sectionId ?: "")
            else -> 0
        }) + if (Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId).size > 1) {
            context.resources.getDimensionPixelOffset(R.dimen.sorting_tab_height)
        } else 0

    /**
     * Margins count as absent when all four are <= 0. In that case a transparent navbar gives 0,
     * and a category background of 0 gives only the collapsed navbar height. Any set margin, or a
     * coloured band, gives navbar height plus category height.
     */
    fun getImmersiveMinimalTagTopPadding(context: Context, template: SettingsConstants.CategoryTemplate, sectionId : String) : Int =
        if(Settings.getGbsettingsSectionsMarginTop(sectionId, true) <= 0 && Settings.getGbsettingsSectionsMarginBottom(sectionId, true) <= 0 &&
            Settings.getGbsettingsSectionsMarginLeft(sectionId, true) <= 0 && Settings.getGbsettingsSectionsMarginRight(sectionId, true) <= 0) {
            if(NavbarUtils.isNavbarTransparent(sectionId)) {
                0
            } else if (getCategoryBackgroundColor(sectionId, template) == 0) {
                NavbarUtils.getCollapsedNavbarHeight(sectionId)
            } else {
                NavbarUtils.getCollapsedNavbarHeight(sectionId) + getCategoryHeight(context, template, sectionId)
            }
        } else {
            NavbarUtils.getCollapsedNavbarHeight(sectionId) + getCategoryHeight(context, template, sectionId)
        }


    /**
     * Returns 0 for a null template and for any template without a mapping, including CIRCLEBAND.
     * A zero result makes getImmersiveMinimalTagTopPadding leave out the category height.
     */
    private fun getCategoryBackgroundColor(sectionId: String?, template: SettingsConstants.CategoryTemplate?) : Int = when (template) {
        SettingsConstants.CategoryTemplate.DROPDOWN -> Settings.getGbsettingsSectionsCategoriesDropdownBackgroundcolor(sectionId)
        SettingsConstants.CategoryTemplate.ICON_CIRCLEBAND -> Settings.getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(sectionId)
        SettingsConstants.CategoryTemplate.PAGER -> Settings.getGbsettingsSectionsCategoriesPagerBackgroundcolor(sectionId)
        SettingsConstants.CategoryTemplate.TAGS -> Settings.getGbsettingsSectionsCategoriesTagsBackgroundcolor(sectionId)
        SettingsConstants.CategoryTemplate.LABELS -> Settings.getGbsettingsSectionsCategoriesLabelsBackgroundcolor(sectionId)
        SettingsConstants.CategoryTemplate.FILTERS -> Settings.getGbsettingsSectionsCategoriesFiltersbandBackgroundColor(sectionId)
        else -> 0
    }

    /**
     * True for every template except CIRCLEBAND, TAGS, LABELS and FILTERS.
     */
    fun displayCategoryOnNavbar(template: SettingsConstants.CategoryTemplate) : Boolean =
        template != SettingsConstants.CategoryTemplate.CIRCLEBAND && template != SettingsConstants.CategoryTemplate.TAGS &&
                template != SettingsConstants.CategoryTemplate.LABELS && template != SettingsConstants.CategoryTemplate.FILTERS


}
