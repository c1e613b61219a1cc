package com.melvolio.dua;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.melvolio.salattime.india.R;

/**
 * A single shared player serves every screen. A call while it is playing pauses it. Any other call
 * starts a new player from the beginning. PlayerState is handed the same player, so it can tell
 * whether the dua audio is playing.
 */
public class AudioPlayer {
	public static MediaPlayer player;

	public static void play(Context context, int id, final ImageView view) {
		try {
			if (player != null && player.isPlaying()) {
				player.pause();
				view.setBackgroundResource(R.drawable.play);
			} else {
				if (player != null) {
					player.release();
				}
				player = PlayerState.player = MediaPlayer.create(context, id);
				player.start();
				view.setBackgroundResource(R.drawable.pause);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						view.setBackgroundResource(R.drawable.play);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void playUrl(Context context, String url,
			final ImageView view) {
		try {
			if (player != null && player.isPlaying()) {
				player.pause();
				view.setBackgroundResource(R.drawable.play);
			} else {
				if (player != null) {
					player.release();
				}
				player = PlayerState.player = new MediaPlayer();
				player.setDataSource(url);
				// prepareAsync() returns at once; playback starts when the stream is ready.
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
						view.setBackgroundResource(R.drawable.pause);
					}
				});
				player.prepareAsync();
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						view.setBackgroundResource(R.drawable.play);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void stop(ImageView view) {
		try {
			if (player != null) {
				try {
					player.stop();
				} finally {
					player.release();
					// Nulling lets the next play create a fresh player.
					player = PlayerState.player = null;
					view.setBackgroundResource(R.drawable.play);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
