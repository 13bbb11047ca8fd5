package com.obvizo.v2.core.walkthrough.views

import android.content.Context
import android.widget.LinearLayout

/** A page whose media stands above the text, like a print. */
class WalkthroughStepPolaroidView(context: Context) : WalkthroughBaseView(context) {

    init {
        mStepContentContainer.addView(mStepImageContainer, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            .apply { bottomMargin = gutter })
        mStepContentContainer.addView(mStepTitle, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        mStepContentContainer.addView(mStepDescription, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(mStepContentContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
