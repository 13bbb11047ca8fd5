/*
 * Builds a list cell by inflating classic_grenadine_cell directly into this RelativeLayout, then
 * exposes its child views as public properties for callers to fill. Kotlin runs the init block and
 * property initializers in declaration order. The inflate call must therefore stay above the
 * findViewById properties, or those lookups run against an empty layout. The nested parameters
 * class adds fixed margins, paddings and a section text font to the common cell parameters.
 */
package com.obvizo.v2.core.common.views.grenadine.classic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.data.GrenadineMargins
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.data.Settings

/**
 * A cell featuring a thumbnail, a title, a subtitle,
 * an informations block and an options icon.
 */
open class ClassicGrenadineCell : RelativeLayout {

    private val ID = R.layout.classic_grenadine_cell
    /**
     * Each cell starts with its own default parameters instance.
     */
    private var uiParams: ClassicGrenadineCellUIParameters = ClassicGrenadineCellUIParameters()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // Inflate before the views below are looked up
    init {
        // attachToRoot is true, so the inflated views become children of this cell and the lookups
        // below can find them.
        LayoutInflater.from(context).inflate(ID, this, true)
    }

    /**
     * Each property has a non-null type, so an id missing from the layout makes construction
     * throw.
     */
    val cellShadow: GBExternalShadow = findViewById(R.id.classic_cell_shadow)
    val cellContent: GBRelativeLayout = findViewById(R.id.classic_celL_content)
    val thumbShadow: GBExternalShadow = findViewById(R.id.classic_cell_thumb_shadow)
    val thumbContainer: RelativeLayout = findViewById(R.id.classic_cell_thumb_container)
    val thumbImage: GBImageView = findViewById(R.id.classic_cell_thumb_image)

    //TOP
    val titleView: ItemTitleView = findViewById(R.id.classic_cell_title)
    val optionsIcon: GBImageView = findViewById(R.id.classic_cell_options_icon)
    val subtitleView: GBTextView = findViewById(R.id.visual_cell_subtitle)

    //BOTTOM
    val infoContainer: LinearLayout = findViewById(R.id.classic_cell_info_container)
    val infoIcon: GBImageView = findViewById(R.id.classic_cell_info_icon)
    val infoText: GBTextView = findViewById(R.id.classic_cell_info_text)

    open class ClassicGrenadineCellUIParameters : CommonListCellBaseUIParameters() {

        // Sizes go through getPx when each parameters instance is created; the paddings use 16 for
        // the last value and 8 for the others.
        private val mCellMargins = GrenadineMargins(getPx(16))
        private val mCellPaddings = GrenadineMargins(getPx(8), getPx(8), getPx(8), getPx(16))

        override fun generateParameters(sectionId: String): CommonListCellBaseUIParameters {
            // The font lookup uses the inherited mSectionId, not the sectionId argument, so the
            // super call must run first.
            super.generateParameters(sectionId)
            mTextFont = Settings.getGbsettingsSectionsTextfont(mSectionId)
            // Returns the same instance so calls can be chained.
            return this;
        }
    }
}
