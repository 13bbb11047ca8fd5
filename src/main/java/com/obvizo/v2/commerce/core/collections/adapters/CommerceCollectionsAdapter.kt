/*
 * Builds the one-column, linear list of collections for a section. At construction it reads the
 * section's target sections from Settings and turns each one into a CollectionItem holding its id,
 * pretty title and collection image. addListData then wraps each item in an indicator and passes
 * the batch to the base adapter. The indicator style comes from the section's design template,
 * which is read once per adapter, so all rows of one adapter look alike.
 */
package com.obvizo.v2.commerce.core.collections.adapters

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.commerce.core.collections.indicators.CollectionListClassicIndicator
import com.obvizo.v2.commerce.core.collections.indicators.CollectionListVisualIndicator
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class CommerceCollectionsAdapter(c: Context, sectionId: String?)
    : GBBaseRecyclerAdapter<CommerceCollectionsAdapter.CollectionItem>(c, sectionId)
{
    /**
     * This must stay above the init block. Kotlin runs property initializers and init blocks in
     * declaration order, and init reaches generateIndicator, which reads template.
     */
    private val template: SettingsConstants.TemplateType = DesignSettings.getGbsettingsSectionsDesignTemplate(mSectionId, DesignSettings.DesignType.COMMERCE_COLLECTIONLIST)
    private val listItems = ArrayList<CollectionItem>()

    override fun getGBColumnsCount() = 1                                            // This is a list, therefor we have a unique column
    override fun getLayoutManagerType() = GBRecyclerLayoutManagerType.LINEAR_LAYOUT // This is a list, thus linear layout

    /**
     * Clearing first means the targets make up the entire list. For targets [a, b], the adapter
     * holds exactly two rows, in target order.
     */
    init {
        // Adds the collection sections as items
        for (collectionSectionId in Settings.getGbsettingsSectionsTargets(mSectionId))
        {
            var collectionName  = Settings.getGbsettingsSectionsPrettytitle(collectionSectionId)
            var collectionImage = Settings.getGbsettingsSectionsCollectionimage(collectionSectionId)
            listItems.add(CollectionItem(collectionSectionId, collectionName, collectionImage))
        }

        addListData(listItems, clearListFirst = true)
    }

    /**
     * Each call builds a fresh indicator list. A null listData adds nothing, but
     * addGBListIndicators is still called with an empty list and the same clearListFirst flag.
     */
    override fun addListData(listData: List<CollectionItem>?, clearListFirst: Boolean)
    {
        val listIndicators: MutableList<GBRecyclerViewIndicator<*,*,*>> = ArrayList<GBRecyclerViewIndicator<*,*,*>>()
        listData?.let {
            for (item in listData)
            {
                val indicator: GBRecyclerViewIndicator<*,*,*> = generateIndicator(item)
                listIndicators.add(indicator)
            }
        }

        addGBListIndicators(listIndicators, clearListFirst)
    }

    /**
     * Any template other than VISUAL falls back to the classic row. For example, an unset or
     * unrelated template type still yields CollectionListClassicIndicator.
     */
    fun generateIndicator(item: CollectionItem): GBRecyclerViewIndicator<*,*,*>
    {
        return when (template)
        {
            SettingsConstants.TemplateType.COMMERCE_COLLECTIONS_VISUAL  -> CollectionListVisualIndicator(item)
            SettingsConstants.TemplateType.COMMERCE_COLLECTIONS_CLASSIC -> CollectionListClassicIndicator(item)
            else -> CollectionListClassicIndicator(item)
        }
    }

    /**
     * This is the per-row data shared by both indicator styles. sectionId is the target section,
     * not the section that owns the list.
     */
    data class CollectionItem(val sectionId: String, val title: String, val collectionImage: GBSettingsImage)
}
