/*
 * Builds the fullscreen menu cell by inflating its layout into this RelativeLayout and binding the
 * icon, title and bullet counter views. The element container is set to the global right-to-left
 * flag at construction. Setting a background color also clips the info container to a pill shape,
 * and the outline is added once the container has been measured.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.doOnPreDraw
import com.obvizo.v2.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.BulletCounterView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.Settings

class FloatingTabBarFullscreenElementView : RelativeLayout {
    private val LAYOUT_ID = R.layout.browsing_floating_tabbar_fullscreen_item_view

    private lateinit var browsingElementContainer: GBLinearLayout
    lateinit var viewInfosContainer: LinearLayout
    lateinit var viewImageIcon: ImageView
    lateinit var viewTextTitle: GBTextView
    lateinit var viewBulletCounter: BulletCounterView

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors chain here, so the inflation and view lookup run however the view
     * is created.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true)

        browsingElementContainer = findViewById(R.id.layout_browsing_element_container)
        browsingElementContainer.setIsRtl(Settings.getGbsettingsIsrtl())
        // This is the same view as browsingElementContainer, looked up by the same id.
        viewInfosContainer = findViewById(R.id.layout_browsing_element_container)
        viewImageIcon = findViewById(R.id.iv_browsing_element_icon)
        viewTextTitle = findViewById(R.id.tv_browsing_element_title)
        viewBulletCounter = findViewById(R.id.view_bullet_counter)
    }

    fun initUI() {

    }

    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)

        viewInfosContainer.clipToOutline = true
        // The outline depends on the container size, so it is set once the container is measured
        viewInfosContainer.doOnPreDraw {
            viewInfosContainer.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // The corner radius is half the height, so a container 48 px tall gets 24 px
                    // corners and fully round ends.
                    outline.setRoundRect(0, 0, view.width, view.height, view.height / 2f)
                }
            }
        }
    }
}
