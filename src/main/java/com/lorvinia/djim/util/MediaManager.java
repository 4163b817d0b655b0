/*
 * Plays one audio file at a time through a single shared MediaPlayer, which is created on first
 * use and reset for each later call.
 */
package com.lorvinia.djim.util;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * 播放语音：同一时间只放一段，新的一段开始时停止上一段
 */
public class MediaManager {

    private static MediaPlayer mediaPlayer;

    public static void playSound(String path, MediaPlayer.OnCompletionListener listener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // Resetting stops any clip that is still playing and returns the player to the idle
            // state that setDataSource requires.
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e("MediaManager", "play " + path + ": " + e);
        }
    }
}
