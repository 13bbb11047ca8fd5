/*
 * Paints a view background from a GBUIBackgroundV2 style. setBackground builds a drawable from the
 * style's color, opacity and gradient, shaped by GBUIShape, and installs it as the view's own
 * background. If the style has a valid image, it also starts a Glide load. The loaded bitmap is
 * kept in mDrawable and painted in onDraw over that drawable, clipped to the shape's corner radius
 * and scaled to the view width. imageRequestId makes only the latest load land.
 */
package com.obvizo.gbuikit.components.background.v2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.styles.GBUIImage
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils

class GBUIBackgroundViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Last shape given to either setBackground or setBackgroundImage; onDraw reads it to pick the
     * clip radius.
     */
    var shape: GBUIShape? = null
        private set

    private var background: GBUIBackgroundV2? = null
    /**
     * Bitmap from the latest accepted load; null until one finishes, and reset by onDraw when the
     * stored style has no valid image.
     */
    var mDrawable: BitmapDrawable? = null
    /**
     * Bumped on every setBackgroundImage call; each load captures its value and is ignored if the
     * counter has moved since.
     */
    private var imageRequestId = 0

    init {
        // Any non-null background also stops the framework from skipping onDraw for this
        // ViewGroup, which the image drawing relies on.
        super.setBackground(ContextCompat.getDrawable(context, R.drawable.gb_background_default))
    }

    /**
     * Named apart from View.getBackground, which returns the Drawable rather than this style
     * object.
     */
    fun getBackground_2(): GBUIBackgroundV2? {
        return background
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // View.draw has already painted the background drawable before onDraw, so the bitmap lands
        // on top of it.
        background?.let {
            if (it.image != null && it.image!!.isValid()) {
                if (mDrawable != null) {
                    val path = Path()
                    val rx = getRadiusForShape(shape)
                    val width = width
                    val height = height
                    path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), rx, rx, Path.Direction.CW)
                    canvas.clipPath(path)

                    // Keeps the bitmap's aspect ratio at full view width: a 200x100 bitmap in a
                    // 400px-wide view gets 100 * (400 / 200) = 200px, drawn from the top; anything
                    // past the view's height is cut off by the clip.
                    val viewHeight = mDrawable!!.bitmap.height * (width.toFloat() / mDrawable!!.bitmap.width)
                    val rect = Rect(0, 0, this@GBUIBackgroundViewV2.width, viewHeight.toInt())
                    mDrawable?.bounds = rect
                    mDrawable?.draw(canvas)
                }
                // Returning keeps mDrawable, including while a load is still pending and nothing
                // is drawn yet.
                return
            }
        }
        // Reached with no style or with an image that is missing or invalid, so a bitmap from an
        // earlier style is not painted later.
        mDrawable = null
    }

    fun setBackground(background: GBUIBackgroundV2, shape: GBUIShape, pressedColor: Int) {
        this.background = background
        this.shape = shape

        if (background.image != null && background.image!!.isValid()) {
            setBackgroundImage(background.image!!, shape)
        }
        // Fills in an empty gradient on the caller's own style object, so later reads of
        // background.gradient see it too.
        if (background.gradient == null) {
            background.gradient = GBUIGradient()
        }

        setBackground(
            GBUiUtils.createBackgroundWithPressedState(context, background, shape, pressedColor)
        )
    }

    /**
     * Builds the drawable by shape type: SHARP with radius 0, ROUNDED via the rounded generator,
     * ROUND with the round-corner dimension, CUSTOM with customRadius converted from dp to pixels.
     */
    fun setBackground(background: GBUIBackgroundV2, shape: GBUIShape) {
        this.background = background
        this.shape = shape

        if (background.image != null && background.image!!.isValid()) {
            setBackgroundImage(background.image!!, shape)
        }

        val color = GBUiUtils.addOpacityOnColor(background.color, background.opacity)
        if (background.gradient == null) {
            background.gradient = GBUIGradient()
        }
        val drawable = when (shape.shapeType) {
            GBUIShape.ShapeType.SHARP -> {
                GBUiUtils.generateRectangleGradientBackground(background.gradient!!, color.toInt(), 0)
            }
            GBUIShape.ShapeType.ROUNDED -> {
                GBUiUtils.generateRoundedGradientBackground(context, background.gradient!!, color.toInt())
            }
            GBUIShape.ShapeType.ROUND -> {
                GBUiUtils.generateRectangleGradientBackground(background.gradient!!, color.toInt(),
                    resources.getDimension(R.dimen.gb_border_corner_radius_round).toInt()
                )
            }
            GBUIShape.ShapeType.CUSTOM -> {
                GBUiUtils.generateRectangleGradientBackground(
                    background.gradient!!,
                    color.toInt(), GBUiUtils.convertDpToPixel(shape.customRadius, context)
                )
            }
        }
        // Resolves to View.setBackground(Drawable), replacing the default set in init.
        setBackground(drawable)
    }

    fun setBackgroundImage(gbuiImage: GBUIImage, shape: GBUIShape) {
        this.shape = shape
        // Incremented before the context check, so even a call that loads nothing makes earlier
        // in-flight loads drop their result.
        val requestId = ++imageRequestId
        if (GBUiUtils.isContextValid(context)) {
            // An in-memory bitmap wins over imageUrl; with neither, no load starts and mDrawable
            // keeps what it held.
            if (gbuiImage.bitmap != null) {
                Glide.with(this).asBitmap().load(gbuiImage.bitmap)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {

                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // With requests 1 and 2 in flight, request 1 finishing last returns
                            // here and is dropped.
                            if (requestId != imageRequestId) return
                            mDrawable =
                                BitmapDrawable(context.resources, resource)
                            // Schedules onDraw, which paints the bitmap only if the stored style
                            // still has a valid image.
                            invalidate()
                        }
                    })
            } else if (Utils.isStringValid(gbuiImage.imageUrl)) {
                Glide.with(this).asBitmap().load(gbuiImage.imageUrl)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {

                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            if (requestId != imageRequestId) return
                            mDrawable =
                                BitmapDrawable(context.resources, resource)
                            invalidate()
                        }
                    })
            }
        }
    }

    /**
     * Corner radius for the onDraw clip; a null shape and SHARP both give 0, a plain rectangle.
     */
    private fun getRadiusForShape(shape: GBUIShape?): Float {
        return when (shape?.shapeType) {
            GBUIShape.ShapeType.ROUNDED -> {
                resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded)
            }
            GBUIShape.ShapeType.ROUND -> {
                resources.getDimension(R.dimen.gb_border_corner_radius_round)
            }
            GBUIShape.ShapeType.CUSTOM -> {
                GBUiUtils.convertDpToPixel(shape.customRadius.toFloat(), context).toFloat()
            }
            else -> {
                0f
            }
        }
    }
}
