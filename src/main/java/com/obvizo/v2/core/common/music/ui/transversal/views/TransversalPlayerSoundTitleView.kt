/*
 * Inflates the transversal_player_music_view layout into this RelativeLayout and exposes the title
 * text view found in it. Each constructor runs the same inflate-then-find steps, so the title is
 * set before any caller can read it. Callers can read titleView, but only this class can reassign
 * it. A nested parameters class builds on the common list-cell parameters and hands itself back
 * for chaining.
 */
package com.obvizo.v2.core.common.music.ui.transversal.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.GBTextView

class TransversalPlayerSoundTitleView : RelativeLayout {

    /**
     * Non-null and not lateinit, so every constructor must assign it, using the
     * tv_transversal_title view from the inflated layout.
     */
    var titleView: GBTextView
        private set

    constructor(context: Context?) : super(context) {

        val mInflater: LayoutInflater = LayoutInflater.from(getContext())
        // attachToRoot is true, so the layout's views become children of this view, and
        // findViewById on this view can reach them on the next line.
        mInflater.inflate(R.layout.transversal_player_music_view, this, true)
        titleView = findViewById(R.id.tv_transversal_title)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

        val mInflater: LayoutInflater = LayoutInflater.from(getContext())
        mInflater.inflate(R.layout.transversal_player_music_view, this, true)
        titleView = findViewById(R.id.tv_transversal_title)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        val mInflater: LayoutInflater = LayoutInflater.from(getContext())
        mInflater.inflate(R.layout.transversal_player_music_view, this, true)
        titleView = findViewById(R.id.tv_transversal_title)
    }


    fun initUI(uiParams: TransversalPlayerMusicViewUIParams) {

    }

    class TransversalPlayerMusicViewUIParams : CommonListCellBaseUIParameters() {
        /**
         * Lets the base class fill in its values for the section, then returns this same object
         * typed as the subclass, so callers need no cast.
         */
        override fun generateParameters(sectionId: String?): TransversalPlayerMusicViewUIParams {

            super.generateParameters(sectionId)

            return this
        }
    }

}
