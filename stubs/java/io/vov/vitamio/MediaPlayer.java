/*
 * Stands in for Vitamio's MediaPlayer (a video player library that no registry serves): the
 * listener types and info codes that its VideoView reports with. The playing is done by Android's
 * player inside io.vov.vitamio.widget.VideoView.
 */
package io.vov.vitamio;

/**
 * Vitamio's MediaPlayer decodes and plays media, but this one holds no state and no playback
 * methods, only the info codes and listener types. The VideoView stub hands the same empty
 * instance to every listener.
 */
public class MediaPlayer {

	/** Playback paused to fill the buffer. */
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	/** Playback may go on: the buffer is filled. */
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	/** The download rate changed; the info's extra is the rate in kb/s. */
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

	public interface OnBufferingUpdateListener {
		/** @param percent how much of the stream is buffered */
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}
}
