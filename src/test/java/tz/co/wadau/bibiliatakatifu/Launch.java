/*
 * Runs the app under Robolectric as a command-line launcher and prints what the user would see.
 * The system properties book (default 1) and chapter (default "1") choose what to play. The media
 * provider accepts only files that really exist in that book's folder. When play asks for a
 * download and -Dzip names an archive, that file is copied to the download's destination and play
 * is pressed again. Finally it prints any new toast, notification 7's title and text, and the
 * titles of its actions.
 */
package tz.co.wadau.bibiliatakatifu;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import tz.co.wadau.bibiliatakatifu.service.AudioPlayerService;

// Starts the app under Robolectric, doing the phone's part, and prints what a user sees (README).
@RunWith(RobolectricTestRunner.class)
public class Launch {
    private BibleActivity activity;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Integer.getInteger reads the JVM property -Dbook and falls back to 1 when it is missing
        // or not a number.
        int book = Integer.getInteger("book", 1);
        File bookAudio = new File(app.getExternalFilesDir(null), "audio/" + book);
        // The phone's decoder: each of the book's audio files that exists plays for a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // listFiles returns null while the book folder does not exist; the loop then does
            // nothing and the source gets no media info.
            File[] files = bookAudio.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                // The shadow player keys its media by DataSource, so each path is converted before
                // comparing.
                if (DataSource.toDataSource(files[i].getPath()).equals(source)) {
                    // 60-second duration and 100 ms preparation delay.
                    return new ShadowMediaPlayer.MediaInfo(60_000, 100);
                }
            }
            return null;
        });
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        activity = Robolectric.buildActivity(BibleActivity.class).setup().get();
        activity.books.setSelection(book - 1);
        activity.chapterNumber.setText(System.getProperty("chapter", "1"));
        pressPlay();

        DownloadManager.Request download = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0);
        String zip = System.getProperty("zip");
        // download is null when the first press played instead of enqueuing a request. zip is the
        // -Dzip path. The copy stands in for the finished download, and on the next press
        // BibleAudioUtils finds a complete zip, which BibleAudioUtilsTest shows being unpacked and
        // removed.
        if (download != null && zip != null) {
            // The phone's DownloadManager, from a local file instead of the network
            Files.copy(Path.of(zip), Path.of(shadowOf(download).getDestination().getPath()));
            pressPlay();
        }

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7);
        System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        for (Notification.Action action : notification.actions) {
            System.out.println("Action: " + action.title);
        }
    }

    private void pressPlay() {
        // The toast count is taken before the click so that only a toast raised by this press is
        // printed.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.play).performClick();
        // One second of looper time covers the 100 ms preparation delay, so the prepared callback
        // has started playback before anything is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
