/*
 * A navigation bar view that inflates the companionapp_navbar layout into itself and keeps
 * references to its back button, cache-flush button and title text, so that owners attach
 * listeners and set the title through the getters. Every constructor runs the same
 * inflate-then-lookup steps, so the three child references are set before any getter can be
 * called.
 */
package com.obvizo.redux.companionapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.obvizo.redux.R

class CompanionAppNavBarView: LinearLayout {

    val ID: Int = R.layout.companionapp_navbar

    /**
     * All three constructors repeat the same inflate and lookup sequence, so a change to the
     * layout or its ids must be made in each of them.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(ID, this);
        mBackButton = findViewById(R.id.companionapp_back_button);
        mFlushCacheButton = findViewById(R.id.companionapp_flush_cache)
        mTitleView = findViewById(R.id.navbar_title)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(ID, this);
        mBackButton = findViewById(R.id.companionapp_back_button);
        mFlushCacheButton = findViewById(R.id.companionapp_flush_cache)
        mTitleView = findViewById(R.id.navbar_title)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(ID, this);
        mBackButton = findViewById(R.id.companionapp_back_button);
        mFlushCacheButton = findViewById(R.id.companionapp_flush_cache)
        mTitleView = findViewById(R.id.navbar_title)
    }

    public fun getBackButton(): ImageButton { return mBackButton }

    public fun getCacheButton(): ImageButton { return mFlushCacheButton }

    public fun getTitleView(): TextView { return mTitleView }

    private lateinit var mBackButton: ImageButton
    private lateinit var mFlushCacheButton: ImageButton
    private lateinit var mTitleView: TextView

}
