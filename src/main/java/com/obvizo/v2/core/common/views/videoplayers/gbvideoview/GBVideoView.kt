/*
 * Video view that, after each base start or pause call, tells an optional listener, so its holder
 * can follow the playing state without polling. GBVideoPlayer uses these calls to push states to
 * the PiP manager.
 */
package com.obvizo.v2.core.common.views.videoplayers.gbvideoview

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

class GBVideoView : VideoView {

    /**
     * Null means start and pause notify nobody.
     */
    private var mListener: VideoControllerListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun setVideoControllerListener(listener: VideoControllerListener?) {
        mListener = listener
    }

    override fun pause() {
        super.pause()
        mListener?.onPause()
    }

    override fun start() {
        super.start()
        mListener?.onPlay()
    }

    interface VideoControllerListener {

        fun onPause()

        fun onPlay()
    }
}
