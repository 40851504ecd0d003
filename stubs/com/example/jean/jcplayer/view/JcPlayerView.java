// Stand-in for the JcPlayer audio library: plays a playlist through MediaPlayer (not a View).
package com.example.jean.jcplayer.view;

import android.content.Context;
import android.media.MediaPlayer;

import com.example.jean.jcplayer.JcPlayerManagerListener;
import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.model.JcAudio;

import java.io.IOException;
import java.util.List;

public class JcPlayerView {
    private List<JcAudio> playlist;
    private JcPlayerManagerListener listener;
    private MediaPlayer mediaPlayer;
    private JcAudio currentAudio;
    private boolean paused;

    /**
     * The context is ignored here; the library's view builds its player controls from it.
     */
    public JcPlayerView(Context context) {
    }

    public void initPlaylist(List<JcAudio> playlist, JcPlayerManagerListener listener) {
        this.playlist = playlist;
        this.listener = listener;
    }

    public List<JcAudio> getMyPlaylist() {
        return playlist;
    }

    public JcAudio getCurrentAudio() {
        return currentAudio;
    }

    /**
     * No progress updates are run here, so onTimeChanged is never called; the library reports the
     * playing position to the listener while audio plays.
     */
    public void playAudio(JcAudio audio) {
        kill();
        currentAudio = audio;
        JcStatus status = new JcStatus(audio);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(player -> {
            player.start();
            listener.onPreparedAudio(status);
            listener.onPlaying(status);
        });
        mediaPlayer.setOnCompletionListener(player -> {
            listener.onCompletedAudio();
            next();
        });
        mediaPlayer.setOnErrorListener((player, what, extra) -> {
            listener.onJcpError(new IOException(audio.getPath()));
            return true;
        });
        try {
            mediaPlayer.setDataSource(audio.getPath());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            listener.onJcpError(e);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            paused = true;
            listener.onPaused(new JcStatus(currentAudio));
        }
    }

    public void continueAudio() {
        if (paused) {
            mediaPlayer.start();
            paused = false;
            listener.onContinueAudio(new JcStatus(currentAudio));
        }
    }

    public void next() {
        move(1);
    }

    public void previous() {
        move(-1);
    }

    private void move(int step) {
        int index = playlist == null ? -1 : playlist.indexOf(currentAudio) + step;
        if (index >= 0 && index < playlist.size()) {
            playAudio(playlist.get(index));
        }
    }

    public void kill() {
        paused = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            listener.onStopped(new JcStatus(currentAudio));
        }
    }
}
