/*
 * Reports whether the MediaPlayer that AudioPlayer stores here is playing; false when null or when
 * checking throws.
 */
package com.melvolio.dua;

import android.media.MediaPlayer;

public class PlayerState {

	public static MediaPlayer player;
	
	public static boolean isPlaying(){
		boolean playerState = false;
		try{
			if (player != null && player.isPlaying()) {
				playerState = true;
			}
			return playerState;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
}
