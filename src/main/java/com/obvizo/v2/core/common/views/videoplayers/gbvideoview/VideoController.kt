package com.obvizo.v2.core.common.views.videoplayers.gbvideoview

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.MediaController
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager

/**
 * Media controller that adds a picture-in-picture button to its bar and reports show and hide to
 * an optional listener. The button exists from construction but is placed only in setAnchorView,
 * and only when PiP is available; callers reach it through pipButton to attach click handling.
 */
class VideoController(context: Context) : MediaController(context) {

    var pipButton: ImageButton = ImageButton(context)
    private var videoControllerDisplayListener: VideoControllerDisplayListener? = null

    fun setVideoControllerDisplayListener(listener: VideoControllerDisplayListener?) {
        this.videoControllerDisplayListener = listener
    }

    override fun setAnchorView(view: View) {
        super.setAnchorView(view)

        // Without PiP support the button is never added, though pipButton still returns a detached
        // instance.
        if (GBPiPVideoManager.isPiPAvailable()) {
            pipButton.setImageResource(R.drawable.ic_picture_in_picture)
            pipButton.setBackgroundColor(Color.TRANSPARENT)
            val pipButtonPadding = resources.getDimensionPixelSize(R.dimen.video_pip_button_padding)
            pipButton.setPadding(pipButtonPadding, pipButtonPadding, pipButtonPadding, pipButtonPadding)
            val pipButtonParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // END gravity puts the button at the trailing edge of the controller frame.
            pipButtonParams.gravity = Gravity.END
            addView(pipButton, pipButtonParams)
        }
    }

    interface VideoControllerDisplayListener {
        fun onControllerShown()

        fun onControllerHidden()
    }

    /**
     * The listener runs after the base hide, so its UI changes follow the controller's.
     */
    override fun hide() {
        super.hide()
        if (videoControllerDisplayListener != null) {
            videoControllerDisplayListener?.onControllerHidden()
        }
    }

    /**
     * The listener runs after the base show, whatever the timeout passed.
     */
    override fun show(timeout: Int) {
        super.show(timeout)
        if (videoControllerDisplayListener != null) {
            videoControllerDisplayListener?.onControllerShown()
        }
    }
}
