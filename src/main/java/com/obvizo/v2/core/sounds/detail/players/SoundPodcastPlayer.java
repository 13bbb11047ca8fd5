/*
 * A RelativeLayout of playback controls that drives and mirrors the GBSoundPlayerManager singleton
 * for one sound of a playlist. Callers must call initUI, which inflates the layout, before
 * bindSound, which stores the playlist and index and wires the buttons and seekbar. While the view
 * is attached to a window, two forever-observers follow the player's state and position. Each
 * change reruns refreshControls or refreshPosition, which show the live status only when this
 * view's sound is the one playing, and otherwise show it stopped at zero. Subclasses style the
 * buttons through setButtonsColor.
 */
package com.obvizo.v2.core.sounds.detail.players;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.music.PlaylistOptions;

import java.util.List;
import java.util.Locale;

/**
 * Controls of a sound's detail: play/pause, previous, next, a seekbar and the elapsed and total
 * times, bound to GBSoundPlayerManager for one sound of a playlist. The subclasses style them.
 */
public class SoundPodcastPlayer extends RelativeLayout {

    private final GBSoundPlayerManager mManager = GBSoundPlayerManager.INSTANCE;
    private String mSectionId;
    private String mPlaylistId;
    private List<PlayerSound> mPlaylist;
    private int mIndex;
    /**
     * True while a finger drags the seekbar, so position updates do not pull the thumb away
     * mid-drag.
     */
    private boolean mTracking;

    /**
     * Kept as fields so the same instances can be removed in onDetachedFromWindow.
     */
    private final Observer<PlayerState> mStateObserver = state -> refreshControls();
    /**
     * The position of another sound is shown as zero on this page.
     */
    private final Observer<Long> mPositionObserver = position -> refreshPosition(isCurrentSound() ? position : 0L);

    public SoundPodcastPlayer(Context context) {
        super(context);
    }

    public SoundPodcastPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoundPodcastPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initUI(Context context, int color) {
        // With attachToRoot set to true, the inflated views become children of this layout.
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_grenadine_player, this, true);
        ((TextView) findViewById(R.id.player_start)).setTextColor(color);
        ((TextView) findViewById(R.id.player_end)).setTextColor(color);
        // Hook for subclasses to tint their buttons with the section colour.
        setButtonsColor(context, color);
    }

    /**
     * Does nothing by default.
     */
    public void setButtonsColor(Context context, int color) {
    }

    /**
     * Binds the controls to the sound at index of the playlist: play plays it within the playlist,
     * or pauses and resumes it once it plays; previous and next play the sounds beside it.
     */
    public void bindSound(String sectionId, String playlistId, List<PlayerSound> playlist, int index) {
        // The listeners read these fields at click time instead of capturing the arguments.
        mSectionId = sectionId;
        mPlaylistId = playlistId;
        mPlaylist = playlist;
        mIndex = index;
        findViewById(R.id.player_play).setOnClickListener(v -> {
            // When another sound (or none) plays, the playlist starts at this page's sound. When
            // this sound plays, the button pauses it. When this sound is loaded but not playing,
            // the button resumes it.
            if (!isCurrentSound()) {
                mManager.playPlaylist(mSectionId, mPlaylistId, mPlaylist, mIndex, new PlaylistOptions());
            } else if (mManager.isPlayingSound()) {
                mManager.pause();
            } else {
                mManager.resume();
            }
        });
        findViewById(R.id.player_forward).setOnClickListener(v -> playNeighbour(1));
        findViewById(R.id.player_rewind).setOnClickListener(v -> playNeighbour(-1));
        ((SeekBar) findViewById(R.id.player_seekbar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Suspends refreshPosition until the drag ends.
                mTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTracking = false;
                // Seeking applies only to this page's sound. Progress is in milliseconds because
                // the bar's maximum is the duration.
                if (isCurrentSound()) {
                    mManager.seekTo(seekBar.getProgress());
                }
            }
        });
        // Shows the state at bind time. Observer calls that arrive before binding return early
        // because mPlaylist is still null.
        refreshControls();
    }

    /**
     * Plays the sound offset places from the one playing (this page's sound when none of the
     * playlist plays).
     */
    private void playNeighbour(int offset) {
        // Counts from the player's index when this playlist plays, otherwise from this page. For
        // example, with 5 sounds and the player at index 4, next gives 5, which is out of range,
        // so nothing plays.
        int from = isPlaylistPlaying() ? mManager.getCurrentSoundIndex() : mIndex;
        int to = from + offset;
        if (to >= 0 && to < mPlaylist.size()) {
            mManager.playPlaylist(mSectionId, mPlaylistId, mPlaylist, to, new PlaylistOptions());
        }
    }

    private boolean isPlaylistPlaying() {
        PlayerState state = mManager.getPlayerStateLiveData().getValue();
        // A null playlist id never counts as playing, and the state must name this playlist.
        return state != null && mPlaylistId != null && mPlaylistId.equals(state.getPlaylistId()) && mManager.getCurrentSoundPlaying() != null;
    }

    private boolean isCurrentSound() {
        // Sounds are matched by id. getCurrentSoundPlaying is non-null here because
        // isPlaylistPlaying checked it first.
        return mPlaylist != null && isPlaylistPlaying() && mManager.getCurrentSoundPlaying().getId().equals(mPlaylist.get(mIndex).getId());
    }

    private void refreshControls() {
        // Before bindSound there is nothing to show.
        if (mPlaylist == null) {
            return;
        }
        PlayerState state = mManager.getPlayerStateLiveData().getValue();
        // Any sound other than this one is shown as STOPPED.
        PlayerStatus status = isCurrentSound() && state != null ? state.getStatus() : PlayerStatus.STOPPED;
        ImageButton play = findViewById(R.id.player_play);
        play.setSelected(status == PlayerStatus.PLAYING || status == PlayerStatus.LOADING);
        // Disabled while loading, so a second tap cannot start another request.
        play.setEnabled(status != PlayerStatus.LOADING);
        View progress = findViewById(R.id.player_progress);
        // Not every player layout has a progress view.
        if (progress != null) {
            progress.setVisibility(status == PlayerStatus.LOADING ? VISIBLE : GONE);
        }
        // Same starting point as playNeighbour. For example, with 3 sounds and starting at 0,
        // rewind is disabled and forward is enabled.
        int from = isPlaylistPlaying() ? mManager.getCurrentSoundIndex() : mIndex;
        findViewById(R.id.player_rewind).setEnabled(from > 0);
        findViewById(R.id.player_forward).setEnabled(from < mPlaylist.size() - 1);
        // The bar's range and end time come from this page's sound, not from the one playing.
        long duration = mPlaylist.get(mIndex).getDuration();
        ((SeekBar) findViewById(R.id.player_seekbar)).setMax((int) duration);
        ((TextView) findViewById(R.id.player_end)).setText(formatTime(duration));
        // Null until the player has reported a position.
        Long position = mManager.getCurrentSoundPositionMillis().getValue();
        refreshPosition(isCurrentSound() && position != null ? position : 0L);
    }

    private void refreshPosition(long position) {
        // Skipped during a drag so the thumb stays under the finger.
        if (mPlaylist == null || mTracking) {
            return;
        }
        ((SeekBar) findViewById(R.id.player_seekbar)).setProgress((int) position);
        ((TextView) findViewById(R.id.player_start)).setText(formatTime(position));
    }

    private static String formatTime(long millis) {
        // Example: 125000 ms gives 125 s, shown as "2:05". Minutes do not roll over into hours, so
        // 3725000 ms gives "62:05". Locale.US keeps the digits ASCII.
        long seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // observeForever ignores lifecycles, so each observer here is paired with its removal on
        // detach.
        mManager.getPlayerStateLiveData().observeForever(mStateObserver);
        mManager.getCurrentSoundPositionMillis().observeForever(mPositionObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the observers stops the manager from keeping a detached view alive and calling
        // into it.
        mManager.getPlayerStateLiveData().removeObserver(mStateObserver);
        mManager.getCurrentSoundPositionMillis().removeObserver(mPositionObserver);
        super.onDetachedFromWindow();
    }
}
