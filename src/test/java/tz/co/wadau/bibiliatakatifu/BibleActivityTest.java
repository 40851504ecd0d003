/*
 * Drives BibleActivity end to end against a real AudioPlayerService that Robolectric creates and
 * registers as the bind target. It stores one fake chapter file for book 31 so that book counts as
 * already downloaded. It then checks three outcomes in turn: the toast for an empty chapter field,
 * the playback notification for Obadia chapter 1, and a download request for book 32, which has no
 * folder.
 */
package tz.co.wadau.bibiliatakatifu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import tz.co.wadau.bibiliatakatifu.service.AudioPlayerService;

@RunWith(RobolectricTestRunner.class)
public class BibleActivityTest {
    @Test
    public void playPlaysTheChosenChapterOrDownloadsTheBook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every data source reports a 60-second duration and a preparation delay of 0 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        // Without this registration, bindService in onCreate would never deliver the binder, and
        // audioPlayerService would stay null.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        // Obadia has one chapter, so this single file makes its file count match and no download
        // is requested.
        File obadia = new File(app.getExternalFilesDir(null), "audio/31");
        obadia.mkdirs();
        new File(obadia, "1.mp3").createNewFile();
        BibleActivity activity = Robolectric.buildActivity(BibleActivity.class).setup().get();

        activity.findViewById(R.id.play).performClick();
        assertEquals(app.getString(R.string.chapter_number), ShadowToast.getTextOfLatestToast());

        activity.books.setSelection(30);
        activity.chapterNumber.setText("1");
        activity.findViewById(R.id.play).performClick();
        // Idling the main looper runs the player's prepared callback, which starts playback and
        // lets notification 7 be posted.
        shadowOf(getMainLooper()).idle();
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("Obadia - Sura ya 1", notification.extras.getString(Notification.EXTRA_TEXT));

        // Position 31 is book 32, which has no folder. The chapter text "1" from the previous step
        // stays in place, so the click passes the empty-field check.
        activity.books.setSelection(31);
        activity.findViewById(R.id.play).performClick();
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0);
        // The book's zip is downloaded into the audio folder next to the numbered book folders:
        // audio/32.zip.
        assertEquals(Uri.fromFile(new File(obadia.getParent(), "32.zip")), shadowOf(request).getDestination());
    }
}
