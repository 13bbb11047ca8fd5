/*
 * A button view that inflates its layout into this RelativeLayout, looks up the icons, title,
 * progress bar, border background and shadow, and adds a full-size click-effect layer inside the
 * border background. Clicks land on the border background and are passed to the listener stored by
 * setOnClickListener. Styling goes through a GBUIButtonViewStyle, which is set in the constructor
 * and receives margin resets and enabled changes. Left icons are loaded through Glide on an IO
 * thread and applied on the main thread, where the progress bar's visibility decides whether the
 * icon is shown.
 */
package com.obvizo.gbuikit.components.button

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.background.v2.GBUIBorderBackgroundViewV2
import com.obvizo.gbuikit.components.button.style.GBUIButtonFieldStyle
import com.obvizo.gbuikit.components.button.viewstyle.GBUIButtonViewStyle
import com.obvizo.gbuikit.components.imageview.GBUIImageView
import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIExternalShadow
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GBUIButton : RelativeLayout {

  /**
   * Assigning a style calls init() on it, and null clears it with no call. The constructor assigns
   * the default style only after every child view is found, so init can reach them.
   */
  var viewStyle: GBUIButtonViewStyle? = null
   set(value) {
     field = value
     field?.init()
   }

  private val ID: Int = R.layout.gb_button

  /**
   * These stay null until MarginLayoutParams arrive through setLayoutParams; after that they
   * change only when a reset is requested.
   */
  var originalLeftMargin: Int? = null
  var originalTopMargin: Int? = null
  var originalRightMargin: Int? = null
  var originalBottomMargin: Int? = null

  private var clickListener: OnClickListener? = null

  /**
   * The setter pushes each new value to the title view; the initial value is never pushed, since
   * initialising the field does not run the setter.
   */
  var title: String = ""
    set(value) {
      field = value
      buttonTitleTextView.text = value
    }

  private var mShadowShouldOverlapParent = true

  /**
   * Holds the latest left-icon load, so a new setLeftIcon call cancels the previous one and an
   * older result cannot overwrite a newer icon.
   */
  private var leftIconJob: Job? = null

  private val mLeftIcon: GBUIImageView
  private val mRightIcon: GBUIImageView
  private val mButtonTitle: GBUITextView
  private val mProgressBar: ProgressBar
  private val mBorderBackgroundView : GBUIBorderBackgroundViewV2

  private val mButtonItemsLayout: RelativeLayout
  private val mButtonExternalShadow: GBUIExternalShadow
  private val mButtonClickEffectView: LinearLayout

  constructor(context: Context) : this(context, null)

  @JvmOverloads
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

    // Inflating with attachToRoot true makes the layout's views children of this button, so the
    // lookups below can find them.
    LayoutInflater.from(context).inflate(ID, this, true)
    mLeftIcon = findViewById(R.id.viewButtonLeftIcon)
    mRightIcon = findViewById(R.id.viewButtonRightIcon)
    mButtonTitle = findViewById(R.id.viewButtonTitle)
    mProgressBar = findViewById(R.id.viewButtonProgressBar)
    mBorderBackgroundView = findViewById(R.id.buttonBorderBackgroundViewV2)

    mButtonItemsLayout = findViewById(R.id.buttonItemsLayout)
    mButtonExternalShadow = findViewById(R.id.viewButtonExternalShadow)
    // This layer fills the inner background view and is exposed through buttonClickEffectView.
    mButtonClickEffectView = LinearLayout(context).apply {
      layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
    mBorderBackgroundView.backgroundView.addView(mButtonClickEffectView)

    mBorderBackgroundView.isClickable = true
    // The listener is read at click time, so one set after construction still receives clicks.
    mBorderBackgroundView.setOnClickListener { v -> clickListener?.onClick(v)}

    translationZ = 1f
    viewStyle = GBUIButtonViewStyle(this, GBUIButtonFieldStyle())

    // One-shot listener, removed on the first pre-draw pass.
    val viewTreeObserver: ViewTreeObserver = viewTreeObserver
    viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
      override fun onPreDraw(): Boolean {
        // The observer taken before attachment is dead once the button is in a window
        this@GBUIButton.viewTreeObserver.removeOnPreDrawListener( this )
        // Returning true lets the first frame draw.
        return true
      }
    })
  }

  fun setLayoutParams(params: ViewGroup.LayoutParams?, resetMargins: Boolean) {

    // Margins are recorded once, or again on reset; null or plain LayoutParams leave them
    // unrecorded.
    if (resetMargins || originalLeftMargin == null) {
      (params as? ViewGroup.MarginLayoutParams)?.let { marginLayoutParams ->
        originalLeftMargin = marginLayoutParams.leftMargin
        originalTopMargin = marginLayoutParams.topMargin
        originalRightMargin = marginLayoutParams.rightMargin
        originalBottomMargin = marginLayoutParams.bottomMargin
      }
    }

    // A reset both records the new margins above and has the style apply them again.
    if (resetMargins) {
      viewStyle?.updateViewMargins()
    }

    params?.let {
      val width = it.width
      // Example: a width of 300 px becomes WRAP_CONTENT for the button and the shadow, and the
      // border background gets 300 if its own width was negative (MATCH_PARENT or WRAP_CONTENT). A
      // MATCH_PARENT width skips this block. `width` is read before the overwrite so the fixed
      // size survives.
      if ((it.width > 0) || (it.width == ViewGroup.LayoutParams.WRAP_CONTENT)) {
        it.width = ViewGroup.LayoutParams.WRAP_CONTENT
        buttonExternalShadow.layoutParams.width = it.width
        if (buttonBorderBackgroundView.layoutParams.width < 0)
          buttonBorderBackgroundView.layoutParams.width = width
      }
    }

    super.setLayoutParams(params)

  }

  override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
    // This path never resets, so without a reset only the first MarginLayoutParams are recorded.
    setLayoutParams(params, false)

  }

  /**
   * The listener is not passed to super; clicks reach it only through the border background.
   */
  override fun setOnClickListener(l: OnClickListener?) {
    clickListener = l
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Clipping on the ancestors is turned off so the shadow can draw outside them. The flag is
    // read only here, so setShouldShadowOverlapParent must be called before the button is
    // attached.
    if (mShadowShouldOverlapParent)
      GBUiUtils.setAllParentsClips(buttonExternalShadow, false)
  }

  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    buttonBorderBackgroundView.isEnabled = enabled
    // The style receives the enabled flag itself.
    viewStyle?.disabledStyle(enabled)
  }

  fun setAllCaps(allCaps: Boolean) {
    buttonTitleTextView.setAllCaps(allCaps)
  }

  fun setLeftIcon(icon: GBUIIcon?) {
    val context = context
    if (GBUiUtils.isContextValid(context)) {
      if (icon != null) {
        // A bitmap takes precedence over a URL. With neither, or a null icon, nothing changes and
        // the current icon stays.
        if (icon.image.bitmap != null) {
          leftIconJob?.cancel()
          // get() blocks until Glide finishes, so the load runs on Dispatchers.IO, and the result
          // is switched to Main because views are only touched there.
          leftIconJob = CoroutineScope(Dispatchers.IO).launch {
            val bitmap = Glide.with(context)
                    .asBitmap()
                    .load(icon.image.bitmap)
                    .centerInside()
                    .submit()
                    .get()

            withContext(Dispatchers.Main) {
              setIconBitmap(bitmap, icon)
            }
          }
        } else if (Utils.isStringValid(icon.image.imageUrl)) {
          leftIconJob?.cancel()
          leftIconJob = CoroutineScope(Dispatchers.IO).launch {
            // A failed URL load yields null, which setIconBitmap ignores, leaving the previous
            // icon in place.
            val bitmap = try {
              Glide.with(context)
                    .asBitmap()
                    .load(icon.image.imageUrl)
                    .centerInside()
                    .submit()
                    .get()
            } catch (e: Exception) {
              null
            }

            withContext(Dispatchers.Main) {
              setIconBitmap(bitmap, icon)
            }
          }
        }
      }
    }
  }

  /**
   * The bitmap is set as the view's background, not its image drawable, which is why
   * setLeftIconColor falls back to the background.
   */
  private fun setIconBitmap(bitmap: Bitmap?, icon: GBUIIcon) {
    if (bitmap != null) {
      icon.color?.let {
        val drawable =
          GBUiUtils.createColoredDrawable(BitmapDrawable(resources, bitmap), icon.color!!.toInt())
        leftIcon.background = drawable
      } ?: run {
        leftIcon.background = BitmapDrawable(resources, bitmap)
      }

      // The icon is only revealed when no progress bar is showing, so a load that finishes during
      // progress stays hidden until setIsProgressBarVisible(false).
      if (mProgressBar.visibility != View.VISIBLE)
        leftIcon.visibility = View.VISIBLE
    }
  }

  fun setLeftIconColor(iconColor: GBUIColor?) {
    iconColor?.let {
      if (leftIcon.drawable != null) {
       leftIcon.setColorFilter(it.toInt(), PorterDuff.Mode.MULTIPLY)
      } else {
        // mutate() keeps the tint from reaching other users of the same drawable state.
        leftIcon.background?.mutate()?.setColorFilter(it.toInt(), PorterDuff.Mode.MULTIPLY)
      }
    }
  }

  fun setRightIconColor(iconColor: GBUIColor?) {
    iconColor?.let {
      // Only an image drawable is tinted; a right icon held as a background is left unchanged.
      if (rightIcon.drawable != null) {
        rightIcon.setColorFilter(it.toInt(), PorterDuff.Mode.MULTIPLY)
      }
    }
  }

  /**
   * Hiding the progress bar makes all three views visible regardless of their earlier state, so a
   * left icon that never loaded still becomes visible but empty.
   */
  fun setIsProgressBarVisible(visible: Boolean) {
    if (visible) {
      mProgressBar.visibility = View.VISIBLE
      leftIcon.visibility = View.GONE
      buttonTitleTextView.visibility = View.GONE
      rightIcon.visibility = View.GONE
    } else {
      mProgressBar.visibility = View.GONE
      leftIcon.visibility = View.VISIBLE
      buttonTitleTextView.visibility = View.VISIBLE
      rightIcon.visibility = View.VISIBLE
    }
  }

  fun setShouldShadowOverlapParent(shouldOverlap: Boolean) {
    mShadowShouldOverlapParent = shouldOverlap
  }

  val buttonExternalShadow: GBUIExternalShadow
    get() = mButtonExternalShadow

  val buttonBorderBackgroundView: GBUIBorderBackgroundViewV2
    get() = mBorderBackgroundView

  val buttonClickEffectView: LinearLayout
    get() = mButtonClickEffectView

  val buttonItemsLayout: RelativeLayout
    get() = mButtonItemsLayout

  val leftIcon: GBUIImageView
    get() {
      return mLeftIcon
    }

  val buttonTitleTextView: GBUITextView
    get() {
      return mButtonTitle
    }

  val rightIcon: GBUIImageView
    get() {
      return mRightIcon
    }

  val progressBarView: ProgressBar
    get() {
      return mProgressBar
    }

}
