package com.obvizo.v2.commerce

import com.obvizo.v2.GBApplication
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.commerce.data.types.BagActionType
import com.obvizo.v2.modules.commerce.data.types.BagRequestType
import com.obvizo.v2.quiet
import com.obvizo.v2.settle
import server.ReplacementServer
import java.io.File

/**
 * What the checkout tests of the sample shop app 43 share: the replacement server with the shop's
 * settings, and a bag that holds one article.
 */
object ShopCheckout {

    fun startServer() {
        System.setProperty(GBNetworkManager.REPLACEMENT_SERVER_PROPERTY, "http://127.0.0.1:" + ReplacementServer.start(0))
        val settings = DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER)
        settings.saveText(File("stubs/server/data/apps/43/settings.json").readText(), Settings.SETTINGS_FILE)
        settings.saveText(File("stubs/server/data/apps/43/languages.json").readText(), "languages.json")
        Settings.reset()
    }

    /**
     * Requests still on their way would hold the server's stop; their answers are delivered first,
     * as the looper's reset before the next test would drop a value that a LiveData posted, and that
     * LiveData would then take no later post.
     */
    fun stopServer() {
        settle { quiet() }
        ReplacementServer.stop()
    }

    /** The shop's bag, emptied, then holding one of the variant. */
    fun bagWithOne(variantId: String = "v1") {
        val repository = CommerceRepository.getInstance()
        repository.loadCommerceBag()
        settle { repository.bagRepository.gbBagLive.value != null && repository.commerceInfos.value != null && quiet() }
        repository.bagRepository.listBagItems.forEach { line ->
            repository.addToCartRequest(line.variant, 0, 0, BagRequestType.DELETE, true, BagActionType.REMOVE) {}
        }
        settle { repository.bagRepository.listBagItems.isEmpty() }
        var added = false
        repository.addToCartRequest(GBVariant().apply { id = variantId }, 1, 1, BagRequestType.PUT, true, BagActionType.ADD) { added = it.isSuccess }
        settle { added && repository.bagRepository.listBagItems.size == 1 }
    }
}
