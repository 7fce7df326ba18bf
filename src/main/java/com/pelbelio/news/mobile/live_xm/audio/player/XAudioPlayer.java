/*
 * Keeps one app-wide MediaPlayer in static state, together with its url and two flags. play with a
 * new src releases the old player, then prepares the new one asynchronously. The prepared callback
 * starts playback only if playWhenReady is still true, so a pause before preparation finishes
 * cancels the start. prepared gates start, stop and isPlaying, since MediaPlayer rejects these
 * before preparation. releaseAllAudios resets every field.
 */
package com.pelbelio.news.mobile.live_xm.audio.player;

import android.media.MediaPlayer;

/** The one audio player of the app (audio items' video_src). */
public class XAudioPlayer {

    private static MediaPlayer player;
    private static String url;
    private static boolean prepared, playWhenReady;

    /** Plays src once prepared; the same src after pause() resumes where it stopped. */
    public static void play(String src) {
        // Set before the same-src check so that a resume after pause plays once prepared.
        playWhenReady = true;
        if (player != null && src.equals(url)) {
            if (prepared) player.start();
            return;
        }
        releaseAllAudios();
        // Set again because releaseAllAudios has just cleared it.
        playWhenReady = true;
        url = src;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenReady) mp.start();
        });
        try {
            player.setDataSource(src);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A src that can't be set leaves no player and url null, so the next play builds a
            // fresh player.
            releaseAllAudios();
        }
    }

    public static void pause() {
        playWhenReady = false;
        if (isPlaying()) player.pause();
    }

    public static boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public static void releaseAllAudios() {
        if (player != null) {
            // stop is called only on a prepared player; release is called on every player.
            if (prepared) player.stop();
            player.release();
        }
        player = null;
        url = null;
        prepared = playWhenReady = false;
    }
}
