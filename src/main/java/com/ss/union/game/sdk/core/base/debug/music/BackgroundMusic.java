package com.ss.union.game.sdk.core.base.debug.music;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Debug background music: a soft generated tone looped on the music stream.
 */
public class BackgroundMusic {
    /**
     * The loop plays one second of sound: 22050 samples at 22050 Hz.
     */
    private static final String TAG = "BackgroundMusic";
    private static final int SAMPLE_RATE = 22050;
    // one second of A4 (440 Hz) repeats seamlessly, as 440 whole periods fit in it
    private static final int FREQUENCY = 440;

    private AudioTrack track;

    private BackgroundMusic() {
    }

    public static BackgroundMusic getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Starts the loop; does nothing while it is already playing.
     */
    public synchronized void play() {
        if (track != null) {
            return;
        }
        // 16-bit samples in the device's byte order, written as bytes
        ByteBuffer pcm = ByteBuffer.allocate(SAMPLE_RATE * 2).order(ByteOrder.nativeOrder());
        for (int i = 0; i < SAMPLE_RATE; i++) {
            // The peak is Short.MAX_VALUE / 8, which is 32767 / 8 = 4095, so the tone stays quiet.
            pcm.putShort((short) (Math.sin(2 * Math.PI * FREQUENCY * i / SAMPLE_RATE) * Short.MAX_VALUE / 8));
        }
        // 22050 samples of 2 bytes each fill this 44100-byte array exactly.
        byte[] bytes = pcm.array();
        try {
            // A static track holds the whole clip, so its buffer is exactly as large as the
            // written data.
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bytes.length, AudioTrack.MODE_STATIC);
            track.write(bytes, 0, bytes.length);
            // Loop points count frames, not bytes. Frame 22050 of mono 16-bit data is the end of
            // the 44100 bytes, and -1 loops until stop.
            track.setLoopPoints(0, SAMPLE_RATE, -1);
            track.play();
        } catch (RuntimeException e) {
            LogUtils.log(TAG, "play fail: " + e);
            // This releases a partly built track and clears the field, so a later play() starts
            // over.
            stop();
        }
    }

    /**
     * Stops and releases the loop; does nothing when none is playing.
     */
    public synchronized void stop() {
        if (track == null) {
            return;
        }
        try {
            track.stop();
        } catch (IllegalStateException e) {
            LogUtils.log(TAG, "stop fail: " + e);
        }
        // This runs even when stop() threw, so the native track is freed either way.
        track.release();
        track = null;
    }

    private static class InstanceHolder {
        private static final BackgroundMusic instance = new BackgroundMusic();
    }
}
