/*
 * Draws an author's round avatar: a grey oval background holds an initial letter with an image
 * stacked over it, both filling the view. setAvatarUI sets the letter and, given a valid URL,
 * loads the picture; with no valid URL the image is hidden so the letter shows.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.core.data.images.GBImageLoader

/**
 * An author's round avatar: the picture at its URL, or the author's initial on a grey disc.
 */
class AuthorDefaultAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val initialView = TextView(context).apply { gravity = Gravity.CENTER; setTextColor(Color.WHITE) }

    init {
        background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.GRAY) }
        // Clips the children to the oval outline of the background, so the picture is cut round
        // too.
        clipToOutline = true
        addView(initialView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Added after the letter so the picture draws on top of it.
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setTextSize(size: Int) {
        // The size is read as sp, not px.
        initialView.textSize = size.toFloat()
    }

    fun setAvatarUI(url: String?, author: String?) {
        // The first character of the trimmed author, in upper case: " ann" gives "A"; a null
        // author gives an empty letter.
        initialView.text = author?.trim()?.take(1)?.uppercase() ?: ""
        if (Utils.isStringValid(url)) {
            imageView.visibility = View.VISIBLE
            GBImageLoader.init().url(url).displayInto(imageView).useCache().hideViewIfFails().loadImage()
        } else {
            imageView.visibility = View.GONE
        }
    }
}
