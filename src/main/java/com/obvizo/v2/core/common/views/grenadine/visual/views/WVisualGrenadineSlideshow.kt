/*
 * A RelativeLayout that wraps a list slideshow with a bottom-right text overlay and a top-right
 * action icon, all bound once from an inflated layout. The shape methods turn settings shapes into
 * outline providers, so each target view and its content are clipped to that shape.
 * setPicturesInSlideshow turns a photo list into indicator items, capped by a limit, with a
 * placeholder when nothing is left. setLayoutParams keeps the inner RecyclerView the same size as
 * this view.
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
import com.obvizo.v2.models.GBItemPhoto
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper

class WVisualGrenadineSlideshow : RelativeLayout{

    private val ID = R.layout.widget_visual_grenadine_slideshow

    val mSlideshowContent : RelativeLayout
    val mSlideshow: CommonListSlideshowCell
    val mBottomRightInfo : GBTextView
    val mTopRightActionContent : RelativeLayout
    val mTopRightActionIcon : GBImageView

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(ID, this, true)
        mSlideshowContent = findViewById(R.id.visual_grenadine_slideshow_content)
        mSlideshow = findViewById(R.id.visual_grenadine_slideshow)
        mBottomRightInfo = findViewById(R.id.visual_grenadine_slideshow_bottomInfo_text)
        mTopRightActionContent = findViewById(R.id.visual_grenadine_slideshow_topRight_content)
        mTopRightActionIcon = findViewById(R.id.visual_grenadine_slideshow_topRight_icon)
        // Forced left-to-right so the slideshow's layout is not mirrored when an ancestor is
        // right-to-left.
        mSlideshow.layoutDirection = View.LAYOUT_DIRECTION_LTR
    }

    fun applyShapeOnSlideshow(gbSettingsShape: GBSettingsShape){
        val optionsShape = GBUISettingsHelper.buildGBUIShape(gbSettingsShape)
        // With clipToOutline enabled, drawing of the container and its children is cut to the
        // outline that the provider returns.
        mSlideshowContent.clipToOutline = true
        mSlideshowContent.outlineProvider = GBUiUtils.createShapeOutlineProvider(context, optionsShape)
    }

    fun applyShapeOnTopRightComponent(gbSettingsShape: GBSettingsShape, backgroundColor : Int){
        val optionsShape = GBUISettingsHelper.buildGBUIShape(gbSettingsShape)
        mTopRightActionContent.clipToOutline = true
        mTopRightActionContent.outlineProvider = GBUiUtils.createShapeOutlineProvider(context, optionsShape)
        // The colour is set after the outline, so the filled background appears inside the clipped
        // shape.
        mTopRightActionContent.setBackgroundColor(backgroundColor)
    }

    fun applyShapeOnBottomRightComponent(gbSettingsShape: GBSettingsShape, backgroundColor : Int){
        val optionsShape = GBUISettingsHelper.buildGBUIShape(gbSettingsShape)
        mBottomRightInfo.clipToOutline = true
        mBottomRightInfo.outlineProvider = GBUiUtils.createShapeOutlineProvider(context, optionsShape)
        mBottomRightInfo.setBackgroundColor(backgroundColor)
    }

    fun setPicturesInSlideshow(images: List<GBItemPhoto>, slideshowLimit: Int, defaultThumb: Bitmap){
        val slideshowIndicatorItems = ArrayList<GBRecyclerViewIndicator>()
        val dataSize = images.size
        // A limit of 0 means no limit
        val maxItemCount = if (slideshowLimit == 0 || slideshowLimit >= dataSize) dataSize else slideshowLimit
        for (i in 0 until maxItemCount)
            slideshowIndicatorItems.add(VisualGrenadineSlideshowIndicator(images[i].url, defaultThumb))
        // With no images, one indicator holding only the default thumbnail is added, so the
        // slideshow always receives at least one item.
        if (slideshowIndicatorItems.isEmpty())
            slideshowIndicatorItems.add(VisualGrenadineSlideshowIndicator(defaultThumb = defaultThumb))
        mSlideshow.addIndicators(slideshowIndicatorItems)
        // The dot indicator is reset after the new items are added, so its position starts again
        // instead of carrying over from earlier content.
        mSlideshow.recyclerIndicatorDots.resetIndex()
    }

    /**
     * The width and height of every non-null params object are copied to the inner RecyclerView,
     * including MATCH_PARENT or WRAP_CONTENT values. A null params object leaves the
     * RecyclerView's params as they were.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        val recyclerViewParams = mSlideshow.recyclerView.layoutParams
        params?.width?.let { recyclerViewParams.width = it }
        params?.height?.let { recyclerViewParams.height = it }
        mSlideshow.recyclerView.layoutParams = recyclerViewParams
    }

}
