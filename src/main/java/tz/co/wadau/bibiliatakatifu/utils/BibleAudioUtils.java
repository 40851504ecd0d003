/*
 * Fetches and unpacks per-book audio archives. downloadBookAudio queues a zip download into
 * <external files>/audio/<book>.zip and returns the DownloadManager id. shouldDownloadBookAudio is
 * called later. If the zip is present, it extracts the zip beside itself and deletes it. Otherwise
 * it compares the number of files in audio/<book> against the chapter count. The result is the
 * folder layout that AudioPlayerService reads its mp3 paths from.
 */
package tz.co.wadau.bibiliatakatifu.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import tz.co.wadau.bibiliatakatifu.R;

public class BibleAudioUtils {
    public static long downloadBookAudio(Context context, int book, String name) {
        String audioPath = context.getExternalFilesDir(null) + "/audio";
        // mkdir creates only the last level, audio. Its result is ignored, so a folder that
        // already exists is fine.
        new File(audioPath).mkdir();
        // The archive address is built from the book number.
        Uri uri = Uri.parse("http://www.wordproaudio.net/bibles/app/audio/5_" + book + ".zip");
        File destinationFile = new File(audioPath + "/" + book + ".zip");
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(context.getString(R.string.app_name))
                .setDescription("Inapakua sauti ya Kitabu cha " + name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDestinationUri(Uri.fromFile(destinationFile))
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true);

        DownloadManager downloadManager =
                (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Toast.makeText(context, R.string.downloading_chapter_audio_please_wait,
                Toast.LENGTH_LONG).show();
        // Shows the toast, then returns the enqueue id so the caller can track when the download
        // finishes.
        return downloadManager.enqueue(request);
    }

    /**
     * Returns true when the caller should download. A zip that extracts cleanly returns false
     * without checking the file count. With no zip and 28 chapters, 28 files give false and 27 or
     * 29 give true.
     */
    public static boolean shouldDownloadBookAudio(Context context, int book, int numberOfChapters) {
        String bookAudioFolder = context.getExternalFilesDir(null) + "/audio/" + book;
        String bookAudioFolderZip = bookAudioFolder + ".zip";
        File audioFolder = new File(bookAudioFolder);
        File audioFolderZip = new File(bookAudioFolderZip);
        boolean downloadRequired = false;
        boolean zipFileExists = audioFolderZip.exists();

        if(zipFileExists) {
            // A finished download is extracted next to the zip, then the zip is removed
            try {
                // Extraction targets the parent audio folder, so entries are expected to carry
                // their "<book>/" prefix. This mkdirs makes sure the book folder exists anyway.
                audioFolder.mkdirs();
                ZipFile zipFile = new ZipFile(audioFolderZip);
                File extractFolder = audioFolder.getParentFile();
                for (FileHeader header : zipFile.getFileHeaders()) {
                    // Entries whose path resolves outside the audio folder, for example one
                    // starting with "../", are skipped.
                    if (isInsideFolder(extractFolder, header.getFileName())) {
                        zipFile.extractFile(header, extractFolder.getPath());
                    }
                }
                audioFolderZip.delete();
            } catch (Exception e) {
                e.printStackTrace();
                // On any extraction error, the zip is deleted and true is returned, so a fresh
                // download replaces it.
                audioFolderZip.delete();
                downloadRequired = true;
            }
        } else {
            if(audioFolder.exists()) {
                File[] files = audioFolder.listFiles();
                // listFiles returns null on an I/O error or when the path is not a directory, and
                // both cases count as needing a download.
                if(files == null) {
                    downloadRequired = true;
                } else {
                    // The count includes every file in the folder, not only mp3s.
                    if(files.length != numberOfChapters) {
                        downloadRequired = true;
                    }
                }
            } else {
                downloadRequired = true;
            }
        }
        return downloadRequired;
    }

    /**
     * Compares canonical paths so "." and ".." segments are resolved. The trailing separator stops
     * a sibling such as audio2/x from matching the base audio/.
     */
    private static boolean isInsideFolder(File folder, String entryName) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return new File(folder, entryName).getCanonicalPath().startsWith(base);
    }
}
