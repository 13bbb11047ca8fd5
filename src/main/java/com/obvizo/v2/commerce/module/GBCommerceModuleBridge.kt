package com.obvizo.v2.commerce.module

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData

import com.obvizo.v2.commerce.core.common.bagreminder.BagReminderManager
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.commerce.module.implementations.GBCommerceWidgetsModule
import com.obvizo.v2.core.data.commerce.models.GBBagVariant
import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.IWidgetsFactoryModule
import com.obvizo.v2.modules.commerce.interfaces.IBagModule
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface

/**
 * The commerce module's bridge, which GBCommerceModuleManager creates by name: the commerce home
 * widgets, the shop's infos, the bag as the root menu shows it, and the bag reminder when the app comes back.
 */
class GBCommerceModuleBridge : ICommerceModuleInterface {

    private val widgetsModule = GBCommerceWidgetsModule()

    private val bagModule = object : IBagModule {
        override fun getLiveBagListVariants(): LiveData<List<GBBagVariant>> {
            // The root menu's bag element is the first to ask: the shop's bag is loaded then
            CommerceRepository.getInstance().ensureBagLoaded()
            return CommerceRepository.getInstance().bagRepository.listBagVariants
        }

        override fun getNbBagArticles(): Int =
            CommerceRepository.getInstance().bagRepository.gbBagLive.value?.nbArticles ?: 0
    }

    /**
     * In a shop app (one with a bag section), reloads the bag when the app comes back and, when
     * articles wait in it, reminds the user of them.
     */
    override fun initBagReminder(activity: Activity) {
        val bagSectionId = Settings.getSectionIdForModule(SettingsConstants.ModuleType.COMMERCE_BAG) ?: return
        if (activity !is FragmentActivity) return
        CommerceRepository.getInstance().loadCommerceBag { bag ->
            if (bag != null && bag.items.isNotEmpty()) {
                activity.runOnUiThread { if (!activity.isFinishing) BagReminderManager.show(activity, bagSectionId) }
            }
        }
    }

    override fun getWidgetsFactoryModule(): IWidgetsFactoryModule = widgetsModule

    override fun getCommerceBaseInfos(): GBCommerceBaseInfos? = CommerceRepository.getInstance().commerceInfos.value

    override fun getBagModule(): IBagModule = bagModule
}
