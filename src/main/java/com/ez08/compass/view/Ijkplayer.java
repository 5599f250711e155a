package com.ez08.compass.view;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

/**
 * The live-class stream player MediaplayerService drives, on Android's MediaPlayer: setUrl
 * prepares the stream and starts it once prepared. The callback hears TYPE_INTERRUPTED whenever the
 * stream stalls (buffering), fails or ends, so the service can try it again.
 */
public class Ijkplayer {

	/** Callback type: the stream stalled, failed or ended. */
	public static final int TYPE_INTERRUPTED = 1;

	public interface OnPlayerStateCallback {
		int onCallback(int type, Object... obj);
	}

	private final MediaPlayer mPlayer = new MediaPlayer();
	private final OnPlayerStateCallback mCallback;

	public Ijkplayer(OnPlayerStateCallback callback) {
		mCallback = callback;
		mPlayer.setAudioAttributes(new AudioAttributes.Builder()
				.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
				.setUsage(AudioAttributes.USAGE_MEDIA).build());
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					mCallback.onCallback(TYPE_INTERRUPTED, what, extra);
				}
				return false;
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mp.reset();
				mCallback.onCallback(TYPE_INTERRUPTED, what, extra);
				return true;
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mCallback.onCallback(TYPE_INTERRUPTED);
			}
		});
	}

	/** Plays the stream at url from its start (whatever played before stops). */
	public synchronized void setUrl(String url) throws java.io.IOException {
		mPlayer.reset();
		mPlayer.setDataSource(url);
		mPlayer.prepareAsync();
	}

	public synchronized boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	public synchronized void start() {
		mPlayer.start();
	}

	public synchronized void pause() {
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public synchronized void release() {
		mPlayer.release();
	}
}
