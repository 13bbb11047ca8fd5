/*
 * A background-styled view that holds a one-image slideshow. Its init block inflates the layout,
 * binds the root container and slideshow, and forces the slideshow left-to-right. Direction
 * changes go to the root container, and setPictureInSlideshow feeds exactly one indicator.
 * Resizing through setLayoutParams is mirrored onto the slideshow's RecyclerView.
 */
package com.obvizo.v2.core.common.views.grenadine.visual.views

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.common.viewgroups.GBFrameLayout
import com.obvizo.v2.core.common.views.CommonListSlideshowCell
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.common.views.grenadine.visual.indicators.VisualGrenadineSlideshowIndicator

class WVisualGrenadineSlideshow2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GBBackgroundViewV2(context, attrs) {

	private val ID = R.layout.widget_visual_grenadine_slideshow2

	val mRootContainer: GBFrameLayout
	val mSlideshow: CommonListSlideshowCell

	init {
		LayoutInflater.from(context).inflate(ID, this, true)
		mRootContainer = findViewById(R.id.visual_grenadine_slideshow_root)
		mSlideshow = findViewById(R.id.visual_grenadine_slideshow)
		mSlideshow.layoutDirection = View.LAYOUT_DIRECTION_LTR
		setShouldClipOnChild(true)
	}

	fun setIsRtl(isRtl: Boolean) {
		// Only the root container follows the RTL flag; the slideshow stays left-to-right as set
		// in init.
		mRootContainer.setIsRtl(isRtl)
	}

	fun setPictureInSlideshow(imageUrl: String?, defaultThumb: Bitmap?){
		// A single indicator is built from the URL and fallback bitmap, both of which may be null.
		val slideshowIndicatorItems = arrayListOf<GBRecyclerViewIndicator>(VisualGrenadineSlideshowIndicator(imageUrl, defaultThumb))
		mSlideshow.addIndicators(slideshowIndicatorItems)
	}

	override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
		super.setLayoutParams(params)
		// Same size mirroring as in WVisualGrenadineSlideshow: the inner RecyclerView takes
		// non-null widths and heights, and a null params object leaves it unchanged.
		val recyclerViewParams = mSlideshow.recyclerView.layoutParams
		params?.width?.let { recyclerViewParams.width = it }
		params?.height?.let { recyclerViewParams.height = it }
		mSlideshow.recyclerView.layoutParams = recyclerViewParams
	}

	enum class ViewPosition {TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, CENTER}
}
