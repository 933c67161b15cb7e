/*
 * Plays a short, quiet beep from a raw resource and vibrates the device to signal a successful
 * scan. One MediaPlayer is created in the constructor, reused for each beep, and released on close
 * or on any playback error. playBeep rebuilds the player lazily if it was released. The methods
 * that touch the player are synchronized, so close, onError and playBeep do not interleave.
 */
package com.youzan.scan;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

/**
 *  扫码结果成功的音效和震动
 */
public final class BeepManager implements MediaPlayer.OnErrorListener, Closeable {

    private static final String TAG = "b";

    private final Context context;
    private MediaPlayer mediaPlayer;

    public BeepManager(Context context) {
        this.context = context;
        prepare();
    }

    /**
     * Does nothing while a player exists; if creation fails the field stays null and the next
     * playBeep tries again.
     */
    private synchronized void prepare() {
        if (mediaPlayer != null) {
            return;
        }
        mediaPlayer = createMediaPlayer(context);
    }

    public void playBeepAndVibrate() {
        playBeep();
        vibrate2();
    }

    public synchronized void playBeep() {
        if (mediaPlayer == null) {
            prepare();
        }

        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Vibrates for 200 milliseconds, whether or not the beep could be played.
     */
    public void vibrate2() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    private MediaPlayer createMediaPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            // The descriptor is closed in finally once setDataSource has read from it, even if
            // that call throws.
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(false);
            // Volume is 0.1 on both channels, on a scale where 1.0 is full volume.
            mediaPlayer.setVolume(0.1f, 0.1f);
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (IOException e) {
            Log.w(TAG, e);
            // On IOException the half-built player is released and null is returned, so the beep
            // is silently skipped.
            mediaPlayer.release();
            return null;
        }
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        // possibly media player error, so release and recreate
        close();
        // Returning true tells MediaPlayer the error was handled; the now null field makes the
        // next playBeep build a fresh player.
        return true;
    }

    @Override
    public synchronized void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
