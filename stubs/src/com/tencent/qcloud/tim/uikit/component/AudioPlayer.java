// Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit, not served), over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.component;

import android.media.MediaPlayer;
import android.util.Log;

/** Plays one voice file at a time. */
public class AudioPlayer {

    private static final AudioPlayer INSTANCE = new AudioPlayer();

    private MediaPlayer player;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    /** Plays the file, stopping what played before. */
    public synchronized void startPlay(String path) {
        stopPlay();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> stopPlay());
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.w("AudioPlayer", "cannot play " + path, e);
            stopPlay();
        }
    }

    public synchronized void stopPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
