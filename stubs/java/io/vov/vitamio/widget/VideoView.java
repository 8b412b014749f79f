/*
 * Stands in for Vitamio's VideoView (a video player library that no registry serves): Android's
 * VideoView inside a frame, its player's callbacks handed on as Vitamio's.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.vov.vitamio.MediaPlayer;

/**
 * Plays the stream at its URI as soon as it is prepared.
 */
public class VideoView extends FrameLayout {

	private final android.widget.VideoView video;
	/**
	 * Every callback gets this empty object rather than the player that plays. Vitamio's listeners
	 * get the live MediaPlayer.
	 */
	private final MediaPlayer player = new MediaPlayer();
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingListener;

	public VideoView(Context context, AttributeSet attrs) {
		// Vitamio's VideoView is itself a surface view. Here a frame holds an Android VideoView
		// that fills it, and only the methods below reach that view.
		super(context, attrs);
		video = new android.widget.VideoView(context);
		addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		video.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
						if (bufferingListener != null) {
							bufferingListener.onBufferingUpdate(player, percent);
						}
					}
				});
				// Playback starts as soon as the stream is prepared, whether or not start() was
				// called. Vitamio's VideoView starts on prepare only if start() came first.
				video.start();
				if (preparedListener != null) {
					preparedListener.onPrepared(player);
				}
			}
		});
	}

	public void setVideoURI(Uri uri) {
		video.setVideoURI(uri);
	}

	public void setMediaController(MediaController controller) {
		video.setMediaController(controller);
	}

	public void setOnInfoListener(final MediaPlayer.OnInfoListener listener) {
		video.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				return listener.onInfo(player, what, extra);
			}
		});
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		bufferingListener = listener;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public boolean isPlaying() {
		return video.isPlaying();
	}

	public void pause() {
		video.pause();
	}

	public void start() {
		video.start();
	}
}
