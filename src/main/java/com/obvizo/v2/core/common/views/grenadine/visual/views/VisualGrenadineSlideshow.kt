/*
 * A RelativeLayout that inflates a slideshow layout and keeps its child views: a shadow, a content
 * container, the slideshow cell, a bottom-right text and a top-right action container with its
 * icon. The three shape methods build a shape from settings and clip their target view to it, and
 * the two corner ones also set a background color. setPicturesInSlideshow turns photo URLs into
 * indicators, capped by a limit, and passes them to the slideshow. setLayoutParams copies this
 * view's width and height onto the slideshow's RecyclerView.
 */
package com.obvizo.v2.core.common.views.grenadine.visual.views

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.CommonListSlideshowCell
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.grenadine.visual.indicators.VisualGrenadineSlideshowIndicator
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.models.GBItemPhoto
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper

class VisualGrenadineSlideshow: RelativeLayout {

    private val ID: Int = R.layout.visual_grenadine_slideshow

    val mSlideshowShadow: GBExternalShadow
    val mSlideshowContent: RelativeLayout
    val mSlideshow: CommonListSlideshowCell
    val mBottomRightInfo: GBTextView
    val mTopRightActionContent: RelativeLayout
    val mTopRightActionIcon: GBImageView

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    /**
     * Inflating with attachToRoot true adds the children to this layout, so every findViewById
     * below must run after it or the non-null fields would receive null.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(ID, this, true)
        this.mSlideshowShadow = findViewById(R.id.visual_grenadine_slideshow_shadow)
        this.mSlideshowContent = findViewById(R.id.visual_grenadine_slideshow_content)
        this.mSlideshow = findViewById(R.id.visual_grenadine_slideshow)
        this.mBottomRightInfo = findViewById(R.id.visual_grenadine_slideshow_bottomInfo_text)
        this.mTopRightActionContent = findViewById(R.id.visual_grenadine_slideshow_topRight_content)
        this.mTopRightActionIcon = findViewById(R.id.visual_grenadine_slideshow_topRight_icon)
        // Forces left-to-right on the slideshow so page order does not flip when the app runs in a
        // right-to-left locale.
        mSlideshow.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
    }

    fun applyShapeOnSlideshow(gbSettingsShape: GBSettingsShape) {
        val shape = GBUISettingsHelper.buildGBUIShape(gbSettingsShape)
        // Without clipToOutline the outline provider would only shape the shadow, and child
        // content would still draw outside the rounded shape.
        mSlideshowContent.clipToOutline = true
        mSlideshowContent.outlineProvider = GBUiUtils.createShapeOutlineProvider(context, shape)
    }

    fun applyShapeOnTopRightComponent(gbSettingsShape: GBSettingsShape, backgroundColor: Int) {
        val shape = GBUISettingsHelper.buildGBUIShape(gbSettingsShape)
        mTopRightActionContent.clipToOutline = true
        mTopRightActionContent.outlineProvider = GBUiUtils.createShapeOutlineProvider(context, shape)
        mTopRightActionContent.setBackgroundColor(backgroundColor)
    }
    fun applyShapeOnBottomRightComponent(gbSettingsShape: GBSettingsShape, backgroundColor: Int) {
        val shape = GBUISettingsHelper.buildGBUIShape(gbSettingsShape)
        mBottomRightInfo.clipToOutline = true
        mBottomRightInfo.outlineProvider = GBUiUtils.createShapeOutlineProvider(context, shape)
        mBottomRightInfo.setBackgroundColor(backgroundColor)
    }

    /**
     * Set the slideshow pictures
     */
    fun setPicturesInSlideshow(images: List<GBItemPhoto?>, slideshowLimit: Int, defaultThumb: Bitmap?) {
        val indicators: MutableList<GBRecyclerViewIndicator<*, *, *>> = arrayListOf()

        val listSize = images.size
        // Zero means no cap, and a cap at or above the list size also uses the whole list. For
        // example, with 5 images a limit of 3 gives 3 indicators, while 0 or 8 gives 5.
        val limit = if(slideshowLimit == 0 || slideshowLimit >= listSize){
            listSize
        }else{
            slideshowLimit
        }

        // A background default image is added here so if the picture is in error or if the picture hasn't been loaded yet
        for (i in 0 until limit) {
            // A null photo gives a null URL, and that indicator still shows defaultThumb.
            val imageUrl = images.get(i)?.url
            indicators.add(VisualGrenadineSlideshowIndicator(imageUrl, defaultThumb))
        }

        // With no images, one placeholder indicator holding only the default thumb is added, so
        // the slideshow always has at least one page.
        if (indicators.isEmpty()){
            indicators.add(VisualGrenadineSlideshowIndicator(defaultThumb = defaultThumb))
        }

        mSlideshow.addIndicators(indicators)
        // Called after the new indicators are added, so the dots match the replaced set.
        mSlideshow.getRecyclerIndicatorDots().resetIndex()
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)

        val recyclerParams = mSlideshow.getRecyclerView().layoutParams
        // LayoutParams width and height are non-null Ints, so both copies run whenever params is
        // non-null, including MATCH_PARENT and WRAP_CONTENT values.
        params?.width?.let {
            recyclerParams.width = it
        }
        params?.height?.let {
            recyclerParams.height = it
        }
        // Reassigning layoutParams, not only changing the fields, makes the RecyclerView request a
        // new layout.
        mSlideshow.getRecyclerView().layoutParams = recyclerParams
    }

}
