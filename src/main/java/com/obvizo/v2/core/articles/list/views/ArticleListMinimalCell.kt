/*
 * Inflates the minimal cell layout into itself and keeps its picture and title views for the
 * indicator. initUI then styles them from the section's parameters and the minimal mode.
 */
package com.obvizo.v2.core.articles.list.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.obvizo.v2.CommonConstants
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView

/**
 * One page of the minimal article list: the article's title, over its picture in PICTURE mode.
 */
class ArticleListMinimalCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Public so the indicator can set the title and load the picture on each refresh.
     */
    val mPicture: GBImageView
    val mTitle: GBTextView

    init {
        // attachToRoot true makes the layout's views children of this FrameLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.article_list_minimal_cell, this, true)
        mPicture = findViewById(R.id.minimal_picture)
        mTitle = findViewById(R.id.minimal_title)
    }

    fun initUI(uiParams: CommonListCellBaseUIParameters, minimalMode: CommonConstants.MinimalMode?) {
        // Each page takes the whole list.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setBackgroundColor(uiParams.mCellBackgroundColor)
        // Only PICTURE shows the picture; any other mode, or null, hides it and removes its space.
        mPicture.visibility = if (minimalMode == CommonConstants.MinimalMode.PICTURE) View.VISIBLE else View.GONE
        mTitle.setGBSettingsFont(uiParams.mTitleFont)
        mTitle.setIsRtl(uiParams.mIsRtl)
    }
}
