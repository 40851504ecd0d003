/*
 * Lets the user pick a book and type a chapter number, then plays that chapter's audio through
 * AudioPlayerService or first starts downloading the whole book's audio. onCreate fills the book
 * spinner, sets up the interstitial ad, and both starts and binds the service. onServiceConnected
 * stores the service reference that play uses later. play shows a loaded ad while the static flag
 * allows it, refuses an empty chapter field with a toast, asks BibleAudioUtils whether the book is
 * already on the device, and then either downloads the book or hands a Chapter to the service.
 */
package tz.co.wadau.bibiliatakatifu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import tz.co.wadau.bibiliatakatifu.model.Chapter;
import tz.co.wadau.bibiliatakatifu.service.AudioPlayerService;
import tz.co.wadau.bibiliatakatifu.utils.AdManager;
import tz.co.wadau.bibiliatakatifu.utils.BibleAudioUtils;

public class BibleActivity extends Activity implements ServiceConnection {
    /**
     * Static and public so ad code outside this class can clear it. AdManagerTest shows that
     * displaying an ad sets it false, and while it stays false play shows no ad.
     */
    public static boolean SHOW_AD_WHEN_LOADED = true;
    AudioPlayerService audioPlayerService;
    Spinner books;
    EditText chapterNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bible);
        books = findViewById(R.id.books);
        books.setAdapter(ArrayAdapter.createFromResource(this, R.array.book_names,
                android.R.layout.simple_spinner_item));
        chapterNumber = findViewById(R.id.chapter);
        findViewById(R.id.play).setOnClickListener(view -> play());

        AdManager.initialize(this);
        AdManager.createInterstitialAd(this);

        Intent intent = new Intent(this, AudioPlayerService.class);
        // Starting the service as well as binding it keeps the service running after onDestroy
        // unbinds it, so playback can outlive the activity.
        startService(intent);
        bindService(intent, this, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(this);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must be the service's own AudioPlayerServiceBinder, or this cast throws.
        audioPlayerService = ((AudioPlayerService.AudioPlayerServiceBinder) binder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        audioPlayerService = null;
    }

    private void play() {
        if (SHOW_AD_WHEN_LOADED && AdManager.getAd().isReady()) {
            AdManager.getAd().showAd();
        }
        String number = chapterNumber.getText().toString();
        if (number.isEmpty()) {
            Toast.makeText(this, R.string.chapter_number, Toast.LENGTH_SHORT).show();
            return;
        }
        // Spinner positions start at 0 and book numbers start at 1. Position 30 gives book 31,
        // which BibleActivityTest plays as Obadia. book_chapters must list chapter counts in the
        // same order as book_names.
        int book = books.getSelectedItemPosition() + 1;
        String name = books.getSelectedItem().toString();
        int chapters = getResources().getIntArray(R.array.book_chapters)[book - 1];
        // A book whose audio is not yet complete on the device is downloaded whole; the typed
        // chapter is not used in that branch.
        if (BibleAudioUtils.shouldDownloadBookAudio(this, book, chapters)) {
            BibleAudioUtils.downloadBookAudio(this, book, name);
        } else {
            audioPlayerService.playChapterAudio(new Chapter(book, name, chapters, Integer.parseInt(number)));
        }
    }
}
