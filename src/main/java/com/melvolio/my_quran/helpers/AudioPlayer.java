/*
 * Keeps at most one MediaPlayer alive in a static field. play stops and releases the previous
 * player, then prepares the new file synchronously before starting it. Both methods lock on the
 * class, so concurrent calls cannot interleave a start with a stop.
 */
package com.melvolio.my_quran.helpers;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;

public class AudioPlayer {
	private static float volume = (float) 1.0;
	private static MediaPlayer player = null;

	public static synchronized MediaPlayer play(Context context, File f,
			MediaPlayer.OnCompletionListener listener) {
		MediaPlayer pl = null;
		try {
			stop();
			pl = new MediaPlayer();
			if (listener != null)
				pl.setOnCompletionListener(listener);
			pl.setDataSource(f.getAbsolutePath());
			pl.prepare();
			pl.setVolume(volume, volume);
			pl.start();
			player = pl;
			return pl;

		} catch (Exception e) {
			if (pl != null)
				pl.release();
			// On any failure the listener is still told playback completed, with a null player, so
			// callers' completion logic must accept null.
			if (listener != null)
				listener.onCompletion(null);
			e.printStackTrace();
		}
		return null;
	}

	public static synchronized void stop() {
		try {
			if (player != null) {
				try {
					player.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				player.release();
				player = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
