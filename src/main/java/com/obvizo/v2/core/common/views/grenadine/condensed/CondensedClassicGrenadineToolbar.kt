/*
 * Shows a condensed toolbar with comment, share and bookmark items as a popup window over a styled
 * background. The constructor inflates the layout and keeps references to the item views. initUI
 * then applies the shape, colors and labels, and flags which items the section's toolbar settings
 * enable. Showing and dismissing each run a short alpha fade on the background view. Both keep
 * their fade in one animator field, so a new call cancels a fade that is still running. The
 * bookmark state, comment count label and comment visibility are updated later through their own
 * setters; setCommentsEnabled relies on the flags that initUI sets.
 */
package com.obvizo.v2.core.common.views.grenadine.condensed

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * Custom classic grenadine toolbar popup
 *
 */
class CondensedClassicGrenadineToolbar(context: Context) : PopupWindow(context) {

  /**
   * The view that is faded in and out; initUI also gives it the shape and background color.
   */
  val mBackgroundView: GBBackgroundViewV2
  val mCommentItemView: CondensedClassicGrenadineToolbarItem
  val mShareItemView: CondensedClassicGrenadineToolbarItem
  val mBookmarkItemView: CondensedClassicGrenadineToolbarItem

  /**
   * Duration in milliseconds, used for both the fade-in and the fade-out.
   */
  private val FADE_ANIMATION_DURATION: Long = 100
  /**
   * Holds the most recently started fade, so the next show or dismiss can cancel it if it is still
   * running.
   */
  private var mAnimatorSet: AnimatorSet? = null
  /**
   * Set to true by initUI when a COMMENT button is configured, and overwritten by
   * setCommentsEnabled.
   */
  private var mCommentEnabled: Boolean = false

  init {
    val contentView = LayoutInflater.from(context).inflate(R.layout.condensed_classic_grenadine_toolbar, null)
    mBackgroundView = contentView.findViewById(R.id.toolbar_background)
    mCommentItemView = contentView.findViewById(R.id.toolbar_item_comment)
    mShareItemView = contentView.findViewById(R.id.toolbar_item_share)
    mBookmarkItemView = contentView.findViewById(R.id.toolbar_item_bookmark)
    setContentView(contentView)

    // With no window background, the only visible backdrop is the inflated background view.
    setBackgroundDrawable(null)
    // With focusable and outside-touchable both set, a touch outside the popup dismisses it
    // through the overridden dismiss.
    isFocusable = true
    isOutsideTouchable = true
  }

  /**
   * Init toolbar UI
   *
   * @param sectionId : the section id
   * @param shape : the settings shape
   * @param backgroundColor : the background color
   * @param normalIconColor : the items inactive color
   * @param selectedIconColor : the items active color
   * @param isRTL : whether the layout is right to left
   */
  fun initUI(
          sectionId: String,
          shape: GBSettingsShape,
          backgroundColor: Int,
          normalIconColor: Int,
          selectedIconColor: Int,
          isRTL: Boolean
  ) {

    mBackgroundView.settingsShape = shape
    mBackgroundView.setBgColor(backgroundColor)

    // Condensed toolbar comment
    val commentLabel = Languages.getCondensedToolbarComment()
    mCommentItemView.initUI("comment", "comment", normalIconColor, selectedIconColor, isRTL, commentLabel)
    mCommentItemView.contentDescription = Languages.getAccessibilityToolbarCommentButton()


    // Condensed toolbar share
    val shareLabel = Languages.getCondensedToolbarShare()
    mShareItemView.initUI("share", "share", normalIconColor, selectedIconColor, isRTL, shareLabel)
    mShareItemView.contentDescription = Languages.getAccessibilityToolbarShareButton()

    // Condensed toolbar bookmark (favorite)
    mBookmarkItemView.enableTextColorState = true
    val bookmarkDefaultLabel = Languages.getCondensedToolbarSaveBookmark()
    val bookmarkSelectedLabel = Languages.getCondensedToolbarDeleteBookmark()
    mBookmarkItemView.initUI("bookmark_add", "bookmark_remove", normalIconColor, selectedIconColor, isRTL, bookmarkDefaultLabel, bookmarkSelectedLabel)


    // Each enabled index is mapped to its button type, and that type sets the flag on the matching
    // item. Flags are only ever assigned here and never reset. For example, enabled types SHARE
    // and FAVORITE without the bookmark module give share true and bookmark false, and leave
    // comment unchanged.
    Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId).forEach { index ->
      when (Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, index)) {
        SettingsConstants.ToolbarButtonType.SHARE -> mShareItemView.shouldBeEnabled = true
        SettingsConstants.ToolbarButtonType.COMMENT -> {

          mCommentItemView.shouldBeEnabled = true
          mCommentEnabled = true

        }
        // The favorite button counts only when the bookmark module is present; otherwise this
        // assigns false.
        SettingsConstants.ToolbarButtonType.FAVORITE -> mBookmarkItemView.shouldBeEnabled = Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)
        else -> {
        }
      }
    }

  }

  override fun dismiss() {
    // Cancel animation if it is running
    if (null != mAnimatorSet && mAnimatorSet!!.isRunning) {
      mAnimatorSet!!.cancel()
    }

    // Fade out animation
    val alphaAnimator = ObjectAnimator.ofFloat(mBackgroundView, "alpha", 1.0f, 0.0f)

    val set = AnimatorSet()
    set.addListener(object : Animator.AnimatorListener {
      override fun onAnimationStart(animation: Animator) {
        // Do nothing
      }

      // The real dismiss waits until the fade ends, so the window stays on screen for the 100 ms
      // fade.
      override fun onAnimationEnd(animation: Animator) {
        super@CondensedClassicGrenadineToolbar.dismiss()
      }

      override fun onAnimationCancel(animation: Animator) {
        // Do nothing
      }

      override fun onAnimationRepeat(animation: Animator) {
        // Do nothing
      }
    })
    set.duration = FADE_ANIMATION_DURATION
    set.play(alphaAnimator)
    set.start()
    // Stored so that a later show or dismiss can cancel this fade.
    mAnimatorSet = set
  }

  override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
    // Cancel animation if it is running
    if (null != mAnimatorSet && mAnimatorSet!!.isRunning) {
      mAnimatorSet!!.cancel()
    }

    // Fade in animation
    val alphaAnimator = ObjectAnimator.ofFloat(mBackgroundView, "alpha", 0.0f, 1.0f)

    val set = AnimatorSet()
    set.addListener(object : Animator.AnimatorListener {
      override fun onAnimationStart(animation: Animator) {
        // The window is actually shown when the fade starts, so its background begins at alpha 0.
        super@CondensedClassicGrenadineToolbar.showAtLocation(parent, gravity, x, y)
      }

      override fun onAnimationEnd(animation: Animator) {
        // Do nothing
      }

      override fun onAnimationCancel(animation: Animator) {
        // Do nothing
      }

      override fun onAnimationRepeat(animation: Animator) {
        // Do nothing
      }
    })
    set.duration = FADE_ANIMATION_DURATION
    set.play(alphaAnimator)
    set.start()
    mAnimatorSet = set
  }

  fun setIsBookmarkSelected(isSelected: Boolean) {
    // The accessibility description changes together with the selected state, so it offers remove
    // when the item is selected and add otherwise.
    mBookmarkItemView.contentDescription = if (isSelected) Languages.getAccessibilityToolbarRemoveFavesButton() else Languages.getAccessibilityToolbarAddFavesButton()

    mBookmarkItemView.isSelected = isSelected

  }

  /**
   * For example, 3 gives the comment label followed by " (3)", while 0 or a negative count gives
   * the label alone.
   */
  fun setCommentsNumber(nbComments: Int) {
    val commentsLabel = StringBuilder()
    commentsLabel.append(Languages.getCondensedToolbarComment())

    // Adding comment number if it is greater than zero
    if (nbComments > 0) {
      commentsLabel.append(" (")
      commentsLabel.append(nbComments)
      commentsLabel.append(")")
    }

    // Writes the text straight to the item's title, replacing the label set in initUI.
    mCommentItemView.mItemTitle.text = commentsLabel.toString()
  }

  fun setCommentsEnabled(enabled: Boolean) {
    mCommentEnabled = enabled
    // The item is visible only when initUI flagged it and the caller has enabled it. If
    // shouldBeEnabled is false, the item stays GONE even when enabled is true.
    mCommentItemView.visibility = if (mCommentItemView.shouldBeEnabled && mCommentEnabled) View.VISIBLE else View.GONE
  }


}
