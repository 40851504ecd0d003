/*
 * Checks BibleAudioUtils.shouldDownloadBookAudio against files under getExternalFilesDir/audio. A
 * complete <book>.zip is unpacked there and deleted, and an entry that points outside the folder
 * is not written. A partly written zip is deleted and reported as still needing a download. A book
 * folder needs a download exactly when its file count differs from the chapter count.
 */
package tz.co.wadau.bibiliatakatifu.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BibleAudioUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File audio = new File(context.getExternalFilesDir(null), "audio");

    @Test
    public void finishedZipIsUnpackedInsideTheAudioFolderAndRemoved() throws Exception {
        audio.mkdirs();
        File zip = new File(audio, "43.zip");
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (String entry : new String[]{"43/1.mp3", "../outside.mp3"}) {
                ZipParameters parameters = new ZipParameters();
                parameters.setFileNameInZip(entry);
                zipFile.addStream(new ByteArrayInputStream(new byte[]{1}), parameters);
            }
        }
        assertFalse(BibleAudioUtils.shouldDownloadBookAudio(context, 43, 1));
        assertTrue(new File(audio, "43/1.mp3").exists());
        assertFalse(zip.exists());
        assertFalse(new File(audio.getParentFile(), "outside.mp3").exists());
    }

    @Test
    public void partlyWrittenZipIsRemovedAndDownloadedAgain() throws Exception {
        audio.mkdirs();
        File zip = new File(audio, "43.zip");
        // Only the two bytes "PK" are written, so the archive is incomplete and cannot be read.
        Files.write(zip.toPath(), new byte[]{'P', 'K'});
        assertTrue(BibleAudioUtils.shouldDownloadBookAudio(context, 43, 1));
        assertFalse(zip.exists());
    }

    @Test
    public void folderNeedsDownloadOnlyWhenItsFileCountDiffers() throws Exception {
        File book = new File(audio, "8");
        // Book 8 has no folder yet, so it needs a download.
        assertTrue(BibleAudioUtils.shouldDownloadBookAudio(context, 8, 1));
        book.mkdirs();
        new File(book, "1.mp3").createNewFile();
        assertFalse(BibleAudioUtils.shouldDownloadBookAudio(context, 8, 1));
        // One file against 4 chapters counts as incomplete.
        assertTrue(BibleAudioUtils.shouldDownloadBookAudio(context, 8, 4));
    }
}
