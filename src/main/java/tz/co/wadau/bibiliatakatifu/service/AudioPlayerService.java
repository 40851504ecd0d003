/*
 * Plays a Bible book's chapter audio through JcPlayerView inside a foreground service, and keeps
 * an ongoing media notification in step with playback. A bound client calls playChapterAudio,
 * which builds a playlist with one mp3 per chapter of the book and starts the requested chapter.
 * Notification buttons send PendingIntents back to this same service. onStartCommand passes them
 * to handleIntentAction, which toggles playback, skips or stops. Player callbacks rebuild the
 * whole notification and repost it under one id, so it replaces the one posted by startForeground.
 * bookName is shared state: playChapterAudio sets it and every rebuild reads it.
 */
package tz.co.wadau.bibiliatakatifu.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.example.jean.jcplayer.JcPlayerManagerListener;
import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.view.JcPlayerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import tz.co.wadau.bibiliatakatifu.BibleActivity;
import tz.co.wadau.bibiliatakatifu.R;
import tz.co.wadau.bibiliatakatifu.model.Book;
import tz.co.wadau.bibiliatakatifu.model.Chapter;

public class AudioPlayerService extends Service {
    public static final String TAG = "AudioPlayerService";
    /**
     * These strings are the Intent actions on the notification PendingIntents, and
     * handleIntentAction matches these exact values.
     */
    public static final String ACTION_PLAY_PAUSE = "tz.co.wadau.bibiliatakatifu.play_pause";
    public static final String ACTION_STOP_SERVICE = "tz.co.wadau.bibiliatakatifu.stop_service";
    public static final String ACTION_SKIP_TO_NEXT = "tz.co.wadau.bibiliatakatifu.skip_to_next";
    public static final String ACTION_SKIP_TO_PREVIOUS = "tz.co.wadau.bibiliatakatifu.skip_to_previous";
    /**
     * startForeground and every notify call use this one id, so each update replaces the same
     * notification instead of adding another.
     */
    private static final int ONGOING_NOTIFICATION_ID = 7;
    /**
     * The channel created under this id has its sound set to null, so the frequent notification
     * rebuilds during playback stay quiet.
     */
    private static final String SILENT_CHANNEL_ID = "silent_channel_id";
    private final IBinder binder = new AudioPlayerServiceBinder();
    private ServiceHandler serviceHandler;
    JcPlayerView player;
    /**
     * Stays empty until playChapterAudio sets it, and is used as the notification title on every
     * rebuild.
     */
    String bookName = "";
    NotificationManager notificationManager;
    /**
     * Reassigned on each getAudioPlayerNotificationBuilder call, so updateTogglePlayAction can put
     * the same intent back into action slot 1 with a different icon.
     */
    PendingIntent playPausePendingIntent;
    private Looper serviceLooper;
    /**
     * Registered through initPlaylist, and its callbacks keep the notification text and the
     * play/pause button in step with the player.
     */
    JcPlayerManagerListener playerManagerListener = new JcPlayerManagerListener() {
        @Override
        public void onPreparedAudio(JcStatus jcStatus) {
            // The title has the form "<book> - Sura ya N", as createBookPlayList builds it.
            updateNotificationTitleAndContents(jcStatus.getJcAudio().getTitle());
            Log.d(TAG, "onPreparedAudio audio");
        }

        @Override
        public void onCompletedAudio() {
            Log.d(TAG, "onCompletedAudio audio");
        }

        @Override
        public void onPaused(JcStatus jcStatus) {
            // When paused, the button switches to Play. onContinueAudio below switches it back to
            // Pause.
            updateTogglePlayAction(false);
            Log.d(TAG, "onPaused audio");
        }

        @Override
        public void onContinueAudio(JcStatus jcStatus) {
            updateTogglePlayAction(true);
            Log.d(TAG, "onContinueAudio audio");
        }

        @Override
        public void onPlaying(JcStatus jcStatus) {
            Log.d(TAG, "onPlaying audio");
        }

        @Override
        public void onTimeChanged(JcStatus jcStatus) {

        }

        @Override
        public void onStopped(JcStatus jcStatus) {
            Log.d(TAG, "onStopped audio");
        }

        @Override
        public void onJcpError(Throwable throwable) {
            Log.d(TAG, "onJcpError");
        }
    };

    /**
     * Runs on the background HandlerThread. The messages from onStartCommand are only logged here.
     */
    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "Service onHandleMessage()");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "Service onCreate()");

        // The player is created here, before any client binds, so both playChapterAudio and the
        // notification actions can use it.
        player = new JcPlayerView(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // On API 26+ the channel must exist before startForeground posts a notification on it.
        createSilentNotificationChannel();
        // The service goes to the foreground at once. Its first notification shows the placeholder
        // "Kitabu"/"Sura" until playback fills in real text.
        startForeground(ONGOING_NOTIFICATION_ID, getAudioPlayerNotificationBuilder().build());

        // serviceHandler needs this thread's looper. onDestroy quits that looper, which ends the
        // thread.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        serviceLooper = thread.getLooper();
        serviceHandler = new ServiceHandler(serviceLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification actions always carry an action string. A start intent without one is handed
        // to serviceHandler, keyed by startId.
        if(intent.getAction() != null) {
            handleIntentAction(intent);
        } else {
            Message msg = serviceHandler.obtainMessage();
            msg.arg1 = startId;
            serviceHandler.sendMessage(msg);
            Log.d(TAG, "Service starting onScartCommand()");
        }
        // After the process is killed, the system does not recreate the service until it is
        // explicitly started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Releases the player first, then stops the background looper.
        player.kill();
        serviceLooper.quit();
        Log.d(TAG, "Service done");
    }

    private void createSilentNotificationChannel() {
        // Channels exist only from Android O. On older versions the builder ignores the channel
        // id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel silentChannel = new NotificationChannel(
                    SILENT_CHANNEL_ID,
                    "Biblia Takatifu",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            silentChannel.setDescription("Biblia Takatifu na sauti");
            silentChannel.setSound(null, null);
            silentChannel.setShowBadge(false);

            notificationManager.createNotificationChannel(silentChannel);
        }
    }

    /**
     * Builds a fresh builder on every call. Actions are indexed 0 previous, 1 play/pause, 2 next,
     * 3 close, and only the first three appear in the compact view. Each PendingIntent gets its
     * own request code, 0 to 3. If the notification is removed, the delete intent sends the stop
     * action.
     */
    private NotificationCompat.Builder getAudioPlayerNotificationBuilder() {
        Intent notificationIntent = new Intent(this, BibleActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        PendingIntent skipPreviousPendingIntent =
                createPendingIntentForAction(0, ACTION_SKIP_TO_PREVIOUS);
        playPausePendingIntent = createPendingIntentForAction(1, ACTION_PLAY_PAUSE);
        PendingIntent skipNextPendingIntent =
                createPendingIntentForAction(2, ACTION_SKIP_TO_NEXT);
        PendingIntent stopPendingIntent =
                createPendingIntentForAction(3, ACTION_STOP_SERVICE);

        return new NotificationCompat.Builder(this, SILENT_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_action_play)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setDeleteIntent(stopPendingIntent)
                .addAction(R.drawable.ic_previous, "Previous",
                        skipPreviousPendingIntent)
                .addAction(R.drawable.ic_pause, "Pause", playPausePendingIntent)
                .addAction(R.drawable.ic_next, "Next", skipNextPendingIntent)
                .addAction(R.drawable.ic_close, "Pause", stopPendingIntent)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0, 1, 2))
                .setOngoing(true)
                .setContentTitle("Kitabu")
                .setContentText("Sura");
    }

    private void handleIntentAction(Intent intent) {
        // Callers reach this only with a non-null action. An unknown action matches no case and
        // does nothing.
        switch (Objects.requireNonNull(intent.getAction())) {
            case ACTION_PLAY_PAUSE:
                togglePlay();
                break;
            case ACTION_SKIP_TO_NEXT:
                player.next();
                break;
            case ACTION_SKIP_TO_PREVIOUS:
                player.previous();
                break;
            case ACTION_STOP_SERVICE:
                Log.d(TAG, "Auto kill the process");
                // Pauses first, then drops the foreground notification and stops the service.
                // onDestroy then kills the player.
                player.pause();
                stopForeground(true);
                stopSelf();
                break;
        }
    }

    /**
     * Starts the first track of the current playlist. If no playlist has been set, it only shows a
     * toast.
     */
    private void play() {
        if(player.getMyPlaylist() != null) {
            JcAudio firstSong = player.getMyPlaylist().get(0);
            player.playAudio(firstSong);
        } else {
            Toast.makeText(this, "Can't play audio", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Three states: a playing track is paused, a paused track resumes from its position, and
     * anything else starts from the first track.
     */
    private void togglePlay() {
        if(player.isPlaying()) {
            player.pause();
        } else {
            if(player.isPaused()) {
                player.continueAudio();
            } else {
                play();
            }
        }
    }

    /**
     * Loops over chapters 1 to totalChapters. For book 1, chapter 3 becomes <external
     * files>/audio/1/3.mp3 with the title "<name> - Sura ya 3". This is the layout BibleAudioUtils
     * extracts into. Whether the file exists is not checked here.
     */
    private List<JcAudio> createBookPlayList(Book book) {
        List<JcAudio> playList = new ArrayList<>();
        int totalChapters = book.getTotalChapters();
        for(int ch = 1; ch <= totalChapters; ch++) {
            String audioPath =
                    getExternalFilesDir(null) + "/audio/"
                            + book.getNumber() + "/" + ch + ".mp3";

            playList.add(JcAudio.createFromFilePath(book.getName() + " - Sura ya " + ch, audioPath));
        }

        return playList;
    }

    /**
     * The playlist covers the whole book, so next and previous move between chapters. Playback
     * jumps to index chapter.getNumber() - 1, so chapter 1 maps to index 0.
     */
    public void playChapterAudio(Chapter chapter) {
        Book book = new Book();
        book.setName(chapter.getBookName());
        book.setNumber(chapter.getBookNumber());
        book.setChapters(chapter.getTotalChapters());

        // Set before playback starts, so the player callbacks already title the notification with
        // the new book.
        bookName = book.getName();

        List<JcAudio> playList = createBookPlayList(book);
        try {
            // Replaces any earlier playlist and registers the listener again on every call.
            player.initPlaylist(playList, playerManagerListener);

            if(player.getMyPlaylist() != null) {
                JcAudio chapterAudio = player.getMyPlaylist().get(chapter.getNumber() - 1);
                player.playAudio(chapterAudio);
                // Updates the notification right away instead of waiting for onPreparedAudio.
                updateNotificationTitleAndContents(chapterAudio.getTitle());
            }
        } catch (Exception ex) {
            Toast.makeText(this,
                    getString(R.string.cannot_add_audio_to_play_list),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Rebuilds the notification from scratch, then swaps the action at index 1, the play/pause
     * slot in the builder's action order. Both branches set the same text. Only the icon and label
     * differ.
     */
    private void updateTogglePlayAction(boolean showPause) {
        NotificationCompat.Builder builder = getAudioPlayerNotificationBuilder();
        if(showPause) {
            if(player.getCurrentAudio() != null) {
                builder.setContentTitle(bookName).
                        setContentText(player.getCurrentAudio().getTitle());
            }
            builder.mActions.set(1, new NotificationCompat.Action(R.drawable.ic_pause,"Pause",
                    playPausePendingIntent));
        } else {
            if(player.getCurrentAudio() != null) {
                builder.setContentTitle(bookName).
                        setContentText(player.getCurrentAudio().getTitle());
            }
            builder.mActions.set(1, new NotificationCompat.Action(R.drawable.ic_play,"Play",
                    playPausePendingIntent));
        }
        notificationManager.notify(ONGOING_NOTIFICATION_ID, builder.build());
    }

    private void updateNotificationTitleAndContents(String title) {
        NotificationCompat.Builder builder = getAudioPlayerNotificationBuilder();
        builder.setContentTitle(bookName).
                setContentText(title);
        notificationManager.notify(ONGOING_NOTIFICATION_ID, builder.build());
    }

    /**
     * The intent targets this service, so a tap arrives in onStartCommand carrying the action.
     * FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates its extras.
     */
    private PendingIntent createPendingIntentForAction(int requestCode, String action) {
        Intent actionIntent = new Intent(this, AudioPlayerService.class);
        actionIntent.setAction(action);
        return PendingIntent.getService(this, requestCode, actionIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * onBind returns this binder. A client in the same process calls getService and then calls
     * playChapterAudio directly.
     */
    public class AudioPlayerServiceBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }
}
