package com.obvizo.v2.core.data.images.plugins

import android.app.ActivityManager
import android.content.Context
import android.util.Base64

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.images.cache.ImageCacheManager

import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Handles the management of the download of GB Application settings icons
 */
class DownloadSettingsIconsPlugin(
    private val absoluteToRelativeUrlResourceMap: Map<String, String>?,
    private val listener: OnDownloadSettingsIconListener?
) : AbsBaseImagePlugin() {

    private val TAG = "DownloadSettingsIconsPlugin"

    /**
     * Minimum memory class of the app needed to use the new download process.
     */
    private val MIN_MEMORY_APP_FOR_NEW_DOWNLOAD = 64

    /**
     * The new download process is only used when there are more icons than this number.
     */
    private var MIN_NB_ITEMS_BEFORE_NEW_DOWNLOAD_TYPE = 0

    interface OnDownloadSettingsIconListener {
        fun progressIncrementation(incrementProgress: Int)
    }

    override fun runPluginBeforeHTTPRequest() {

        val activityManager =
            GBApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryClass = activityManager.memoryClass

        // memoryClass is in megabytes; exactly 64 keeps only the per-icon download.
        val startNewDownloadProcess = memoryClass > MIN_MEMORY_APP_FOR_NEW_DOWNLOAD
        // A null map downloads nothing and reports no progress.
        if (absoluteToRelativeUrlResourceMap == null) {
            return
        }
        // The threshold is 0, so any non-empty map qualifies. Icons saved by the bulk step already
        // exist on disk, so the loop below skips them without counting progress twice.
        if (startNewDownloadProcess && absoluteToRelativeUrlResourceMap.size > MIN_NB_ITEMS_BEFORE_NEW_DOWNLOAD_TYPE) {
            startNewDownloadSettingsIcons(absoluteToRelativeUrlResourceMap)
        }
        for (absoluteUrl in absoluteToRelativeUrlResourceMap.keys) {
            val relativeUrl = absoluteToRelativeUrlResourceMap[absoluteUrl]
            //Check if it already exists
            if (ImageCacheManager.mSettingsImageCache!!.getFile(relativeUrl, false).exists()) {
                GBLog.d(
                    TAG,
                    "Icon " + relativeUrl!!.replace(".*/".toRegex(), "") + " already exists in cache, no need to download"
                )
                continue
            }
            GBLog.d(TAG, "Downloading $absoluteUrl")
            val responseHelper = GBNetworkManager.instance().get(absoluteUrl, null)
            if (!responseHelper.is2XX()) {
                if (GBApplication.isSandboxApp()) {
                    GBLog.e(TAG, "404 on $absoluteUrl")
                } else {
                    GBLog.important(TAG, "Fail to download icon: $absoluteUrl")
                }
            }
            // Only a successful body is saved, so an error page never stands in for the icon; progress
            // is reported for every icon not already cached, whatever the status.
            if (responseHelper.is2XX()) {
                // save the image to a file
                ImageCacheManager.mSettingsImageCache!!.saveDataStream(responseHelper.downloadStream, relativeUrl)
            }
            //Update the progress
            listener?.progressIncrementation(1)
        }
    }

    private fun startNewDownloadSettingsIcons(absoluteToRelativeUrlResourceMap: Map<String, String>) {
        val absoluteUrls = absoluteToRelativeUrlResourceMap.keys
        GBLog.d(TAG, "New Download process with  " + absoluteUrls.size + " icons")
        val responseHelper = GBNetworkManager.instance().post(
            GBApplication.getAppBaseUrl() + "/apiv3/getPublishedFiles", getParamsForPublishedFiles(absoluteUrls),
            20000, false
        )
        // A failed bulk request leaves every icon to the per-icon loop.
        if (!responseHelper.is2XX()) {
            GBLog.w(TAG, "Impossible to submit POST request")
            return
        }
        val reader = BufferedReader(InputStreamReader(responseHelper.getDownloadStream()))
        var relativeURL: String? = null
        try {
            // Each url line is followed by the Base64 content of the file, entries are separated by a dashed line
            reader.forEachLine {
                // URLs absent from the map give a null target, so their content lines are skipped.
                // Each content line is saved separately, so one file's Base64 must fit on a single
                // line.
                if (it.startsWith("http://") || it.startsWith("https://")) {
                    relativeURL = absoluteToRelativeUrlResourceMap[it]
                } else if (it == "----------------") {
                    relativeURL = null
                } else {
                    if (Utils.isStringValid(relativeURL)) {
                        ImageCacheManager.mSettingsImageCache!!.saveData(Base64.decode(it, Base64.DEFAULT), relativeURL)
                        listener?.progressIncrementation(1)
                    }
                }
            }

        } catch (e: Exception) {
            // Parsing stops at the first error; files already saved stay, and the rest fall to the
            // per-icon loop.
            GBLog.e(TAG, "Something went wrong in the download process of icons", e)
        }
    }

    private fun getParamsForPublishedFiles(iconsUrls: Set<String>): Map<String, String> {
        val result: MutableMap<String, String> = LinkedHashMap()
        //Request the files as text, so they can be read back line by line
        result["format"] = "text"
        val buffer = StringBuilder()
        for (url in iconsUrls) {
            buffer.append("&files[]=")
            buffer.append(url)
        }
        val resourcesList = buffer.toString()
        // For URLs a and b the buffer is "&files[]=a&files[]=b"; dropping the first prefix gives
        // "a&files[]=b". An empty set gives "".
        result["files[]"] = resourcesList.replaceFirst("&files\\[\\]=".toRegex(), "")
        return result

    }

}
