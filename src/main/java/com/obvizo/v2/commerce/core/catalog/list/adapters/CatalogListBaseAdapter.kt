package com.obvizo.v2.commerce.core.catalog.list.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.data.commerce.models.GBVariant

/**
 * Base of the catalog lists' adapters: one cell per variant, by template.
 */
abstract class CatalogListBaseAdapter(context: Context, sectionId: String) : GBBaseRecyclerAdapter<GBVariant>(context, sectionId)
