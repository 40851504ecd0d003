/*
 * Exercises AudioPlayerService directly, without an activity. Before each test, chapter 3 of a
 * 5-chapter book 43 is already playing. Each test then sends a control action through
 * onStartCommand and checks the service's player, the current title, or notification 7.
 * service.player is the JcPlayerView stub, whose title reads "<book> - Sura ya <n>".
 */
package tz.co.wadau.bibiliatakatifu.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import tz.co.wadau.bibiliatakatifu.R;
import tz.co.wadau.bibiliatakatifu.model.Chapter;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerServiceTest {
    private AudioPlayerService service;

    @Before
    public void playChapterThree() {
        // Each source lasts 60 s and takes 10 ms to prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 10));
        service = Robolectric.buildService(AudioPlayerService.class).create().get();
        service.playChapterAudio(new Chapter(43, "Yohana", 5, 3));
        // Exactly the 10 ms preparation delay, so the prepared callback has started playback
        // before any test runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private Notification notification() {
        return shadowOf(service.getSystemService(NotificationManager.class)).getNotification(7);
    }

    private void send(String action) {
        // Delivers an action Intent by calling onStartCommand directly, with flags 0 and start id
        // 1.
        service.onStartCommand(new Intent(action), 0, 1);
    }

    private String currentTitle() {
        return service.player.getCurrentAudio().getTitle();
    }

    @Test
    public void playsTheChapterAndShowsItInTheNotification() {
        assertTrue(service.player.isPlaying());
        assertEquals("Yohana - Sura ya 3", currentTitle());
        Bundle extras = notification().extras;
        assertEquals("Yohana", extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Yohana - Sura ya 3", extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void playPauseSwapsTheNotificationAction() {
        send(AudioPlayerService.ACTION_PLAY_PAUSE);
        assertTrue(service.player.isPaused());
        // actions[1] is the play/pause action; its title shows what the next press will do.
        assertEquals("Play", notification().actions[1].title.toString());
        send(AudioPlayerService.ACTION_PLAY_PAUSE);
        assertTrue(service.player.isPlaying());
        assertEquals("Pause", notification().actions[1].title.toString());
    }

    @Test
    public void nextAndPreviousMoveAlongTheBook() {
        // The stub sets currentAudio as soon as playAudio is called, so titles change without
        // idling the looper: 3 becomes 4, then two steps back give 2.
        send(AudioPlayerService.ACTION_SKIP_TO_NEXT);
        assertEquals("Yohana - Sura ya 4", currentTitle());
        send(AudioPlayerService.ACTION_SKIP_TO_PREVIOUS);
        send(AudioPlayerService.ACTION_SKIP_TO_PREVIOUS);
        assertEquals("Yohana - Sura ya 2", currentTitle());
    }

    @Test
    public void stopPausesAndEndsTheService() {
        send(AudioPlayerService.ACTION_STOP_SERVICE);
        assertTrue(service.player.isPaused());
        // Stopping must take the service out of the foreground and have it call stopSelf.
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void chapterBeyondTheBookIsRefused() {
        // Chapter 6 is past the book's 5 chapters, so the service shows a toast instead of
        // playing.
        service.playChapterAudio(new Chapter(43, "Yohana", 5, 6));
        assertEquals(service.getString(R.string.cannot_add_audio_to_play_list), ShadowToast.getTextOfLatestToast());
    }
}
