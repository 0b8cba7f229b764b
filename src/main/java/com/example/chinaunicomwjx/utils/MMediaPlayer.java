/*
 * Plays one audio source through a newly created MediaPlayer, preparing it synchronously before
 * start. If preparing or starting fails, the player is released at once.
 */
package com.example.chinaunicomwjx.utils;

import android.media.MediaPlayer;
import android.util.Log;

/** Plays one audio file or URL; setComplete(true) releases the player. */
public class MMediaPlayer {

	private MediaPlayer player;

	public void play(String url, MediaPlayer.OnCompletionListener listener) {
		player = new MediaPlayer();
		player.setOnCompletionListener(listener);
		try {
			player.setDataSource(url);
			player.prepare();
			player.start();
		} catch (Exception e) {
			Log.e("MMediaPlayer", "cannot play " + url, e);
			setComplete(true);
		}
	}

	public void setComplete(boolean complete) {
		// false does nothing; true releases the player and clears the field, so a second call is
		// harmless.
		if (complete && player != null) {
			player.release();
			player = null;
		}
	}
}
