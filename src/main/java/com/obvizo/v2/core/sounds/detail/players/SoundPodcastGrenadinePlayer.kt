/*
 * Builds a podcast player view that inflates its own layout and tints its time labels, loading
 * spinner, buttons and seekbar with one color. initUI inflates the layout and then calls
 * setButtonsColor, which looks up the views it styles by id. setButtonsColor gives play, forward
 * and rewind state-list drawables, so each swaps image or fades on press or disable, and sizes
 * them from dimension resources. The player itself swallows every touch that reaches it.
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
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages

class SoundPodcastGrenadinePlayer : SoundPodcastPlayer {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initUI(context: Context, color: Int) {
        // Passing true attaches the inflated views under this player, so the findViewById lookups
        // below search them.
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_grenadine_player, this, true)

        val playerStart = findViewById<TextView>(R.id.player_start)
        playerStart.setTextColor(color)

        val playerEnd = findViewById<TextView>(R.id.player_end)
        playerEnd.setTextColor(color)

        val playerProgress = findViewById<ProgressBar>(R.id.player_progress)
        // mutate() gives this bar its own drawable state, so the filter does not tint other views
        // sharing the same spinner drawable.
        playerProgress.indeterminateDrawable.mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY)

        // Runs last because it looks up buttons and the seekbar inside the layout inflated above.
        setButtonsColor(context, color)
    }

    override fun setButtonsColor(context: Context, color: Int) {
        val resources = context.resources

        // get buttons container
        val buttonsContainer = findViewById<LinearLayout>(R.id.buttons_container)
        val containerParams = buttonsContainer.layoutParams
        containerParams.height = resources.getDimensionPixelSize(R.dimen.sound_podcast_buttons_container_height)

        // create play button drawable
        val pauseDrawable = DataManager.getVectorDrawableFromResource(R.drawable.ic_pause_circle_24dp)
        // Faded variants come from a bitmap copy of the vector passed to addOpacity with 0.5f;
        // unfaded states keep the vector.
        val pauseBitmap = UiUtils.drawableToBitmap(pauseDrawable)
        val pauseBitmapDrawable = BitmapDrawable(resources, pauseBitmap)

        // A StateListDrawable shows the first entry whose states all match, so order matters:
        // selected and pressed gives faded pause, selected gives pause, pressed gives faded play,
        // disabled gives a transparent fill, and the empty set, matching anything, gives play. A
        // selected but disabled button still shows pause because its entry comes first.
        val playDrawable = StateListDrawable()
        playDrawable.addState(intArrayOf(android.R.attr.state_selected, android.R.attr.state_pressed), UiUtils.addOpacity(pauseBitmapDrawable, 0.5f))
        playDrawable.addState(intArrayOf(android.R.attr.state_selected), pauseDrawable)

        val playPauseDrawable = DataManager.getVectorDrawableFromResource(R.drawable.ic_play_circle_24dp)
        val playPauseBitmap = UiUtils.drawableToBitmap(playPauseDrawable)
        val playPauseBitmapDrawable = BitmapDrawable(resources, playPauseBitmap)

        playDrawable.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.addOpacity(playPauseBitmapDrawable, 0.5f))
        // A negated attribute matches when the state is absent, here when the button is disabled.
        playDrawable.addState(intArrayOf(-android.R.attr.state_enabled), ColorDrawable(Color.TRANSPARENT))
        playDrawable.addState(intArrayOf(), playPauseDrawable)

        // set play button
        findViewById<ImageButton>(R.id.player_play).apply {
            setImageDrawable(playDrawable)
            // With MULTIPLY, white areas of the icon take the given color and transparent areas
            // stay transparent.
            setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }

        // set play button container layouts
        findViewById<RelativeLayout>(R.id.play_button_container).apply {
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.sound_podcast_play_button_width)
            (layoutParams as ViewGroup.MarginLayoutParams).leftMargin = resources.getDimensionPixelSize(R.dimen.sound_podcast_buttons_margin)
        }

        // create forward button drawable
        val forwardDrawable = StateListDrawable()

        val forwardPauseDrawable = DataManager.getVectorDrawableFromResource(R.drawable.ic_skip_next_white_24dp)
        val forwardPauseBitmap = UiUtils.drawableToBitmap(forwardPauseDrawable)
        val forwardPauseBitmapDrawable = BitmapDrawable(resources, forwardPauseBitmap)

        // Unlike play, a disabled forward button shows the same faded icon as a pressed one
        // instead of vanishing.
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

        // Same scheme as forward: faded when pressed or disabled, the plain vector otherwise.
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
        val thumbDrawable = resources.getDrawable(R.drawable.sound_podcast_player_thumb)
        // The safe call skips tinting if the thumb comes back null.
        thumbDrawable?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)

        // The progress drawable must be a LayerDrawable or the cast throws; the filter then
        // reaches its layers.
        findViewById<SeekBar>(R.id.player_seekbar).apply {
            thumb = thumbDrawable
            (progressDrawable as LayerDrawable).setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }
    }

    /**
     * Returning true consumes every touch reaching the player itself so it goes no further up;
     * child buttons still get their touches first.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }
}
