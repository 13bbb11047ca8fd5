package com.obvizo.v2.core.maps.detail.activities

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * The places of a map section, one page each, opened on the place that was tapped
 * (NavigationAndDetailsFactory.createMapDetailIntent), under the toolbar that the template builds.
 * The screen state of the section (insetsId) is handed to onScreenStateChanged at each change, so
 * that the ad banner and the transversal player at the bottom follow the insets.
 */
abstract class MapsDetailActivity<T : View> : AppCompatActivity() {

    lateinit var mSectionId: String
    var mMaps: List<GBMaps>? = null
    var insetsId: String? = null
    /** The banner of the ads module, when it shows one. */
    var mAdView: AdBannerView? = null
    lateinit var mTransversalPlayer: View
    lateinit var mToolbar: T
    lateinit var mPager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(StatsManager.SCREEN_SESSION)
        mSectionId = intent.getStringExtra(NavigationAndDetailsFactory.EXTRA_SECTION_ID)!!
        mMaps = (intent.getSerializableExtra(NavigationAndDetailsFactory.EXTRA_ITEMS) as List<*>).filterIsInstance<GBMaps>()
        insetsId = mSectionId
        setContentView(R.layout.maps_detail_activity)
        findViewById<View>(R.id.maps_detail_root).setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId))
        mToolbar = generateToolbar(this)
        findViewById<ViewGroup>(R.id.maps_detail_toolbar_container).addView(mToolbar)
        mTransversalPlayer = findViewById(R.id.maps_detail_player)
        mPager = findViewById(R.id.maps_detail_container)
        mPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = mMaps!!.size
            override fun createFragment(position: Int): Fragment = newFragment(position)!!
        }
        mPager.setCurrentItem(intent.getIntExtra(NavigationAndDetailsFactory.EXTRA_POSITION, 0), false)
        InsetsManager.getScreenState(insetsId).observe(this) { onScreenStateChanged(it) }
    }

    open fun onScreenStateChanged(onScreenState: InsetsManager.OnScreenState?) {
    }

    abstract fun generateToolbar(context: Context): T

    abstract fun getContentTypeByDefault(): SettingsConstants.ContentTemplateType

    abstract fun newFragment(position: Int): Fragment?

    /**
     * The place of a banner ad above the bottom insets.
     */
    class AdBannerView(context: Context) : FrameLayout(context) {
        fun setAdBottomMargin(margin: Int) {
            (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.bottomMargin = margin
                layoutParams = it
            }
        }
    }
}
