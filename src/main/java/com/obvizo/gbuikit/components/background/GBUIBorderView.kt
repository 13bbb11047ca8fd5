package com.obvizo.gbuikit.components.background

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.components.GBUISingleChildView
import com.obvizo.gbuikit.styles.GBUIBorderStyle
import com.obvizo.gbuikit.styles.GBUIColor

/**
 * This view is a simple view with a border
 */
open class GBUIBorderView : GBUISingleChildView {
    private var borderStyle: GBUIBorderStyle = GBUIBorderStyle()

    enum class BorderType {
        SQUARE, ROUNDED, SQUAREROUNDED
    }

    // region Constructor

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // The software layer keeps a CLEAR xfermode, such as GBUICroppedBorder's, erasing only
        // this view's pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    // endregion

    // region Public methods

    /**
     * Set a border
     * You can set a custom border or some style defined in your borderType
     * @param border Border container to apply on your view
     */
    fun setBorder(border: GBUIBaseBorder) {
        // Keeps the current style, a default GBUIBorderStyle until one is set.
        setBorder(border, borderStyle)
    }

    /**
     * Set a border with custom style
     * @param border Border container to apply on your view
     * @param borderStyle Style to apply on your border
     */
    fun setBorder(border: GBUIBaseBorder, borderStyle: GBUIBorderStyle) {
        // The style object is kept by reference, so the setters below mutate the caller's
        // instance.
        this.borderStyle = borderStyle
        background = border
        border.setStroke(borderStyle.borderWidth, borderStyle.color.toInt())
        // Padding equal to the border width keeps the child inside the stroke.
        setPadding(borderStyle.borderWidth, borderStyle.borderWidth, borderStyle.borderWidth, borderStyle.borderWidth)
    }

    fun setBorderStyle(borderStyle: GBUIBorderStyle) {
        this.borderStyle = borderStyle
        // Without a GBUIBaseBorder background the style is only stored.
        if (background is GBUIBaseBorder) {
            (background as GBUIBaseBorder).setStroke(borderStyle.borderWidth, borderStyle.color.toInt())
            (background as GBUIBaseBorder).cornerRadius = borderStyle.cornerRadius.toFloat()
        }
    }

    fun setBorderColor(color: GBUIColor) {
        borderStyle.color = color
        if (background is GBUIBaseBorder) {
            (background as GBUIBaseBorder).setStroke(borderStyle.borderWidth, color.toInt())
        }
    }

    fun setBorderWidth(width: Int) {
        // Non-positive widths are ignored, and padding follows the width only when a
        // GBUIBaseBorder is the background.
        if (width > 0) {
            borderStyle.borderWidth = width
            if (background is GBUIBaseBorder) {
                (background as GBUIBaseBorder).setStroke(width, borderStyle.color.toInt())
                setPadding(width, width, width, width)
            }
        }
    }

    fun setBorderRadius(radius: Int) {
        borderStyle.cornerRadius = radius
        if (background is GBUIBaseBorder) {
            (background as GBUIBaseBorder).cornerRadius = radius.toFloat()
        }
    }

    // endregion
}
