// Stand-in for ExoPlayer 2.8-2.11's player. It hands the stream to the platform's
// android.media.MediaPlayer (progressive files and HLS play; a stream that the platform player
// cannot open is reported through onPlayerError, then STATE_IDLE) and reports its states to the
// listeners on the main thread, after the call that caused them has returned.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Only state, error, repeat-mode, seek and position-discontinuity callbacks are ever sent;
	 * unlike ExoPlayer, onTimelineChanged, onTracksChanged and onLoadingChanged never come after
	 * prepare.
	 */
	private final List<Player.EventListener> mListeners = new CopyOnWriteArrayList<>();

	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	private boolean mPrepared;
	private boolean mReleased;
	private boolean mPlayWhenReady;
	private int mRepeatMode = REPEAT_MODE_OFF;
	private int mState = STATE_IDLE;
	private long mPendingSeekMs = -1L;

	private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(null);
			}
		}
	};

	SimpleExoPlayer(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void prepare(MediaSource mediaSource) {
		releaseMediaPlayer();
		final MediaPlayer player = new MediaPlayer();
		mMediaPlayer = player;
		setState(STATE_BUFFERING);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mp != mMediaPlayer) {
					return;
				}
				mPrepared = true;
				if (mPendingSeekMs > 0) {
					mp.seekTo((int) mPendingSeekMs);
				}
				mPendingSeekMs = -1L;
				setState(STATE_READY);
				if (mPlayWhenReady) {
					mp.start();
				}
			}
		});
		player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (mp == mMediaPlayer && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					setState(STATE_BUFFERING);
				} else if (mp == mMediaPlayer && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					setState(STATE_READY);
				}
				return false;
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mp != mMediaPlayer) {
					return;
				}
				if (mRepeatMode == REPEAT_MODE_OFF) {
					setState(STATE_ENDED);
					return;
				}
				mp.seekTo(0);
				if (mPlayWhenReady) {
					mp.start();
				}
				dispatch(new Event() {
					@Override
					public void send(Player.EventListener listener) {
						listener.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
					}
				});
			}
		});
		player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				if (mp != mMediaPlayer) {
					return;
				}
				dispatch(new Event() {
					@Override
					public void send(Player.EventListener listener) {
						listener.onSeekProcessed();
					}
				});
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (mp == mMediaPlayer) {
					fail(new ExoPlaybackException("MediaPlayer error " + what + " (" + extra + ")"));
				}
				return true;
			}
		});
		try {
			player.setDataSource(mContext, mediaSource.getUri(), mediaSource.getDataSourceFactory().createDataSource().getRequestHeaders());
			if (mSurfaceHolder != null && mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
				player.setDisplay(mSurfaceHolder);
			}
			player.prepareAsync();
		} catch (Exception e) {
			fail(new ExoPlaybackException(e));
		}
	}

	public void setPlayWhenReady(final boolean playWhenReady) {
		if (mPlayWhenReady == playWhenReady) {
			return;
		}
		mPlayWhenReady = playWhenReady;
		if (mPrepared && mMediaPlayer != null) {
			if (playWhenReady) {
				mMediaPlayer.start();
			} else if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			}
		}
		if (mState != STATE_IDLE) {
			final int state = mState;
			dispatch(new Event() {
				@Override
				public void send(Player.EventListener listener) {
					listener.onPlayerStateChanged(playWhenReady, state);
				}
			});
		}
	}

	public boolean getPlayWhenReady() {
		return mPlayWhenReady;
	}

	public void seekTo(long positionMs) {
		if (mPrepared && mMediaPlayer != null) {
			mMediaPlayer.seekTo((int) positionMs);
		} else {
			mPendingSeekMs = positionMs;
		}
	}

	public void setRepeatMode(final int repeatMode) {
		if (mRepeatMode == repeatMode) {
			return;
		}
		mRepeatMode = repeatMode;
		dispatch(new Event() {
			@Override
			public void send(Player.EventListener listener) {
				listener.onRepeatModeChanged(repeatMode);
			}
		});
	}

	public int getRepeatMode() {
		return mRepeatMode;
	}

	@Override
	public long getCurrentPosition() {
		if (mPrepared && mMediaPlayer != null) {
			return mMediaPlayer.getCurrentPosition();
		}
		return Math.max(mPendingSeekMs, 0L);
	}

	@Override
	public long getDuration() {
		// Unlike ExoPlayer, which answers C.TIME_UNSET while the length is unknown, this returns
		// -1, and also does so when the platform player reports a length of zero or less.
		if (mPrepared && mMediaPlayer != null) {
			int duration = mMediaPlayer.getDuration();
			return duration > 0 ? duration : -1L;
		}
		return -1L;
	}

	public void addListener(Player.EventListener listener) {
		mListeners.add(listener);
	}

	/** Where the video is drawn; PlayerView hands in the holder of its surface. */
	public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
		if (mSurfaceHolder != null) {
			mSurfaceHolder.removeCallback(mSurfaceCallback);
		}
		mSurfaceHolder = surfaceHolder;
		if (surfaceHolder != null) {
			surfaceHolder.addCallback(mSurfaceCallback);
			if (mMediaPlayer != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
				mMediaPlayer.setDisplay(surfaceHolder);
			}
		}
	}

	public void release() {
		mReleased = true;
		releaseMediaPlayer();
		setVideoSurfaceHolder(null);
		mListeners.clear();
	}

	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			MediaPlayer player = mMediaPlayer;
			mMediaPlayer = null;
			mPrepared = false;
			player.release();
		}
	}

	private void fail(final ExoPlaybackException error) {
		releaseMediaPlayer();
		dispatch(new Event() {
			@Override
			public void send(Player.EventListener listener) {
				listener.onPlayerError(error);
			}
		});
		setState(STATE_IDLE);
	}

	private void setState(final int state) {
		if (mState == state) {
			return;
		}
		mState = state;
		final boolean playWhenReady = mPlayWhenReady;
		dispatch(new Event() {
			@Override
			public void send(Player.EventListener listener) {
				listener.onPlayerStateChanged(playWhenReady, state);
			}
		});
	}

	private interface Event {
		void send(Player.EventListener listener);
	}

	private void dispatch(final Event event) {
		// Listeners always run on the main looper, whereas ExoPlayer calls them on the looper of
		// the thread that created the player.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mReleased) {
					return;
				}
				for (Player.EventListener listener : mListeners) {
					event.send(listener);
				}
			}
		});
	}
}
