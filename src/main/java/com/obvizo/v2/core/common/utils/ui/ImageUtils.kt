package com.obvizo.v2.core.common.utils.ui

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import com.obvizo.v2.GBApplication

object ImageUtils {

    /**
     * A frame of the video as its thumbnail, scaled to the size of the kind asked for
     * (MediaStore.Video.Thumbnails.MINI_KIND 512 px wide, MICRO_KIND 96 px); null when the video
     * can't be read.
     */
    @JvmStatic
    fun createVideoThumbnail(uri: Uri?, kind: Int): Bitmap? {
        if (uri == null) return null
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(GBApplication.getAppContext(), uri)
            val frame = retriever.frameAtTime ?: return null
            val width = if (kind == MediaStore.Video.Thumbnails.MICRO_KIND) 96 else 512
            Bitmap.createScaledBitmap(frame, width, frame.height * width / frame.width.coerceAtLeast(1), true)
        } catch (e: Exception) {
            null
        } finally {
            retriever.release()
        }
    }
}
