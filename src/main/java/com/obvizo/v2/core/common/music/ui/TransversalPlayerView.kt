/*
 * Overlays the app with a player bar that mirrors the shared GBSoundPlayerManager state and turns
 * swipes on its title strip into previous or next plays. After construction, initUI must be
 * called: it builds the paged title RecyclerView and then registers forever-observers for the
 * player state, the current playlist and the playback position. State changes pick theme colors,
 * the cover and which controls show. Playlist changes feed the title adapter, and position updates
 * move the progress bar. The touch listener records a swipe direction, which the page-change
 * callback later reads to log stats before it calls playByIndex. Because observeForever never
 * removes itself, resetData must be called to unregister the three observers.
 */
package com.obvizo.v2.core.common.music.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.redux.ObserverStateChanges
import com.obvizo.v2.R
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.GBTransversalPlayerManager
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.PlayerState
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.music.SoundStreamType
import com.obvizo.v2.core.common.music.ui.transversal.adapters.TransversalPlayerSoundTitleAdapater
import com.obvizo.v2.core.common.utils.OnRecyclerPageChanged
import com.obvizo.v2.core.common.utils.SoundStatsUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * Transversal player view component overlaying the app UI
 * with players controls and sound title navigable by swiping actions
 *
 * Handle both soundbytes & lives content
 *
 * @property transversalPlayerAdapater The custom sound title recycler adapter
 * @property uiParams Themes settings like tinted color or background color
 * @property soundTitleCellWidth Lived value recyclerview width to apply to dynamic size sound title cells
 * @property mLastPositionX Latest X coordinate on screen here use for swipe
 * @property lastSwipeAction Track the latest action done by user on title swipe
 */
class TransversalPlayerView: RelativeLayout {
    /**
     * Enum used to define current swipe action
     */
    enum class TransversalPlayerSwipe {
        /**
         * Set by onSwipeToLeft when the finger lifts to the right of where it went down, which
         * brings in the previous title; logged as "audio_previous". RIGHT is the opposite case and
         * is logged as "audio_next".
         */
        LEFT,
        RIGHT
    }

    /**
     * Data class used to store theme related values
     * applied to ui components
     */
    data class UIParams(var tintColor: Int = Color.BLACK, var backgroundColor: Int = Color.WHITE)

    /**
     * All three constructors only delegate to the superclass; the property initializers and the
     * init block run for each of them, so every instance inflates the same layout.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object {
        private const val TAG: String = "TransversalPlayerView"
    }

    /**
     * Scale of the playback progress bar: the played fraction is multiplied by this, giving 1000
     * steps, and refreshProgressBar sets it as the bar's max.
     */
    private val MAX_PROGRESS = 1000
    /**
     * Created in configureSoundTitleRecyclerView and cleared in resetData; every use is a safe
     * call, so after a reset, playlist and width updates no longer reach it.
     */
    var transversalPlayerAdapater: TransversalPlayerSoundTitleAdapater? = null
    var uiParams = UIParams()
    /**
     * Handed to the adapter as read-only LiveData. It is written with the measured width on the
     * first usable pre-draw and again with the current width on each refreshView where the cover
     * is handled, so title cells can follow the strip's width.
     */
    var soundTitleCellWidth: MutableLiveData<Int>? = MutableLiveData<Int>()

    /**
     * 0f means no start has been recorded: ACTION_DOWN or the first other event sets it, and
     * ACTION_UP resets it. A down at exactly x = 0 therefore takes its start from the next event.
     */
    var mLastPositionX = 0f
    /**
     * Written by the swipe handlers and read by the page-change callback to choose the stats
     * event; the shown code never clears it after it is read.
     */
    var lastSwipeAction: TransversalPlayerSwipe? = null

    // Observer instances kept so that the same ones are registered and removed
    private val playerStateObserver by lazy { onPlayerStateObserver() }
    private val currentPlayListObserver by lazy { onCurrentPlayListObserver() }
    private val currentSoundPositionObserver by lazy { onCurrentSoundPositionObserver() }

    /**
     * The containers get the click listeners and the visibility toggling; the image buttons inside
     * only get tinted state drawables and accessibility labels.
     */
    var playButtonContainer : LinearLayout
    var pauseButtonContainer: LinearLayout
    var closeButtonContainer: LinearLayout

    var playButton: AppCompatImageButton
    var pauseButton : AppCompatImageButton
    var crossButton: AppCompatImageButton

    var soundRecyclerView : GBRecyclerView
    var mProgressBar : ProgressBar

    /**
     * An indeterminate spinner shown only while the status is LOADING, in place of both play and
     * pause; the separate mProgressBar shows playback progress.
     */
    var mLoadingBar: ProgressBar
    var progressContainer : RelativeLayout
    var playerContainer : RelativeLayout
    var playerCoverImage : GBImageView

    /**
     * attachToRoot is true, so the layout's children become children of this view. Each id must
     * exist in the layout, because a null lookup fails when it is assigned to these non-null
     * properties.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.transversal_player_view, this, true)
        playButtonContainer = findViewById(R.id.transversal_play_button_container)
        pauseButtonContainer = findViewById(R.id.transversal_pause_button_container)
        closeButtonContainer = findViewById(R.id.transversal_close_button_container)

        playButton = findViewById(R.id.transversal_play_button)
        pauseButton = findViewById(R.id.transversal_pause_button)
        crossButton = findViewById(R.id.transversal_close_button)

        soundRecyclerView = findViewById(R.id.view_sound_title_recycler_view)
        mProgressBar = findViewById(R.id.player_progress_bar)
        mLoadingBar = findViewById(R.id.transversal_loading_bar)
        progressContainer = findViewById(R.id.player_progress_container)
        playerContainer = findViewById(R.id.player_view_container)
        playerCoverImage = findViewById(R.id.iv_transversal_cover)
    }

    /**
     * Consume every touch event so it doesn't pass through to the views behind the player
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Children get the events first, so only touches they leave unhandled reach this method;
        // returning true stops them here instead of letting them reach whatever lies under the
        // bar.
        return true
    }

    /**
     * Initialize the player UI and register the player observers
     */
    fun initUI()
    {
        // Runs before any observer is registered, because observeForever delivers a value that is
        // already set straight away, and the callbacks use the recycler and the adapter.
        configureSoundTitleRecyclerView()
        GBSoundPlayerManager.playerStateLiveData.observeForever(playerStateObserver)
        // Attaches to the playlist LiveData held by the state at this moment; if there is no state
        // yet, nothing is attached here, and later swaps are handled in the state observer.
        GBSoundPlayerManager.playerStateLiveData.value?.currentPlaylist?.observeForever(currentPlayListObserver)
        GBSoundPlayerManager.currentSoundPositionMillis.observeForever( currentSoundPositionObserver )

        playButtonContainer.setOnClickListener(onPlayClickListener)
        pauseButtonContainer.setOnClickListener(onPauseClickListener)
        closeButtonContainer.setOnClickListener(onCloseClickListener)

        // Both each container and the button inside it get the same localized label.
        playButtonContainer.contentDescription = Languages.getAccessibilitySoundPlayButton()
        pauseButtonContainer.contentDescription = Languages.getAccessibilitySoundPauseButton()
        closeButtonContainer.contentDescription = Languages.getAccessibilityPlayerCloseButton()
        playButton.contentDescription = Languages.getAccessibilitySoundPlayButton()
        pauseButton.contentDescription = Languages.getAccessibilitySoundPauseButton()
        crossButton.contentDescription = Languages.getAccessibilityPlayerCloseButton()

        // Only in the floating tab bar mode is the bar clipped to a rounded outline and given new
        // layout params: full width, content height and dimension-based margins. In every other
        // mode, the params set by the parent stay as they are.
        if (Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR)
        {
            playerContainer.clipToOutline = true
            playerContainer.outlineProvider = GBUiUtils.createShapeOutlineProvider(playerContainer.context,
                    GBUISettingsHelper.buildGBUIShape(GBSettingsShape().apply { type = GBUIShape.ShapeType.ROUNDED }), true, true ,true, true)
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.bottomMargin = this.resources.getDimensionPixelSize(R.dimen.transversal_player_margin_bottom)
            params.leftMargin = this.resources.getDimensionPixelSize(R.dimen.transversal_player_side_margin)
            params.rightMargin = this.resources.getDimensionPixelSize(R.dimen.transversal_player_side_margin)
            this.layoutParams = params
        }
    }

    /**
     * Sound Title View creates and configures the RecyclerView for music titles
     */
    fun configureSoundTitleRecyclerView()
    {
        // Pager effect, so the strip settles on one title per page; pages map to playlist indexes
        // through playlistIndex.
        soundRecyclerView.setSwipeHorizontalEffect( GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT )
        // The section id is read once here, from the current state, and the adapter keeps the
        // width LiveData to size its cells.
        val adapater = TransversalPlayerSoundTitleAdapater(this.context, GBSoundPlayerManager.playerStateLiveData.value?.sectionId, soundTitleCellWidth as LiveData<Int>)
        transversalPlayerAdapater = adapater
        soundRecyclerView.setGBAdapter(adapater)

        // Waits for the first pre-draw with a nonzero measured width, then publishes that width,
        // refreshes the cells, jumps to the current title and removes itself. Until then it stays
        // registered and runs before every draw; returning true never cancels the draw.
        soundRecyclerView.getViewTreeObserver().addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean
            {
                if (soundRecyclerView.
                                measuredWidth > 0) {
                    soundTitleCellWidth?.value = soundRecyclerView.measuredWidth
                    transversalPlayerAdapater?.notifyDataSetChanged()
                    soundRecyclerView.scrollToPosition( titlePage() )

                    soundRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this)
                }
                return true
            }
        })

        // The touch listener records the swipe direction before the scroll listener reports the
        // new page, and it returns false so the recycler still scrolls.
        soundRecyclerView.setOnTouchListener(onTitleSwipeListener)
        // For each page reported, the callback maps the page to a playlist index and looks up that
        // sound. It logs and gives feedback only when a swipe direction was recorded and the sound
        // differs from the one playing. playByIndex is then called for every reported page.
        soundRecyclerView.addOnScrollListener(OnRecyclerPageChanged { page ->
            val position = playlistIndex(page)
            // getOrNull turns an index outside the list into null, for example -1 from an empty
            // live plus playlist, which skips logging.
            val sound = GBSoundPlayerManager.playerStateLiveData.value?.currentPlaylist?.value?.getOrNull(position)
            sound?.let {
                lastSwipeAction?.let {
                    // Skips feedback and stats when the strip settles back on the sound already
                    // playing, for example after a swipe too short to change page.
                    if (sound.id != GBSoundPlayerManager.currentSoundPlaying?.id) {
                        var log = SoundStatsUtils.buildPreviousNextSoundLog(GBSoundPlayerManager.currentSoundPlaying, sound)
                        ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, this)
                        when (it)
                        {
                            TransversalPlayerSwipe.LEFT -> StatsManager.getInstance()
                                .trackEventCustomParams("audio_previous", log)
                            TransversalPlayerSwipe.RIGHT -> StatsManager.getInstance()
                                .trackEventCustomParams("audio_next", log)
                        }
                    }
                }
            }
            GBSoundPlayerManager.playByIndex(position, true)
        })
    }

    /**
     * Reads the section id from the current state on each call, so the answer follows state
     * changes.
     */
    private fun isLivePlus() = Settings.getGbsettingsSectionsService(GBSoundPlayerManager.playerStateLiveData.value?.sectionId) == SettingsConstants.Service.LIVEPLUS

    /**
     * The playlist index of a title page: live plus shows only the last entry, on page 0.
     */
    private fun playlistIndex(page: Int): Int {
        // Example: live plus with 5 entries maps every page to index 4, and a missing or empty
        // playlist gives -1; in any other service the page is the index.
        return if (isLivePlus()) (GBSoundPlayerManager.playerStateLiveData.value?.currentPlaylist?.value?.size ?: 0) - 1 else page
    }

    /**
     * The title page of the sound playing.
     */
    private fun titlePage(): Int = if (isLivePlus()) 0 else GBSoundPlayerManager.currentSoundIndex

    /**
     * onPlayerStateObserver defines the callback when
     * player state changed
     */
    private fun onPlayerStateObserver(): Observer<PlayerState> = object : ObserverStateChanges<PlayerState>() {
        // Receives both the previous and the new state, which lets the playlist observer be moved
        // when the playlist id changes.
        override fun onChanged(oldPlayerState: PlayerState?, newPlayerState: PlayerState?) {
            if (newPlayerState == null)
                return

            // When no sound is current, the whole update is skipped, including the scroll, the
            // theming and the control visibility for the new status.
            GBSoundPlayerManager.currentSoundPlaying?.let {
                // A new playlist id can mean a different playlist LiveData, so the playlist
                // observer is removed from the list the old state held and added on the list the
                // new state holds, so it stays registered once.
                if (newPlayerState.playlistId != oldPlayerState?.playlistId) {
                    oldPlayerState?.currentPlaylist?.removeObserver(currentPlayListObserver)
                    newPlayerState.currentPlaylist?.observeForever(currentPlayListObserver)
                }
                // A jump without animation, so the strip matches the playing sound after any state
                // change, not only after swipes.
                soundRecyclerView.scrollToPosition( titlePage() )
                refreshView(newPlayerState.sectionId, it)

                // STOPPED shows the same controls as PAUSED; any other status leaves the controls
                // as they were.
                when (newPlayerState.status) {
                    PlayerStatus.PLAYING -> resumePlayer()
                    PlayerStatus.PAUSED -> pausePlayer()
                    PlayerStatus.STOPPED -> pausePlayer()
                    PlayerStatus.LOADING -> loadingPlayer()
                    else -> {}
                }
            }
        }
    }

    /**
     * onCurrentPlayListObserve observes the oncoming playlist modifications
     */
    private fun onCurrentPlayListObserver() = Observer<java.util.ArrayList<PlayerSound>> { currentPlayList ->
        if (currentPlayList.isNotEmpty()) {
            // Empty playlists never reach here, so the adapter keeps its previous titles. Live
            // plus shows only the last entry as a one-item list, which matches playlistIndex
            // mapping page 0 to the last index.
            if (Settings.getGbsettingsSectionsService(GBSoundPlayerManager.playerStateLiveData.value?.sectionId) == SettingsConstants.Service.LIVEPLUS) {
                val data = MutableLiveData<java.util.ArrayList<PlayerSound>>(java.util.ArrayList<PlayerSound>())
                val sound = currentPlayList[currentPlayList.size - 1]
                data.value?.add(sound)
                transversalPlayerAdapater?.addListData(data.value, true)
            } else {
                transversalPlayerAdapater?.addListData(currentPlayList, true)
            }
        }
    }

    /**
     * onCurrentSoundPosition updates player view UI elements
     * when sound position is updated
     */
    private fun onCurrentSoundPositionObserver() = Observer<Long> {
        // Position updates are ignored while no sound is current.
        position -> if (GBSoundPlayerManager.currentSoundPlaying != null)
        {
            // The position is truncated to whole seconds, but the duration is not. Example: 65400
            // ms of a 200000 ms sound gives 65 / 200 = 0.325, times 1000 = 325. A zero duration
            // makes the ratio infinite, or NaN at position 0, which toInt turns into Int.MAX_VALUE
            // or 0.
            val progress = (((position / 1000f).toInt().toFloat() / (GBSoundPlayerManager.currentSoundPlaying!!.duration / 1000f).toFloat()) * MAX_PROGRESS).toInt()
            // Backward moves, such as a seek back or a new sound, are set directly; forward moves
            // animate from the current value. setAutoCancel makes a new animator cancel a running
            // one on the same property, so frequent updates never fight each other.
            if (progress < mProgressBar.progress)
                mProgressBar.progress = progress
            else {
                ObjectAnimator.ofInt(mProgressBar, "progress", mProgressBar.progress, progress).apply {
                    setAutoCancel(true)
                    start()
                }
            }
        }
    }

    /**
     * onPlayClickListener defines the onClick user play action callback
     */
    private val onPlayClickListener = OnClickListener {
        // The click only asks the manager; the play and pause containers swap once the state
        // observer reports the new status.
        ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, it)
        GBSoundPlayerManager.resume()
    }

    /**
     * onPauseClickListener defines the onClick user pause action callback
     */
    private val onPauseClickListener = OnClickListener {
        ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, it)
        GBSoundPlayerManager.pause()
    }

    /**
     * onCloseClickListener defines the onClick user close action callback
     */
    private val onCloseClickListener = OnClickListener {
        ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, it)
        // Stopping shows the play control through the STOPPED case in the state observer; nothing
        // here hides the bar itself.
        GBSoundPlayerManager.stop()
    }

    /**
     * refreshView updates player view UI elements when player state is updated
     * or when user begins sound interaction
     */
    private fun refreshView( sectionId: String?, sound: PlayerSound )
    {
        // LIVE and SOUND each pick their section colors and a visibility layout; any other stream
        // type keeps the previous colors and visibilities but still goes through the steps below.
        when( sound.soundStreamType )
        {
            SoundStreamType.LIVE -> {

                uiParams.tintColor = Settings.getGbsettingsSectionsMiniplayertintcolor( sectionId )
                uiParams.backgroundColor = Settings.getGbsettingsSectionMiniplayerbackgroundcolor( sectionId )
                if ( Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.LIVEPLUS)
                    refreshLivePlusPlayer()
                else refreshLiveClassicPlayer()
            }
            SoundStreamType.SOUND -> {

                uiParams.tintColor = Settings.getGbsettingsSectionDetailPlayertintcolor( sectionId )
                uiParams.backgroundColor = Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor( sectionId )
                refreshSoundPlayer()
            }
            else -> {}
        }
        playerContainer.setBackgroundColor(uiParams.backgroundColor)

        // Only classic live skips the cover block, since refreshLiveClassicPlayer already hid the
        // cover.
        var ok = true
        if ( sound.soundStreamType == SoundStreamType.LIVE && Settings.getGbsettingsSectionsService(sectionId) != SettingsConstants.Service.LIVEPLUS )
        {
            ok = false
        }

        if (ok) {
            // The refresh call above has just made the cover visible, so it must run first for
            // this GONE to win when there is no thumbnail. Live plus with covers turned off passes
            // an empty URL instead of the thumbnail.
            if (Utils.isStringValid(sound.thumbnail)) {
                var defaultIcon = if (Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.LIVEPLUS)
                    // Live plus uses the section's live default thumbnail, and other services use
                    // its general default; if neither bitmap is available, a generated solid-color
                    // bitmap is used instead.
                    DataManager.instance().getSettingsBitmap( Settings.getGbsettingsSectionsLivedefaultthumbImageUrl(sectionId)) else
                    DataManager.instance().getSettingsBitmap( Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId) )
                defaultIcon = defaultIcon ?: UiUtils.generateColorBitmap(Color.parseColor("#F1F1F1"))

                if ( Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.LIVEPLUS && !Settings.getGbsettingsSectionsShowCovers(sectionId)) {
                    DataManager.instance().loadItemImage("", playerCoverImage, defaultIcon )
                }
                else {
                    DataManager.instance().loadItemImage(sound.thumbnail, playerCoverImage, defaultIcon)
                }
            }
            else
                playerCoverImage.visibility = View.GONE
            // Pushes the current width, which is 0 before layout, so cells are resized after each
            // refresh that handles the cover.
            soundTitleCellWidth?.value = soundRecyclerView.width
            transversalPlayerAdapater?.notifyDataSetChanged()
        }
        // mutate keeps the tint from changing a drawable shared with other views built from the
        // same resource.
        mLoadingBar.indeterminateDrawable.mutate().setColorFilter(uiParams.tintColor, android.graphics.PorterDuff.Mode.SRC_ATOP)
        refreshProgressBar()
        refreshPlayerButtons()
    }

    /**
     * refreshProgressBar updates player progress UI components with theme related values
     */
    private fun refreshProgressBar()
    {
        // The track behind the progress is the tint at 20% opacity; the max is reset on every
        // refresh, so incoming values stay in the 0 to 1000 range.
        mProgressBar.progressDrawable.mutate().setColorFilter(uiParams.tintColor, android.graphics.PorterDuff.Mode.SRC_ATOP)
        mProgressBar.setBackgroundColor(UiUtils.addOpacity(uiParams.tintColor, 0.2f))
        mProgressBar.max = MAX_PROGRESS
    }

    /**
     * refreshPlayerButtons updates player top actions buttons UI components with theme related values
     */
    private fun refreshPlayerButtons()
    {
        // Each button gets a new StateListDrawable on every refresh: the full tint when not
        // pressed and half opacity when pressed. The two states exclude each other, so their order
        // does not matter.
        val closeDrawable = StateListDrawable()
        closeDrawable.addState(intArrayOf(-android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_close_button), uiParams.tintColor))
        closeDrawable.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_close_button), UiUtils.addOpacity(uiParams.tintColor, 0.5f)))
        crossButton.background = closeDrawable

        val playDrawable = StateListDrawable()
        playDrawable.addState(intArrayOf(-android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button), uiParams.tintColor))
        playDrawable.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button), UiUtils.addOpacity(uiParams.tintColor, 0.5f)))
        playButton.background = playDrawable

        val pauseDrawable = StateListDrawable()
        pauseDrawable.addState(intArrayOf(-android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_pause_button), uiParams.tintColor))
        pauseDrawable.addState(intArrayOf(android.R.attr.state_pressed), UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_pause_button), UiUtils.addOpacity(uiParams.tintColor, 0.5f)))
        pauseButton.background = pauseDrawable
    }

    /**
     * Configures the view with live classic player UI
     */
    fun refreshLiveClassicPlayer()
    {
        // Classic live: no progress and no cover; the live plus and sound variants below differ
        // only in these two visibilities.
        progressContainer.visibility = View.GONE
        playerCoverImage.visibility = View.GONE
    }

    /**
     * Configures the view with Live Plus player UI
     */
    fun refreshLivePlusPlayer()
    {
        progressContainer.visibility = View.GONE
        playerCoverImage.visibility = View.VISIBLE
    }

    /**
     * Configures the view with sound player UI
     */
    fun refreshSoundPlayer()
    {
        progressContainer.visibility = View.VISIBLE
        playerCoverImage.visibility = View.VISIBLE
    }

    /**
     * Display the paused player controls
     */
    fun pausePlayer()
    {
        // In this method and the two below, exactly one of play, pause or the loading spinner ends
        // up visible.
        pauseButtonContainer.visibility = View.GONE
        playButtonContainer.visibility = View.VISIBLE
        mLoadingBar.visibility = View.GONE
    }

    /**
     * Display the playing player controls
     */
    fun resumePlayer()
    {
        pauseButtonContainer.visibility = View.VISIBLE
        playButtonContainer.visibility = View.GONE
        mLoadingBar.visibility = View.GONE
    }

    /**
     * Display the loading bar
     */
    fun loadingPlayer()
    {
        pauseButtonContainer.visibility = View.GONE
        playButtonContainer.visibility = View.GONE
        mLoadingBar.visibility = View.VISIBLE
    }

    /**
     * onSwipeToRight wraps to the first title when on the last sound and records the swipe
     */
    private fun onSwipeToRight() {
        // On the last sound, the strip scrolls smoothly back to page 0, and the page callback then
        // plays index 0, so a forward swipe wraps around.
        if (GBSoundPlayerManager.isOnLastSound())
            soundRecyclerView.smoothScrollToPosition(0)
        lastSwipeAction = TransversalPlayerSwipe.RIGHT
    }

    /**
     * onSwipeToLeft wraps to the last title when on the first sound and records the swipe
     */
    private fun onSwipeToLeft() {
        // On the first sound, the strip scrolls to the adapter's last item; in live plus the
        // adapter holds one item, so that is page 0.
        if (GBSoundPlayerManager.currentSoundIndex == 0) { // Scroll to last sound
            transversalPlayerAdapater?.getGBItemsCount()?.let {
                soundRecyclerView.smoothScrollToPosition(it - 1)
            }
        }

        lastSwipeAction = TransversalPlayerSwipe.LEFT
    }

    /**
     * onTitleSwipeListener manages swipe action
     *  ACTION_DOWN
     *  ACTION_UP
     *
     *  and perform player open behavior in case its considered as a click
     */
    private val onTitleSwipeListener = OnTouchListener { _, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
               mLastPositionX = event.x
            }
            MotionEvent.ACTION_UP -> {
                // An ACTION_UP with no recorded start does nothing except the reset below.
                if(mLastPositionX != 0f) {
                    val currentX = event.x
                    // Movement within the touch slop opens the sound detail. Equal X values also
                    // fall here, since their distance is 0, so neither swipe branch runs for them.
                    if (isClick(mLastPositionX, currentX)) {
                        GBTransversalPlayerManager.openSoundDetail(context)
                    } else {
                        // The finger moving right brings the previous title into view, so it
                        // counts as a left swipe.
                        if (currentX > mLastPositionX) {
                            onSwipeToLeft()
                        } else if (currentX < mLastPositionX)
                        {
                            onSwipeToRight()
                        }
                    }
                }
                mLastPositionX = 0f
            }
            else -> {
                // Covers gestures whose ACTION_DOWN never reached this listener: the first later
                // event becomes the start point.
                if (mLastPositionX == 0f) {
                    mLastPositionX = event.x
                }
            }
        }
        // Returning false lets the recycler handle the same events, so paging still happens.
        false
    }

    /**
     * Compute swipe distance to detect if its a click or a swipe action
     */
    private fun isClick(tDownPosition: Float, tUpPosition: Float): Boolean {
        // The slop depends on the device. Example with a 24 px slop: down at 100 and up at 120 is
        // 20, a click; up at 130 is 30, a swipe. A distance equal to the slop still counts as a
        // click.
        val distance = Math.abs(tDownPosition - tUpPosition)
        return !(distance > ViewConfiguration.get(context).scaledTouchSlop)
    }

    /**
     * Return the title view
     */
    fun getTitleView() : GBRecyclerView
    {
        return soundRecyclerView
    }

    /**
     * Return the cover view
     */
    fun getCoverImageView( ): GBImageView
    {
        return playerCoverImage
    }

    /**
     * Return the Close button view
     */
    fun getCloseButton() : AppCompatImageButton
    {
        return crossButton
    }

    /**
     * Return the playPause button view
     */
    fun getPlayPauseButton() : AppCompatImageButton
    {
        // Only the play image button is returned; the pause button is a separate view.
        return playButton
    }

    /**
     * Return the progress bar view
     */
    fun getProgressBar() : ProgressBar
    {
        return mProgressBar
    }

    /**
     * Drop the adapter and unregister the player observers
     */
    fun resetData()
    {
        // Only this field is cleared; the recycler keeps its own adapter and listeners. The
        // playlist observer is removed from the list held by the current state, which is the list
        // the state observer keeps it on.
        transversalPlayerAdapater = null
        GBSoundPlayerManager.playerStateLiveData.removeObserver( playerStateObserver )
        GBSoundPlayerManager.playerStateLiveData.value?.currentPlaylist?.removeObserver( currentPlayListObserver )
        GBSoundPlayerManager.currentSoundPositionMillis.removeObserver( currentSoundPositionObserver )
    }
}
