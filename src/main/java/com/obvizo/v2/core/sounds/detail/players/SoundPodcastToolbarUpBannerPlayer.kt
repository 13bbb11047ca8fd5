/*
 * Builds a podcast player for the toolbar banner that runs the parent's UI setup, then sets the
 * start and end time labels to a toolbar text size. setButtonsColor builds play, forward and
 * rewind state-list drawables and layout sizes the same way as the grenadine player, tinting each
 * control by multiplying with one color. Context is nullable throughout, but resources are forced
 * with !!, so a null context ends in a NullPointerException. Touch handling is left to the parent.
 */
package com.obvizo.v2.core.sounds.detail.players

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages

class SoundPodcastToolbarUpBannerPlayer : SoundPodcastPlayer {

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?) : super(context)

    override fun initUI(c: Context?, color: Int) {
        // The labels looked up below must exist once the parent's initUI returns, or setTextSize
        // is called on null.
        super.initUI(c, color)

        val resources = c?.resources

        findViewById<TextView>(R.id.player_start).apply {
            // COMPLEX_UNIT_PX is needed because getDimensionPixelSize already yields pixels; the
            // default sp unit would scale again, so 12sp at 2x density gives 24, shown as 24px
            // rather than 48.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources!!.getDimensionPixelSize(R.dimen.sound_podcast_toolbar_duration_text_size).toFloat())
        }
        findViewById<TextView>(R.id.player_end).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources!!.getDimensionPixelSize(R.dimen.sound_podcast_toolbar_duration_text_size).toFloat())
        }
    }

    override fun setButtonsColor(c: Context?, color: Int) {
        val resources = c?.resources

        // get buttons container
        val buttonsContainer = findViewById<LinearLayout>(R.id.buttons_container)
        val containerParams = buttonsContainer.layoutParams
        // The !! throws when the context was null; after it the compiler treats resources as
        // non-null, so later uses such as the forward margin need no !!.
        containerParams.height = resources!!.getDimensionPixelSize(R.dimen.sound_podcast_buttons_container_height)

        // create play button drawable
        val pauseDrawable = DataManager.getVectorDrawableFromResource(R.drawable.ic_pause_circle_24dp)
        val pauseBitmap = UiUtils.drawableToBitmap(pauseDrawable)
        val pauseBitmapDrawable = BitmapDrawable(resources, pauseBitmap)

        // First match wins: selected and pressed shows faded pause, selected shows pause, pressed
        // shows faded play, disabled shows nothing, and the empty set, matching anything, must
        // stay last for plain play.
        val playDrawable = StateListDrawable()
        playDrawable.addState(intArrayOf(android.R.attr.state_selected, android.R.attr.state_pressed), UiUtils.addOpacity(pauseBitmapDrawable, 0.5f))
        playDrawable.addState(intArrayOf(android.R.attr.state_selected), pauseDrawable)

        val playPauseDrawable = DataManager.getVectorDrawableFromResource(R.drawable.ic_play_circle_24dp)
        val playPauseBitmap = UiUtils.drawableToBitmap(playPauseDrawable)
        val playPauseBitmapDrawable = BitmapDrawable(resources, playPauseBitmap)

        playDrawable.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.addOpacity(playPauseBitmapDrawable, 0.5f))
        // Hides the icon only when disabled and not selected, since the selected entries are
        // checked earlier.
        playDrawable.addState(intArrayOf(-android.R.attr.state_enabled), ColorDrawable(Color.TRANSPARENT))
        playDrawable.addState(intArrayOf(), playPauseDrawable)

        // set play button
        findViewById<ImageButton>(R.id.player_play).apply {
            setImageDrawable(playDrawable)
            // MULTIPLY turns white icon areas into the given color and leaves transparent areas
            // clear.
            setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }

        // set play button container layouts
        findViewById<RelativeLayout>(R.id.play_button_container).apply {
            layoutParams.width = resources!!.getDimensionPixelSize(R.dimen.sound_podcast_play_button_width)
            (layoutParams as ViewGroup.MarginLayoutParams).leftMargin = resources!!.getDimensionPixelSize(R.dimen.sound_podcast_buttons_margin)
        }

        // create forward button drawable
        val forwardDrawable = StateListDrawable()

        val forwardPauseDrawable = DataManager.getVectorDrawableFromResource(R.drawable.ic_skip_next_white_24dp)
        val forwardPauseBitmap = UiUtils.drawableToBitmap(forwardPauseDrawable)
        val forwardPauseBitmapDrawable = BitmapDrawable(resources, forwardPauseBitmap)

        // Pressed and disabled share one faded bitmap copy, so both states look alike.
        forwardDrawable.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.addOpacity(forwardPauseBitmapDrawable, 0.5f))
        forwardDrawable.addState(intArrayOf(-android.R.attr.state_enabled), UiUtils.addOpacity(forwardPauseBitmapDrawable, 0.5f))
        forwardDrawable.addState(intArrayOf(), forwardPauseDrawable)

        // set forward button
        val forwardButton = findViewById<ImageButton>(R.id.player_forward).apply {
            contentDescription = Languages.getAccessibilitySoundNextButton()
            setImageDrawable(forwardDrawable)
            // CENTER_CROP fills the button bounds, cropping the icon if aspect ratios differ.
            scaleType = ImageView.ScaleType.CENTER_CROP
            setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }

        // set forward button layouts
        (forwardButton.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = resources.getDimensionPixelSize(R.dimen.sound_podcast_buttons_margin)

        // create rewind button drawable
        val rewindDrawable = StateListDrawable()

        val rewindPauseDrawable = DataManager.getVectorDrawableFromResource(R.drawable.ic_skip_previous_white_24dp)
        val rewindPauseBitmap = UiUtils.drawableToBitmap(rewindPauseDrawable)
        val rewindPauseBitmapDrawable = BitmapDrawable(resources, rewindPauseBitmap)

        rewindDrawable.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.addOpacity(rewindPauseBitmapDrawable, 0.5f))
        rewindDrawable.addState(intArrayOf(-android.R.attr.state_enabled), UiUtils.addOpacity(rewindPauseBitmapDrawable, 0.5f))
        rewindDrawable.addState(intArrayOf(), rewindPauseDrawable)

        // set rewind button
        findViewById<ImageButton>(R.id.player_rewind).apply {
            contentDescription = Languages.getAccessibilitySoundPreviousButton()
            setImageDrawable(rewindDrawable)
            scaleType = ImageView.ScaleType.CENTER_CROP
            setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }

        // set thumb
        val thumbDrawable = resources!!.getDrawable(R.drawable.sound_podcast_player_thumb)
        // The safe call skips tinting if the thumb comes back null.
        thumbDrawable?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)

        // The progress drawable must be a LayerDrawable or the cast throws; the filter then
        // reaches its layers.
        findViewById<SeekBar>(R.id.player_seekbar).apply {
            thumb = thumbDrawable
            (progressDrawable as LayerDrawable).setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }
    }
}
