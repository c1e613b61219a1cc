/*
 * Shows a small popup at the bottom of the screen that plays one audio file from external storage,
 * with play/pause, stop, a seek bar and short forward and backward steps. onCreate sets up the
 * window and buttons, then setupPlayer loads and prepares the file through loadAudio, shows its
 * total length and starts it with startPlayback. Two Handler loops run every 100 ms:
 * progressUpdater refreshes playPosition and the seek bar, and timeUpdater refreshes
 * currentPosition and the remaining-time label. The backward step reads playPosition and the
 * forward step reads currentPosition. The MediaPlayer is static, so every instance shares it, and
 * a "playpause" preference records a user pause so that onResume does not restart playback.
 */
package com.melvolio.my_quran.tos.quran;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.BaseActivity;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.salattime.india.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class PopupActivity extends BaseActivity {

	/**
	 * Full volume (1.0) on both channels; setupPlayer resets these before applying them to the
	 * player.
	 */
	float leftVolume = 1, rightVolume = 1;
	private SeekBar seekBar;
	/**
	 * Position in ms written by progressUpdater; the backward step and onPause seek from this
	 * value.
	 */
	private double playPosition = 0.0;
	private Handler positionHandler = new Handler();
	/**
	 * Step size in ms for one forward or one backward press.
	 */
	private int forwardTime = 500, backwardTime = 500;
	/**
	 * onDestroy releases and nulls this shared player, so the delayed step and resume runnables
	 * check for null before they touch it.
	 */
	private static MediaPlayer mediaPlayer;
	ImageView playImage;
	/**
	 * setupPlayer sets this to 0 and the first start sets it to 1, so the seek bar max is taken
	 * from the duration once per setup.
	 */
	public static int maxInitialized;
	Context context;
	private boolean playing = true;
	/**
	 * Position in ms written by timeUpdater and by togglePlayback; the forward step seeks from
	 * this value.
	 */
	private double currentPosition = 0.0;
	private double duration = 0.0;
	private Handler timerHandler = new Handler();

	private void setupPlayer() {

		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {

				mediaPlayer.stop();
			}
		}

		// Resets the per-popup state before a new file is loaded.
		playing = true;
		playPosition = 0.0;
		duration = 0.0;
		PopupActivity.maxInitialized = 0;
		leftVolume = 1;
		rightVolume = 1;
		// setupPlayer sets this shared flag to true, and stopPlayback, onBackPressed, onStop and
		// onDestroy set it back to false.
		AppConfig.downloadInProgress = true;
		context = this;
		seekBar = (SeekBar) findViewById(R.id.seekBar1);

		playImage = (ImageView) findViewById(R.id.play);

		mediaPlayer.setVolume(leftVolume, rightVolume);
		seekBar.setClickable(false);

		try {
			try {
				// The audio is read from external storage under Quran_APP/TRANSLATION, using the
				// current translation folder and title. A failed load is logged and closes the
				// popup.
				loadAudio(Environment.getExternalStorageDirectory() + "/Quran_APP/TRANSLATION/" + AppConfig.translationFolder + "/" + AppConfig.currentTitle);
			} catch (IOException e1) {
				e1.printStackTrace();
				finish();
				return;
			}

			duration = (mediaPlayer.getDuration());
			tvTime = (TextView) findViewById(R.id.tv_time);
			String totalTime = null, left_time = null;
			// Splits the duration into whole minutes and leftover seconds. For example, 125000 ms
			// gives 2 minutes and 125 − 120 = 5 seconds, which the padding below shows as 02:05.
			if (Build.VERSION.SDK_INT >= 9) {
				totalTime = String.valueOf(TimeUnit.MILLISECONDS
						.toMinutes((long) duration));
				left_time = String.valueOf(TimeUnit.MILLISECONDS
						.toSeconds((long) duration)
						- TimeUnit.MINUTES
								.toSeconds(TimeUnit.MILLISECONDS
										.toMinutes((long) duration)));

			}
			tvTime.setText(String.format("%s:%s", totalTime.length() <= 1 ? "0"
					+ totalTime : totalTime, left_time.length() <= 1 ? "0"
					+ left_time : left_time));
			tvDurationTime = (TextView) findViewById(R.id.tv_time_duration);
			// The seek bar counts in milliseconds, so its progress values can go straight to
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
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The update loops also call this when they set the progress, so only user drags
				// may seek, or the player would jump back to a stale value.
				if (fromUser) {
					mediaPlayer.seekTo(progress);
				}
			}
		});

		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// When the file ends, the popup closes.
						playing = false;
						playImage.setImageResource(R.mipmap.quran_ic_play);
						finish();
					}
				});

		startPlayback();

		/*
		 * BACKWARD IMAGE VIEW
		 */
		backwardIV.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the up event posts a delayed step, so one press seeks once. Returning true
				// consumes the touch.
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return true;
				}
				final Handler handler_left = new Handler();
				handler_left.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mediaPlayer == null) return;

						// Steps back 500 ms only while the result stays above zero. At 400 ms, 400
						// − 500 is negative, so nothing happens.
						int pos = (int) playPosition;
						if (pos - backwardTime > 0) {
							playPosition = playPosition - backwardTime;
							mediaPlayer.seekTo((int) playPosition);
						}
					}
				}, 200);
				return true;
			}
		});

		/*
		 * FORWARD IMAGE VIEW
		 */
		forwardIV.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return true;
				}
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mediaPlayer == null) return;

						// Steps forward only if the new position stays within the duration. With a
						// duration of 60000 ms and a position of 59600 ms, 60100 is past the end,
						// so there is no seek.
						if (currentPosition + forwardTime <= duration) {
							currentPosition = currentPosition + forwardTime;
							mediaPlayer.seekTo((int) currentPosition);
						}
					}
				}, 200);
				return true;
			}
		});
	}

	private void stopPlayback() {
		// finish() only schedules the teardown, so the player is still stopped and the flag
		// cleared here, right away.
		finish();
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				playImage.setClickable(true);
			}
		}
		AppConfig.downloadInProgress = false;
	}

	public void loadAudio(String file) throws IOException {

		if (mediaPlayer != null) {
			// reset returns a used player to the idle state, where setDataSource can be called
			// again.
			mediaPlayer.reset();
		}
		try {
			mediaPlayer.setDataSource(file);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Wrapping this in an IOException sends a bad path to the single IOException catch in
			// setupPlayer, which closes the popup.
			throw new IOException(e);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		try {

			// prepare is synchronous, so setupPlayer can read the duration as soon as loadAudio
			// returns.
			mediaPlayer.prepare();
		} catch (IllegalStateException e) {

			e.printStackTrace();
			throw new IOException(e);
		}
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				currentPosition = mediaPlayer.getCurrentPosition();
				seekBar.setProgress((int) currentPosition);
				timerHandler.postDelayed(timeUpdater, 100);
			}
		});
	}

	private Runnable timeUpdater = new Runnable() {
		@Override
		public void run() {
			currentPosition = mediaPlayer.getCurrentPosition();
			seekBar.setProgress((int) currentPosition);
			// Remaining time is the duration minus the current position, split into minutes and
			// seconds in the same way as the total length.
			double left_time = duration - currentPosition;
			String left = "", left_time_secs = "";
			if (Build.VERSION.SDK_INT >= 9) {
				left = String.valueOf(TimeUnit.MILLISECONDS
						.toMinutes((long) left_time));
				left_time_secs = String
						.valueOf(TimeUnit.MILLISECONDS
								.toSeconds((long) left_time)
								- TimeUnit.MINUTES
										.toSeconds(TimeUnit.MILLISECONDS
												.toMinutes((long) left_time)));
				tvDurationTime
						.setText(String.format("%s:%s", left.length() <= 1 ? "0"
								+ left : left, left_time_secs.length() <= 1 ? "0"
								+ left_time_secs : left_time_secs));
			}
			// Reposts itself, so the label keeps updating until onDestroy removes this callback.
			timerHandler.postDelayed(this, 100);
		}
	};

	public void startPlayback() {
		playImage.setImageResource(R.mipmap.quran_ic_pause);
		playing = true;
		mediaPlayer.start();
		duration = mediaPlayer.getDuration();
		playPosition = mediaPlayer.getCurrentPosition();
		// Sets the seek bar max only on the first start after setupPlayer has reset the flag.
		if (maxInitialized == 0) {
			seekBar.setMax((int) duration);
			maxInitialized = 1;
		}
		seekBar.setProgress((int) playPosition);
		// Starts the 100 ms position loop that keeps playPosition and the seek bar current.
		positionHandler.postDelayed(progressUpdater, 100);
	}

	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			playPosition = mediaPlayer.getCurrentPosition();
			seekBar.setProgress((int) playPosition);
			positionHandler.postDelayed(this, 100);
		}
	};

	public void togglePlayback() {
		// Both branches first sync currentPosition and the remaining-time loop.
		currentPosition = mediaPlayer.getCurrentPosition();
		seekBar.setProgress((int) currentPosition);
		timerHandler.postDelayed(timeUpdater, 100);
		if (playing) {
			playing = false;
			mediaPlayer.pause();
			playImage.setImageResource(R.mipmap.quran_ic_play);
			// "1" marks a user pause, which onResume reads so it does not start playback again.
			AppUtils.commitString(getApplicationContext(), "playpause", "1");
		} else {
			// An empty value lets onResume resume playback.
			AppUtils.commitString(getApplicationContext(), "playpause", "");
			playImage.setImageResource(R.mipmap.quran_ic_pause);
			playing = true;
			mediaPlayer.start();
			duration = mediaPlayer.getDuration();
			playPosition = mediaPlayer.getCurrentPosition();
			if (maxInitialized == 0) {
				seekBar.setMax((int) duration);
				maxInitialized = 1;
			}
			seekBar.setProgress((int) playPosition);
			positionHandler.postDelayed(progressUpdater, 100);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes the activity, and the player is stopped here so no sound
		// continues while it closes.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				playImage.setClickable(true);
			}
		}
		AppConfig.downloadInProgress = false;
	}

	private TextView tvDurationTime, tvTime;
	private ImageView backwardIV, forwardIV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Anchors the window at the bottom centre, and a dim amount of 0 leaves the screen behind
		// it undarkened.
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params.dimAmount = 0;
		// This assignment replaces any flags already set. FLAG_NOT_TOUCH_MODAL lets touches
		// outside the popup reach the windows behind it.
		params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
		setContentView((LinearLayout) inflater.inflate(
				R.layout.quran_activity_popup, null), params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// On API 11 and up, a touch outside the popup does not close it.
		if (Build.VERSION.SDK_INT >= 11)
			setFinishOnTouchOutside(false);

		/**
		 * Prepare player
		 */
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		AppUtils.setTextWithStyle(getApplicationContext(), tvTitle, HomeSuraListActivity.selectedSuraName, 1);
		// The title is styled and then hidden, so it takes no space in the popup.
		tvTitle.setVisibility(View.GONE);
		// The player must exist before setupPlayer, which sets its volume and loads the file into
		// it.
		mediaPlayer = new MediaPlayer();
		backwardIV = (ImageView) findViewById(R.id.backward);
		forwardIV = (ImageView) findViewById(R.id.forward);
		ImageView playButton = (ImageView) findViewById(R.id.play);
		final ImageView stopButton = (ImageView) findViewById(R.id.stop);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				togglePlayback();
			}
		});
		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				stopPlayback();
			}
		});
		setupPlayer();
		animationDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
		expandedLayout = (LinearLayout) findViewById(R.id.linear_expanded_image);
		expandedImageFirst = (ImageView) findViewById(R.id.expanded_image1);
		expandedImageSecond = (ImageView) findViewById(R.id.expanded_image2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing both loops before the release keeps them from reading the player after it has
		// been released and set to null.
		positionHandler.removeCallbacks(progressUpdater);
		timerHandler.removeCallbacks(timeUpdater);

		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				playImage.setClickable(true);
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		AppConfig.downloadInProgress = false;
	}

	private TextView tvTitle;
	private LinearLayout expandedLayout;
	private ImageView expandedImageFirst;
	private ImageView expandedImageSecond;
	private int animationDuration;

	@Override
	public void onPause() {
		super.onPause();
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				playImage.setImageResource(R.mipmap.quran_ic_play);
				// On pause, the position moves back 2000 ms so that playback resumes a little
				// before where it stopped.
				if ((int) playPosition - backwardTime > 0) {
					playPosition = playPosition - 2000;
					mediaPlayer.seekTo((int) playPosition);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mediaPlayer != null) {
			// Resumes only if the user did not pause through togglePlayback. The 1 s delay gives
			// the activity time to come back before the sound starts.
			if (AppUtils.getStringPreference(getApplicationContext(), "playpause").equals("")) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mediaPlayer == null) return;
						mediaPlayer.start();
						playImage.setImageResource(R.mipmap.quran_ic_pause);
					}
				}, 1000);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				// Leaving the screen stops the player and clears the shared flag.
				playImage.setImageResource(R.mipmap.quran_ic_pause);
				mediaPlayer.stop();
				playImage.setClickable(true);
			}
		}
		AppConfig.downloadInProgress = false;
	}
}
