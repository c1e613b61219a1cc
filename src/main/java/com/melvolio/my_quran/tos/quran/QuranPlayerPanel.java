/*
 * Plays one translation audio file from external storage inside player_layout, with play/pause,
 * stop, seek and 500 ms step controls. bindToActivity must run first. It shows this layout, hides
 * the other player layout, replaces the class-wide static MediaPlayer with a new one and wires
 * play and stop. It then calls initPlayer, which loads the file named by AppConfig's folder and
 * title, shows its total length, wires the seek and step controls and starts playback. Two
 * Runnables poll the player every 100 ms to move the seek bar, and timeUpdater also moves the
 * elapsed label. Each stops once the layout is hidden or a newer binding has replaced the static
 * player, and playback start and end are reported to VersesListActivity2 through setEdgeMode.
 */
package com.melvolio.my_quran.tos.quran;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.SalatTimeApplication;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.my_quran.helpers.TextPassthrough;
import com.melvolio.salattime.india.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class QuranPlayerPanel {

    /**
     * Static so that the static stopAndHide can hide it; each bindToActivity call overwrites it
     * with the activity's player_layout view.
     */
    public static View playerLayout;
    public static View playerLayoutWithoutTranslation;
    /**
     * One player shared by every instance of this class; bindToActivity releases the previous one
     * and installs a new one.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * The player this instance created; the polling Runnables compare it with the static field and
     * stop once another binding has replaced it.
     */
    private MediaPlayer boundPlayer;
    float volumeLeft = 1, volumeRight = 1;
    static ImageView playButton;
    private SeekBar seekBar;
    private TextView durationView;
    /**
     * Position in milliseconds as last read by play, togglePlayPause or seekBarUpdater; rewind
     * steps back from this value.
     */
    private double currentPosition = 0.0;
    /**
     * Reset to 0 by initPlayer and set to 1 the first time play or togglePlayPause sets the seek
     * bar maximum.
     */
    public static int durationInitialized ;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds this object, so the
     * panel must be constructed on a thread that has one, such as the main thread.
     */
    private Handler progressHandler = new Handler();
    private int forwardStepMs = 500;
    private int backwardStepMs = 500;
    private ImageView backwardButton, forwardButton, playControl, stopButton;
    /**
     * togglePlayPause reads this to choose between pausing and resuming.
     */
    private boolean playing = true;
    private Activity activity;
    private TextView titleView;
    private TextView timeView;

    @SuppressLint("ClickableViewAccessibility")
    private void initPlayer() {

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Per-track state is reset so that a new binding starts from position zero and sets the
        // seek bar maximum again.
        playing = true;
        currentPosition = 0.0;
        duration = 0.0;
        durationInitialized = 0;
        volumeLeft = 1;
        volumeRight = 1;

        // Set true while the panel is active. stopAndHide() and completion set it back to false.
        AppConfig.downloadInProgress = true;


        // The seek bar and play icon are looked up here, so they exist before play() and the
        // listeners below use them.
        seekBar = (SeekBar) playerLayout.findViewById(R.id.seekBar1);
        playButton = (ImageView) playerLayout.findViewById(R.id.play);
        mediaPlayer.setVolume(volumeLeft, volumeRight);

        try {

            try {
                // An IOException from loading reaches this catch. The panel is then hidden and
                // playback is not started.
                loadAudio(Environment.getExternalStorageDirectory() + "/Quran_APP/TRANSLATION/" + AppConfig.translationFolder + "/" + AppConfig.currentTitle);
            } catch (IOException e) {
                e.printStackTrace();
                stopAndHide();
                return;
            }

            // Length in milliseconds, read after loadAudio has prepared the file.
            duration = (double) mediaPlayer.getDuration();


            timeView = (TextView) playerLayout.findViewById(R.id.tv_time);
            timeView.setTypeface(SalatTimeApplication.getInstance().getTypeface());
            // Total length as mm:ss, each part padded to two digits
            String minutes = String.valueOf(TimeUnit.MILLISECONDS.toMinutes((long) duration));
            String seconds = String.valueOf(TimeUnit.MILLISECONDS.toSeconds((long) duration) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration)));
            // For 125000 ms, minutes is "2" and seconds is 125 - 120 = "5", so hms becomes
            // "02:05"; minutes of three or more digits are kept whole.
            String hms = String.format("%s:%s",
                    minutes.length() <= 1 ? "0" + minutes : minutes,
                    seconds.length() <= 1 ? "0" + seconds : seconds
            );

            timeView.setText(TextPassthrough.passTextAlt(
                    AppUtils.localizeDigits(hms)
            ));
            durationView = (TextView) playerLayout.findViewById(R.id.tv_time_duration);
            durationView.setTypeface(SalatTimeApplication.getInstance().getTypeface());
            // The seek bar counts in milliseconds, so its progress can be passed straight to
            // seekTo.
            seekBar.setMax((int) duration);


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar sekarBar, int progress,
                    boolean fromUser) {
                // setProgress calls from the polling Runnables also fire this callback; filtering
                // on fromUser stops the player from being sought to its own position every 100 ms.
                if (fromUser) {
                    int seekTo = progress;

                    mediaPlayer.seekTo(seekTo);
                }
            }
        });


        mediaPlayer.setOnCompletionListener(mp -> {
            onPlaybackCompleted(mp);

        });

        // prepare() in loadAudio runs synchronously, so the player can be started right away.
        play();


        // Only the up event schedules a 500 ms step back after 200 ms. Returning true consumes
        // every event.
        backwardButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                new Handler().postDelayed(() -> rewind(), 200);
            }
            return true;
        });

        // Acts only on release: 200 ms later it jumps 500 ms past latestPosition, which
        // timeUpdater and togglePlayPause keep current.
        forwardButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The step may not pass the end: with duration 10000 and latestPosition
                        // 9600, 9600 + 500 = 10100 is too far, so nothing happens.
                        if (latestPosition + forwardStepMs <= duration) {
                            latestPosition += forwardStepMs;
                            mediaPlayer.seekTo((int) latestPosition);

                        }
                    }
                }, 200);
                return true;
            }

        });

    }
    /**
     * Position in milliseconds kept by timeUpdater, togglePlayPause and the prepared listener; the
     * forward step reads and advances it.
     */
    private double latestPosition = 0.0;
    /**
     * Track length in milliseconds; it stays 0 until initPlayer or play reads it from the player.
     */
    private double duration = 0.0;
    private Handler updateHandler = new Handler();
    // Refreshes the seek bar and the elapsed time label every 100 ms
    private Runnable timeUpdater = new Runnable() {
        public void run() {
            // Ends the chain without reposting once the layout is hidden or a later bindToActivity
            // call has replaced the static player.
            if (mediaPlayer != boundPlayer || playerLayout.getVisibility() != View.VISIBLE) return;
            latestPosition = (double) mediaPlayer.getCurrentPosition();
            seekBar.setProgress((int) latestPosition);
            // Holds the elapsed position, truncated to whole milliseconds.
            double timeRemaining = (long) latestPosition;


            if (Build.VERSION.SDK_INT >= 9) {
                String hms = String.format("%s:%s",
                        String.valueOf(TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining)),
                        String.valueOf((TimeUnit.MILLISECONDS.toSeconds((long) timeRemaining) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining))))
                );
                // Pads each part to two digits: 65432 ms gives "1:5" above and "01:05" here.
                String hmsFixed = String.format("%s:%s",
                        hms.split(":")[0].length() > 1 ? hms.split(":")[0] : "0" + hms.split(":")[0],
                        hms.split(":")[1].length() > 1 ? hms.split(":")[1] : "0" + hms.split(":")[1]

                );

                durationView.setText(TextPassthrough.passTextAlt(
                        AppUtils.localizeDigits(hmsFixed)
                ));
            }
            updateHandler.postDelayed(this, 100);
        }
    };

    /**
     * Keeps currentPosition and the seek bar current every 100 ms, so rewind steps from a fresh
     * position.
     */
    private Runnable seekBarUpdater = new Runnable() {
        public void run() {
            if (mediaPlayer != boundPlayer || playerLayout.getVisibility() != View.VISIBLE) return;
            currentPosition = (double) mediaPlayer.getCurrentPosition();
            seekBar.setProgress((int) currentPosition);
            progressHandler.postDelayed(this, 100);
        }
    };

    /**
     * Hides the layout even when nothing is playing; the play icon is made clickable again only
     * when a running player was stopped.
     */
    public static void stopAndHide() {
        playerLayout.setVisibility(View.GONE);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            playButton.setClickable(true);
        }
        AppConfig.downloadInProgress = false;
    }

    /**
     * Runs at the end of the track: it shows the play icon, stops the player, hides the layout and
     * reports the end to the verses list.
     */
    private void onPlaybackCompleted(MediaPlayer mp) {
        playing = false;
        playButton.setImageResource(R.mipmap.quran_ic_play);
        mp.stop();
        playerLayout.setVisibility(View.GONE);
        AppConfig.downloadInProgress = false;
        updateVersesList(true);
    }

    /**
     * Passes false when playback starts, and true when it is stopped or ends, to the
     * VersesListActivity2 instance.
     */
    private void updateVersesList(boolean shouldUpdate) {
        VersesListActivity2.getInstance().setEdgeMode(shouldUpdate);
    }

    /**
     * Steps back 500 ms only while the result stays above zero: from 1200 ms it seeks to 700, and
     * from 400 ms it does nothing.
     */
    private void rewind() {
        if ((int) currentPosition - backwardStepMs > 0) {
            currentPosition -= (double) backwardStepMs;
            mediaPlayer.seekTo((int) currentPosition);
        }
    }

    /**
     * Must run before any other method, because it supplies the layout, player and buttons that
     * they use.
     */
    protected void bindToActivity(Activity activity) {
        this.activity = activity;
        playerLayout = activity.findViewById(R.id.player_layout);
        playerLayout.setVisibility(View.VISIBLE);
        playerLayoutWithoutTranslation = activity.findViewById(R.id.player_layout_without_translation);
        playerLayoutWithoutTranslation.setVisibility(View.GONE);
        // The sura title is written into the view, but the view is then hidden.
        titleView = playerLayout.findViewById(R.id.tvTitle);
        AppUtils.setTextWithStyle(activity, titleView, HomeSuraListActivity.selectedSuraName, 1);
        titleView.setVisibility(View.GONE);

        // A running player is stopped and released; an idle one is released and dropped. Either
        // way a fresh MediaPlayer replaces it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
        } else if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        // Lets this instance's polling Runnables tell when a later binding has taken over the
        // static player.
        boundPlayer = mediaPlayer;
        backwardButton = (ImageView) playerLayout.findViewById(R.id.backward);
        forwardButton = (ImageView) playerLayout.findViewById(R.id.forward);
        playControl = (ImageView) playerLayout.findViewById(R.id.play);
        stopButton = (ImageView) playerLayout.findViewById(R.id.stop);
        playControl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePlayPause();

            }
        });
        // Stop hides the layout and then reports the end to the verses list.
        stopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopAndHide();
                updateVersesList(true);

            }
        });


        // Called last because it needs the buttons and the new player set above.
        initPlayer();

    }


    /**
     * reset() returns the player to the idle state so setDataSource() is accepted. Errors from
     * setDataSource() are only printed. An IOException from prepare(), or a prepare() rejected for
     * the player's state, is passed on to the caller as an IOException.
     */
    public void loadAudio(String filePath) throws IOException {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(filePath);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            mediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new IOException(e);
        }

        // When the player reports that it is prepared, this starts it, syncs the seek bar and
        // schedules timeUpdater.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                latestPosition = (double) mediaPlayer.getCurrentPosition();
                seekBar.setProgress((int) latestPosition);
                updateHandler.postDelayed(timeUpdater, 100);
            }
        });

    }

    /**
     * Shows the pause icon, starts the player, reports the start, reads the duration and position,
     * and schedules seekBarUpdater after 100 ms.
     */
    public void play() {
        playButton.setImageResource(R.mipmap.quran_ic_pause);
        playing = true;
        mediaPlayer.start();
        updateVersesList(false);
        duration = (double) mediaPlayer.getDuration();
        currentPosition = (double) mediaPlayer.getCurrentPosition();
        // Sets the maximum once per track: initPlayer clears the flag, and the first play or
        // resume sets it.
        if (durationInitialized == 0) {
            seekBar.setMax((int) duration);
            durationInitialized = 1;
        }
        seekBar.setProgress((int) currentPosition);
        progressHandler.postDelayed(seekBarUpdater, 100);
    }

    /**
     * Both branches first sync the seek bar and schedule timeUpdater so the elapsed label catches
     * up; then playing decides between pausing and resuming.
     */
    public void togglePlayPause() {
        latestPosition = (double) mediaPlayer.getCurrentPosition();
        seekBar.setProgress((int) latestPosition);
        updateHandler.postDelayed(timeUpdater, 100);
        if (playing) {
            playing = false;
            mediaPlayer.pause();
            playButton.setImageResource(R.mipmap.quran_ic_play);

            // Stores "1" under "playpause" while paused and an empty string on resume.
            AppUtils.commitString(activity, "playpause", "1");

        } else {
            AppUtils.commitString(activity, "playpause", "");

            playButton.setImageResource(R.mipmap.quran_ic_pause);
            playing = true;
            mediaPlayer.start();
            updateVersesList(false);
            duration = (double) mediaPlayer.getDuration();
            currentPosition = (double) mediaPlayer.getCurrentPosition();
            if (durationInitialized == 0) {
                seekBar.setMax((int) duration);
                durationInitialized = 1;
            }
            seekBar.setProgress((int) currentPosition);
            progressHandler.postDelayed(seekBarUpdater, 100);
        }
    }
}
