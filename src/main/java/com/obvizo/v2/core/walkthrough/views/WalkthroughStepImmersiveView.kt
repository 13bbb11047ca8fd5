package com.obvizo.v2.core.walkthrough.views

import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout

/** A page whose media fills the screen, under the effect overlay and the text. */
class WalkthroughStepImmersiveView(context: Context) : WalkthroughBaseView(context) {

    val mEffectImage = FrameLayout(context)

    init {
        addView(mStepImageContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(mEffectImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        mStepContentContainer.addView(mStepTitle, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        mStepContentContainer.addView(mStepDescription, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(mStepContentContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
