/*
 * Gathers stateless helpers for views, drawables, text measurement and screen metrics in one
 * Kotlin object. The ancestor walkers climb a view's parent chain and apply one setting at each
 * level: clipping, focus or touch interception. The dp, sp and px converters feed the
 * corner-radius helpers. Those radii feed the background builders and the outline provider, and
 * the builders turn a GBUIGradient or a plain colour into a GradientDrawable or PaintDrawable,
 * optionally wrapped in a StateListDrawable. Text is measured either by a throwaway GBUITextView
 * measured against the screen width or by a StaticLayout, and nothing is kept between calls.
 */
package com.obvizo.gbuikit.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.TransitionDrawable
import android.graphics.drawable.shapes.RectShape
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import kotlin.math.ceil
import kotlin.math.roundToInt

object GBUiUtils
{
    private val TAG = GBUiUtils.javaClass.simpleName

    // Recurses up through the parents, turning clipChildren and clipToPadding on or off for each
    // ViewGroup it passes. A non-ViewGroup is skipped but the climb goes on. The climb stops at
    // the first view with no parent, and that topmost view is left unchanged.
    fun setAllParentsClips(view: View, enabled: Boolean) {
        if (view.parent == null)
        {
            return
        }
        else if (view is ViewGroup) {
            view.clipChildren = enabled
            view.clipToPadding = enabled
            if (view.parent is View) {
                setAllParentsClips((view.parent as View), enabled)
            }
        } else if (view.parent is View) {
            setAllParentsClips((view.parent as View), enabled)
        }
    }

    // Same walk as setAllParentsClips, but the recursion stops once the current view is
    // lastParent. lastParent itself is still changed, as long as it is a ViewGroup with a parent.
    // If lastParent is null or is never reached, the walk runs to the top of the hierarchy.
    fun setParentsClipsUntil(view: View, enabled: Boolean, lastParent: View?) {
        if (view.parent == null)
        {
            return
        }
        else if (view is ViewGroup) {
            view.clipChildren = enabled
            view.clipToPadding = enabled
            if (view.parent is View && lastParent != view) {
                setParentsClipsUntil((view.parent as View), enabled, lastParent)
            }
        } else if (view.parent is View && lastParent != view) {
            setParentsClipsUntil((view.parent as View), enabled, lastParent)
        }
    }

    /** Moves the focus to the field that follows this one */
    fun setNextFormField(view: View) {
        // focusSearch returns null when no view lies below, for example on the last field, and
        // then nothing is focused.
        view.focusSearch(View.FOCUS_DOWN)?.requestFocus()
    }

    // Calls clearFocus on the starting view and each ancestor that is a ViewGroup and has a
    // parent, climbing until a view with no parent is reached. That root is not cleared.
    fun removeAllParentsFocus(view: View) {
        if (view.parent == null)
        {
            return
        }
        else if (view is ViewGroup)  {
            view.clearFocus()

            if (view.parent is View) {
                removeAllParentsFocus((view.parent as View))
            }
        }
        else if (view.parent is View)
        {
            removeAllParentsFocus(view.parent as View)
        }

    }

    // Divides by scaledDensity, so the result follows the user's font scale. For example, 42 px at
    // scaledDensity 2.625 gives 16 sp.
    fun convertPxToSp(context: Context, px: Int): Float {
        val scale = context.resources.displayMetrics.scaledDensity
        return px / scale
    }

    fun convertPxToSp(context: Context, px: Float): Float {
        val scale = context.resources.displayMetrics.scaledDensity
        return px / scale
    }

    // toInt truncates toward zero, so 16 sp at scale 2.625 (42.0) gives 42, while a fractional
    // result such as 10.5 drops to 10.
    fun convertSpToPx(context: Context, sp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics).toInt()
    }

    // Scales by densityDpi/160 and rounds up, so any positive dp yields at least 1 px. For
    // example, 3 dp at 420 dpi is 3 × 2.625 = 7.875, which becomes 8.
    fun convertDpToPixel(dp: Float, context: Context): Int {
        val resources = context.resources
        val metrics = resources.displayMetrics
        val px = dp * (metrics.densityDpi / 160f)
        return ceil(px.toDouble()).toInt()
    }

    fun convertDpToPixel(dp: Int, context: Context): Int {
        return convertDpToPixel(dp.toFloat(), context)
    }

    fun getVectorDrawableFromResource(context: Context, resourceId: Int): Drawable? {
        return VectorDrawableCompat.create(context.resources, resourceId, null)
    }

    // Applies requestDisallowInterceptTouchEvent(enabled) to each ViewGroup on the way up,
    // stopping at the first view without a parent, which is not called.
    fun preventParentTouchEventFocus(view: View, enabled: Boolean) {
        if (view.parent == null)
        {
            return
        }
        else if (view is ViewGroup)
        {
            view.requestDisallowInterceptTouchEvent(enabled)

            if (view.parent is View) {
                preventParentTouchEventFocus((view.parent as View), enabled)
            }
        }
        else if (view.parent is View)
        {
            preventParentTouchEventFocus((view.parent as View), enabled)
        }
    }

    // Scales the colour's existing alpha instead of replacing it, and keeps RGB unchanged. For
    // example, alpha 255 with opacity 0.5 gives 127.5, which rounds to 128, while alpha 128 with
    // opacity 0.5 gives 64.
    fun addOpacityOnColor(color: GBUIColor, opacity: Float) : GBUIColor {
        val colorValue = color.toInt()
        var alpha: Int = (Color.alpha(colorValue).toFloat() * opacity).roundToInt()
        val red: Int = Color.red(colorValue)
        val green: Int = Color.green(colorValue)
        val blue: Int = Color.blue(colorValue)
        return GBUIColor(Color.argb(alpha, red, green, blue))
    }

    // Reads only colors[0] and colors[1], so the source gradient needs at least two colours, and
    // the copy holds exactly two darkened ones. Geometry, type and isEnabled are copied unchanged.
    private fun generateDarkerGradient(gradient: GBUIGradient) : GBUIGradient {

        return GBUIGradient(gradient.isEnabled, intArrayOf( getDarkenColor(gradient.colors[0]), getDarkenColor( gradient.colors[1]) ), gradient.startPointX, gradient.startPointY, gradient.endPointX, gradient.endPointY, gradient.gradientType)
    }

    // Normal state: the background colour with its opacity applied, or its own gradient. Pressed
    // and focused states: a darkened copy of a valid gradient, otherwise pressedColor. A valid
    // gradient whose isEnabled is false still falls to pressedColor, because the rectangle and
    // rounded builders check isEnabled.
    fun createBackgroundWithPressedState(context: Context, background: GBUIBackgroundV2, shape: GBUIShape, pressedColor: Int) : StateListDrawable {
        var gradient: GBUIGradient = GBUIGradient()
        val bgShape: Drawable
        val bgShapeActive: Drawable

        // Opacity is applied only to the normal-state colour; pressedColor is used as given.
        val bgShapeColor = addOpacityOnColor(background.color, background.opacity)

        if(background.gradient != null && background.gradient!!.isValid)
        {
            gradient = generateDarkerGradient(background.gradient!!)
        }

        when(shape.shapeType)
        {
            GBUIShape.ShapeType.SHARP ->
            {
                // A null background.gradient falls back to a solid fill in bgShapeColor, here and
                // in the other three branches. The normal state keeps the original gradient, while the active
                // state uses the darkened copy, or a disabled default gradient that falls back to
                // pressedColor.
                bgShape = GBUiUtils.generateRectangleGradientBackground(background.gradient ?: GBUIGradient(), bgShapeColor.toInt(), 0)
                bgShapeActive = GBUiUtils.generateRectangleGradientBackground(gradient, pressedColor, 0)
            }
            GBUIShape.ShapeType.ROUNDED ->
            {
                // The ROUNDED builder accepts a nullable gradient, so background.gradient is
                // passed without the ?: fallback used in the other branches.
                bgShape = GBUiUtils.generateRoundedGradientBackground(context, background.gradient, bgShapeColor.toInt())
                bgShapeActive = GBUiUtils.generateRoundedGradientBackground(context, gradient, pressedColor)
            }
            GBUIShape.ShapeType.ROUND ->
            {
                bgShape =  GBUiUtils.generateRectangleGradientBackground(background.gradient ?: GBUIGradient(), bgShapeColor.toInt(), context.resources.getDimension(R.dimen.gb_border_corner_radius_round).toInt())
                bgShapeActive = GBUiUtils.generateRectangleGradientBackground(gradient, pressedColor, context.resources.getDimension(R.dimen.gb_border_corner_radius_round).toInt())
            }
            GBUIShape.ShapeType.CUSTOM ->
            {
                bgShape =  GBUiUtils.generateRectangleGradientBackground(background.gradient ?: GBUIGradient(), bgShapeColor.toInt(), GBUiUtils.convertDpToPixel(shape.customRadius, context))
                bgShapeActive = GBUiUtils.generateRectangleGradientBackground(gradient, pressedColor, GBUiUtils.convertDpToPixel(shape.customRadius, context))
            }
        }

        val listDrawable = StateListDrawable()
        // When a state ends, the old drawable fades out over 100 ms.
        listDrawable.setExitFadeDuration(100)
        // StateListDrawable picks the first entry whose states match. Pressed is checked before
        // focused, and the empty set, which matches anything, must stay last or it would hide the
        // other two.
        listDrawable.addState(intArrayOf(android.R.attr.state_pressed), bgShapeActive)
        listDrawable.addState(intArrayOf(android.R.attr.state_focused), bgShapeActive)
        listDrawable.addState(intArrayOf(), bgShape)

        return listDrawable

    }

    // A borderRadius of 0 leaves square corners, and the value is in pixels.
    fun createRectangleBackground(backgroundColor: Int, borderRadius: Int): GradientDrawable {
        val myShape = GradientDrawable()
        myShape.shape = GradientDrawable.RECTANGLE
        myShape.setColor(backgroundColor)
        myShape.cornerRadius = borderRadius.toFloat()
        return myShape
    }

    fun createRoundedBackground(context: Context, backgroundColor: Int, isRounded: Boolean): GradientDrawable {
        val myShape = GradientDrawable()
        myShape.shape = GradientDrawable.RECTANGLE
        if (isRounded) {
            myShape.cornerRadius = context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded)
        }
        myShape.setColor(backgroundColor)
        return myShape
    }

    // The shader factory sizes the gradient to the drawable's bounds when drawn. The radius is set
    // only when positive, so zero or negative values keep square corners.
    fun generateGradientBackground(gbSettingsGradient: GBUIGradient, borderRadius: Int): Drawable {

        val paintDrawable = PaintDrawable()
        if (gbSettingsGradient.getShaderFactory() != null) {
            paintDrawable.shaderFactory = gbSettingsGradient.getShaderFactory()
        }
        paintDrawable.shape = RectShape()
        if (borderRadius > 0) {
            paintDrawable.setCornerRadius(borderRadius.toFloat())
        }
        return paintDrawable
    }

    // Always uses the squarerounded corner dimension, unlike generateGradientBackground, which
    // takes the radius as a parameter.
    fun generateGradientRoundedBackground(gbSettingsGradient: GBUIGradient, context: Context): Drawable {
        val paintDrawable = PaintDrawable()
        if (gbSettingsGradient.getShaderFactory() != null) {
            paintDrawable.shaderFactory = gbSettingsGradient.getShaderFactory()
        }
        paintDrawable.shape = RectShape()
        paintDrawable.setCornerRadius(context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded))
        return paintDrawable
    }

    // backgroundColor is ignored whenever the gradient is enabled.
    fun generateRectangleGradientBackground(gbSettingsGradient: GBUIGradient, backgroundColor: Int, borderRadius: Int): Drawable {
        return if (gbSettingsGradient.isEnabled) {
            generateGradientBackground(gbSettingsGradient, borderRadius)
        } else {
            createRectangleBackground(backgroundColor, borderRadius)
        }
    }

    // A null gradient counts as disabled and produces the solid rounded fill.
    fun generateRoundedGradientBackground(context: Context, gbSettingsGradient: GBUIGradient?, backgroundColor: Int): Drawable {
        return if (gbSettingsGradient?.isEnabled == true) {
            generateGradientRoundedBackground(gbSettingsGradient, context)
        } else {
            createRoundedBackground(context, backgroundColor, true)
        }
    }

    // Returns an existing bitmap where one can be reached directly. For a TransitionDrawable that
    // is layer 1, so it needs at least two layers. Otherwise it renders the drawable into a new
    // ARGB_8888 bitmap at its intrinsic size. A null drawable, or one without a positive intrinsic
    // width and height, returns null.
    fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable is TransitionDrawable) {
            if (drawable.getDrawable(1) is BitmapDrawable) {
                val bitmapDrawable = drawable.getDrawable(1) as BitmapDrawable
                return bitmapDrawable.bitmap
            }
        }
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }
        var bitmap: Bitmap? = null
        if (drawable != null && drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
            bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // setBounds changes the passed drawable's own bounds, which stay at its intrinsic size
            // after this call.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
        }
        return bitmap
    }

    fun createColoredDrawable(drawable: Drawable, color: Int): Drawable {
        // mutate keeps the tint from reaching other drawables that share the same constant state.
        // The mutated instance is returned, not the argument.
        val myDrawable = drawable.mutate()
        DrawableCompat.setTint(myDrawable, color)
        return myDrawable
    }

    // Measures text with a throwaway styled GBUITextView. Width is limited to the screen width,
    // and height is unbounded. When maxWidth is positive, the text is forced onto one line and
    // ellipsized at the end. Otherwise it may wrap across several lines.
    fun getTextDimensions(context: Context, text: String, font: GBUIFont, maxWidth: Int = -1): GBUIDimension {
        val textViewSample = GBUITextView(context)
        textViewSample.setFont(font)
        textViewSample.text = text
        // Font padding is dropped so the measured height matches getTextSize and generateTextView,
        // which also omit it.
        textViewSample.includeFontPadding = false

        if (maxWidth > 0) {
            textViewSample.isSingleLine = true
            textViewSample.ellipsize = TextUtils.TruncateAt.END
            textViewSample.maxWidth = maxWidth
        }
        textViewSample.measure(
            View.MeasureSpec.makeMeasureSpec(context.resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        return GBUIDimension(textViewSample.measuredWidth, textViewSample.measuredHeight);

    }

    // Each limit is applied only when given. An end ellipsis needs both ellipsizeEnd true and
    // maxLines set, because without a line limit there is no point to truncate at.
    fun generateTextView(context: Context, font: GBUIFont, maxWidth: Int? = null, minLines: Int? = null, maxLines: Int? = null, ellipsizeEnd: Boolean? = null): GBUITextView {
        val textView = GBUITextView(context)
        val layout = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.setFont(font)
        textView.includeFontPadding = false
        if (maxWidth != null) {
            textView.maxWidth = maxWidth
        }
        if (minLines != null) {
            textView.minLines = minLines
        }
        if (maxLines != null) {
            textView.maxLines = maxLines
        }
        if (ellipsizeEnd != null && ellipsizeEnd && maxLines != null) {
            textView.ellipsize = TextUtils.TruncateAt.END
        }

        textView.layoutParams = layout
        return textView
    }

    // Calls measure on the given view itself, so its measured width and height are overwritten
    // until its next layout pass.
    fun getTextViewDimension(textView: GBUITextView): GBUIDimension {
        textView.measure(
            View.MeasureSpec.makeMeasureSpec(textView.context.resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        return GBUIDimension(textView.measuredWidth, textView.measuredHeight)
    }

    // Any context that is not an Activity is treated as valid.
    fun isContextValid(context: Context): Boolean {
        return if (context is Activity) {
            !context.isDestroyed && !context.isFinishing
        } else {
            true
        }
    }

    // Any failure reading the display gives 0 instead of throwing.
    fun getScreenWidth(context: Context): Int {
        return try {
            getScreenDimensions(context).x
        } catch (e: Exception) {
            0
        }
    }

    // Returns the larger of two heights: the app-area height, or the full display height minus the
    // navigation bar. For example, real 2400, bar 126 and app area 2274 give 2274. If the first
    // lookup throws, both stay 0 and the result is 0.
    fun getRealScreenHeight(context: Context): Int {
        var screenHeight = 0
        var contentHeight = 0
        try {
            contentHeight = getScreenDimensions(context).y
            screenHeight = getRealScreenDimensions(context).y
        } catch (e: Exception) {
            GBUILog.d("Error Utils", e.message, e)
        }

        val marginHeight = getAndroidNavBarHeight(context)
        val finalHeight = screenHeight - marginHeight
        if (finalHeight > contentHeight) {
            return finalHeight
        }
        return contentHeight
    }

    // getSize reports the area available to the app, which can leave out system decorations.
    // getRealSize, below, reports the whole display.
    fun getScreenDimensions(c: Context): Point {
        val wm = c.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val d = wm.getDefaultDisplay()
        val size = Point()
        d.getSize(size)
        return size
    }

    fun getRealScreenDimensions(c: Context): Point {
        val wm = c.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val d = wm.getDefaultDisplay()
        val size = Point()
        d.getRealSize(size)
        return size
    }

    //return navigation bar height
    fun getAndroidNavBarHeight(context: Context): Int {
        val resources = context.resources
        // Looks up the platform dimension resource by name. Its value is returned whether or not a
        // bar is currently shown, and 0 only when the resource is missing.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0)
            resources.getDimensionPixelSize(resourceId)
        else
            0
    }

    // Falls back to this library's own statusbar_height dimension when the platform resource
    // cannot be found.
    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else context.resources.getDimensionPixelOffset(R.dimen.statusbar_height) // Workaround if we can't get the statusbar

    }

    fun hideSoftKeyboard(activity: Activity) {
        // The window token comes from the focused view, so nothing happens when no view in the
        // activity has focus.
        val view = activity.currentFocus
        if (view != null) {
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    // Multiplies the HSV value by 0.7, so a value of 0.5 becomes 0.35 with hue and saturation
    // kept. HSVToColor returns an opaque colour, so any input alpha is dropped. An exact 0 is
    // returned unchanged, so a transparent colour stays transparent.
    fun getDarkenColor(pColor: Int): Int {
        if (pColor == 0)
            return 0
        val hsv = FloatArray(3)
        Color.colorToHSV(pColor, hsv)
        hsv[2] *= 0.7f // value component
        val color = Color.HSVToColor(hsv)
        return color
    }

    // Unlike the GBUIBackgroundV2 overload, this one has only a pressed state, with no focused
    // entry, and uses a fixed 3 dp corner when isRounded is true.
    fun createBackgroundWithPressedState(pressedColor: Int, normalColor: Int, isRounded: Boolean, context: Context): StateListDrawable {
        val pressedButtonDrawable = GradientDrawable()
        pressedButtonDrawable.shape = GradientDrawable.RECTANGLE
        if (isRounded) {
            pressedButtonDrawable.cornerRadius = convertDpToPixel(3f, context).toFloat()
        }
        pressedButtonDrawable.setColor(pressedColor)

        val normalButtonDrawable = GradientDrawable()
        normalButtonDrawable.shape = GradientDrawable.RECTANGLE
        if (isRounded) {
            normalButtonDrawable.cornerRadius = convertDpToPixel(3f, context).toFloat()
        }
        normalButtonDrawable.setColor(normalColor)

        val listDrawable = StateListDrawable()
        listDrawable.setExitFadeDuration(100)
        listDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressedButtonDrawable)
        listDrawable.addState(intArrayOf(), normalButtonDrawable)

        return listDrawable

    }

    // Returns pixels: ROUNDED is a fixed 4 dp, ROUND comes from a resource, and CUSTOM converts
    // customRadius from dp. SHARP or a null shape gives 0. The !! cannot see null, because a null
    // shape has a null shapeType and falls to else.
    fun getRadiusForShape(context: Context, shape: GBUIShape?): Float {
        return when (shape?.shapeType) {
            GBUIShape.ShapeType.ROUNDED ->
                convertDpToPixel(4, context).toFloat()
            GBUIShape.ShapeType.ROUND ->
                context.resources.getDimension(R.dimen.gb_border_corner_radius_round)
            GBUIShape.ShapeType.CUSTOM ->
                convertDpToPixel(shape!!.customRadius.toFloat(), context).toFloat()
            // Sharp corners or no shape
            else -> 0F
        }
    }

    // Subtracts half the border width, in pixels, from the outer radius. The halving is integer
    // division. For example, a 4 dp radius and a 3 dp border at 2.625 scale give 11 − 8/2 = 7.
    fun getInnerRadiusForShape(context: Context, shape: GBUIShape?, borderSize: Float): Float {
        val radius = getRadiusForShape(context, shape)
        return when (shape?.shapeType) {
            GBUIShape.ShapeType.ROUNDED,
            GBUIShape.ShapeType.ROUND,
            GBUIShape.ShapeType.CUSTOM ->
                radius - convertDpToPixel(borderSize, context)/2
            // Sharp corners or no shape
            else -> 0F
        }
    }

    // The radius is recomputed on every getOutline call. For a side whose flag is false, that edge
    // moves outward by the radius, so its corners sit outside the view. For example, with radius
    // 20 and onTop false, the rectangle starts at y = −20 and the top edge draws square.
    fun createShapeOutlineProvider(context: Context, shape: GBUIShape, onLeft: Boolean = true, onTop: Boolean = true, onRight: Boolean = true, onBottom: Boolean = true) : ViewOutlineProvider
    {
        return object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val radius = getRadiusForShape(context, shape)
                // Sides without rounded corners are pushed outside the view bounds
                val extra = radius.toInt()
                val left = if (onLeft) 0 else -extra
                val top = if (onTop) 0 else -extra
                val right = if (onRight) view.width else view.width + extra
                val bottom = if (onBottom) view.height else view.height + extra
                outline.setRoundRect(left, top, right, bottom, radius)
            }
        }
    }

    // Rebuilds a GBUIFont from the view's current state, converting textSize from px back to sp so
    // it matches the unit GBUIFont is built with here.
    fun getAppliedFont(textView: TextView) : GBUIFont
    {
        val font: GBUIFont = GBUIFont(textView.typeface,
            GBUIColor(textView.currentTextColor),
            convertPxToSp(textView.context, textView.textSize), textView.lineSpacingMultiplier, textView.letterSpacing)

        return font
    }

    // Uses the view's laid-out width minus horizontal padding. Before layout the width is 0, so it
    // answers 1 instead of building a layout. The line count is for the text passed in, not for
    // the view's own text.
    fun getNumberOfLines(textView: View, text: String, font: GBUIFont): Int {

        //Calculate line count within the view's content width
        val textViewWidth = textView.width - textView.paddingLeft - textView.paddingRight
        return if(textViewWidth <= 0){
            1
        }
        else {
            val textPaint = TextPaint()
            textPaint.setFont(font)

            val textLayout =
                StaticLayout.Builder.obtain(text, 0, text.length, textPaint, textViewWidth)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setIncludePad(false)
                    .build()

            return textLayout.lineCount

        }
    }


    // Lays out text at exactly maxWidth, so the returned width is maxWidth, not the width of the
    // text. maxLines is applied only when positive.
    fun getTextSize(text: String, font: GBUIFont, maxWidth: Int, ellipsize: TextUtils.TruncateAt = TextUtils.TruncateAt.END, minLines: Int = -1, maxLines: Int = -1): GBUIDimension
    {
        val textPaint = TextPaint()
        textPaint.setFont(font)

        val textLayoutBuilder = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, maxWidth)
        textLayoutBuilder.setEllipsize(ellipsize)
        textLayoutBuilder.setIncludePad(false)

        if(maxLines > 0)
        {
            textLayoutBuilder.setMaxLines(maxLines)
        }

        val textLayout = textLayoutBuilder.build()

        // Pads the height up to minLines using the average line height, with integer division. For
        // example, two lines totalling 60 px with minLines 3 give 30 × 3 = 90. With the default of
        // −1, or with minLines below the line count, the real layout height is used.
        val height =if(minLines < textLayout.lineCount) {
            textLayout.height
        } else {
            (textLayout.height / textLayout.lineCount) * minLines
        }

        return GBUIDimension(textLayout.width, height)
    }

    enum class ShapeType
    {
        SQUARE,
        ROUNDED,
        SQUAREROUNDED,
        CUSTOM
    }
}
