/*
 * Shows one sura as a single block of Arabic text and lets the reader step to the neighbouring
 * suras. onCreate reads the sura number from the "suraID" extra (default 1) and stores it as the
 * last read sura. It builds the text with loadSuraText from the database verses and applies the
 * stored Arabic font size scaled by 1.7. Touching the text reveals previous/next arrows, which a
 * Timer hides again; tapping an arrow restarts this same activity with the adjacent number and
 * finishes the current one. The floating menu either switches to the verse list activity or opens
 * a bottom dialog whose seek bar rewrites the two font-size preferences and resizes the text.
 */
package com.melvolio.my_quran.tos.quran;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.melvolio.database.DatabaseManager;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.my_quran.tos.quran.model.QuranDetails;
import com.melvolio.salattime.india.R;
import com.utils.base.BaseActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SuraDetailsActivity extends BaseActivity {
    private AppCompatTextView readingText;
    private int suraId;
    private Context context;
    private int pageMode;
    private Toolbar toolbar;
    private FloatingActionMenu fabMenu;
    private Typeface typeface;
    private Activity activity;
    private Dialog dialog;
    private TextView titleView;
    private ImageView nextImage, prevImage;
    /**
     * loadSuraText appends to this value, so it depends on starting as the empty string and on
     * being called once per instance.
     */
    private String suraText = "";
    /**
     * Holds the Timer scheduled by the most recent touch, so a later touch or onDestroy can cancel
     * it.
     */
    private Timer hideTimer;

    /**
     * The sura id is passed as a String under "key_sura_id", unlike the int "suraID" extra this
     * activity reads. The telwat-mode flag is committed as false before the switch, and this
     * activity finishes so back does not return to it.
     */
    private void openVersesList(View v) {
        fabMenu.close(true);
        Intent intent = new Intent(SuraDetailsActivity.this, VersesListActivity2.class);
        AppUtils.commitBoolean(context, AppConfig.telwatModeKey, false);
        intent.putExtra("key_sura_id", String.valueOf(suraId));
        startActivity(intent);
        finish();
    }

    private void setupFontSizeSeekBar(final SeekBar seekBar_ar) {
        // -1 from getIntPreference marks a missing value; in that case the bar starts at 20.
        seekBar_ar.setProgress((AppUtils.getIntPreference(activity, "arabic_font_progress") == -1) ? 20 : AppUtils.getIntPreference(activity, "arabic_font_progress"));
        seekBar_ar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The stored size is the progress plus 10, for example progress 16 gives 26, the
                // same pair onCreate seeds on first run.
                int ar_size = 10 + seekBar.getProgress();
                final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                final SharedPreferences.Editor editor = pref.edit();
                editor.remove("arabic_font_progress").remove("arabic_font_size");
                editor.apply();
                AppUtils.commitInt(activity, "arabic_font_progress", seekBar.getProgress());
                AppUtils.commitInt(activity, "arabic_font_size", ar_size);
                // Reads the size back from preferences instead of using ar_size, so the text
                // matches what was persisted: 26 becomes 26 * 1.7 = 44.2.
                readingText.setTextSize((float) (AppUtils.getIntPreference(activity, "arabic_font_size") * 1.7));
            }
        });

    }

    /**
     * Sura 1 shows only the next arrow and sura 114 only the previous one, so the arrows never
     * lead outside 1..114. It returns false so the touch is not consumed and the text view keeps
     * handling it.
     */
    private boolean showNavArrows(View view, MotionEvent motionEvent) {
        Log.v("today8", "touch paay");
        if (suraId == 1) {
            nextImage.setVisibility(View.VISIBLE);
        } else if (suraId == 114) {
            prevImage.setVisibility(View.VISIBLE);
        } else {
            nextImage.setVisibility(View.VISIBLE);
            prevImage.setVisibility(View.VISIBLE);
        }

        // hide both arrows again after 20 seconds
        final Handler handler = new Handler();
        // Every touch cancels the previous Timer and starts a new one, so both arrows hide 20 s
        // after the latest touch.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        Timer timer = new Timer();
        hideTimer = timer;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        nextImage.setVisibility(View.GONE);
                        prevImage.setVisibility(View.GONE);
                    }
                });
            }
        };
        // 20000 ms is the 20 seconds after which both arrows are hidden.
        timer.schedule(timerTask, 20000);

        return false;
    }

    /**
     * Increments suraId and publishes it through the static HomeSuraListActivity.currentSuraId
     * before launching a fresh instance. The new instance rereads the value from the extra, and
     * this one finishes so the back stack holds one sura screen.
     */
    private void goToNextSura(View v) {
        Log.v("today18", "img next click paise");
        Intent intent = new Intent(SuraDetailsActivity.this, SuraDetailsActivity.class);
        suraId++;
        HomeSuraListActivity.currentSuraId = suraId;
        intent.putExtra("suraID", suraId);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left,
                R.anim.anim_slide_out_left);
        finish();
    }

    /**
     * Mirror of goToNextSura: decrements the number and slides in from the other side.
     */
    private void goToPrevSura(View v) {
        Log.v("today18", "img prev click paise");
        Intent intent = new Intent(SuraDetailsActivity.this, SuraDetailsActivity.class);
        suraId--;
        HomeSuraListActivity.currentSuraId = suraId;
        intent.putExtra("suraID", suraId);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_right);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps a pending hide task from touching the arrow views after the
        // activity is gone.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A first back press only closes an open floating menu; the activity closes on the next
        // one.
        if (fabMenu != null && fabMenu.isOpened()) {
            fabMenu.close(true);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Both button labels come from AppConfig.currentReciter, so it must be set before this runs.
     */
    private void setupFabMenu() {
        fabMenu = findViewById(R.id.fabMenu);
        fabMenu.setVisibility(View.VISIBLE);
        FloatingActionButton fabReadingMode = findViewById(R.id.fabReadingMode);
        fabReadingMode.setLabelText(AppConfig.currentReciter.getTranslationMode());
        fabReadingMode.setOnClickListener(v -> openVersesList(v));
        FloatingActionButton fabFontSize = findViewById(R.id.fabFontSize);
        fabFontSize.setLabelText(AppConfig.currentReciter.getIncreaseDecreaseFont());
        fabFontSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                showFontSizeDialog();
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;

        // Colouring the status bar needs API 21 or later, so older devices keep the default
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }
        Log.v("today5", "shuru hoise");
        setContentView(R.layout.quran_para_details);
        context = this;
        suraId = getIntent().getIntExtra("suraID", 1);
        // Records the opened sura under "Last_Index_Sura" on every open, including those made
        // through the arrows.
        AppUtils.commitInt(context, "Last_Index_Sura", suraId);
        prevImage = (ImageView) findViewById(R.id.imgPrev);
        nextImage = (ImageView) findViewById(R.id.imgNext);

        prevImage.setOnClickListener(v -> goToPrevSura(v));
        nextImage.setOnClickListener(v -> goToNextSura(v));
        readingText = findViewById(R.id.tvReading);
        readingText.setOnTouchListener((view, motionEvent) -> showNavArrows(view, motionEvent));
        readingText = findViewById(R.id.tvReading);
        // 0 means no stored value, which falls back to AppConfig.defaultFontSize.
        pageMode = AppUtils.getIntPreferenceOrZero(context, AppConfig.fontSizeKey);
        if (pageMode == 0) {
            pageMode = AppConfig.defaultFontSize;
        }
        toolbar = findViewById(R.id.app_bar);
        titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setTextSize(30f);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar title is a fixed Arabic prefix followed by the sura name looked up in the
        // database by its number string.
        AppUtils.setPlainText(this, titleView, "سورة" + DatabaseManager.getSura("" + suraId).getName());
        // Must run before readingText.setText, because it is what fills suraText.
        loadSuraText("" + suraId);
        typeface = AppUtils.loadArabicTypeface(activity);
        readingText.setText(suraText);
        readingText.setTypeface(typeface);

        // On first run it seeds size 26 with progress 16, which agree with the seek bar rule 10 +
        // progress.
        if (AppUtils.getIntPreference(activity, "arabic_font_size") == -1) {
            AppUtils.commitInt(activity, "arabic_font_size", 26);
            AppUtils.commitInt(activity, "arabic_font_progress", 16);
        }
        setupFabMenu();
        readingText.setTextSize((float) (AppUtils.getIntPreference(activity, "arabic_font_size") * 1.7));
    }

    /**
     * Each call builds a new Dialog and keeps the latest one in the dialog field.
     */
    private void showFontSizeDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.quran_dialog_font_size_reading);
        dialog.setCancelable(true);
        ((TextView) dialog.findViewById(R.id.tv_arabic_font_size)).setText(AppConfig.currentReciter.getArabicFont());

        WindowManager.LayoutParams wlmp;
        Window window = dialog.getWindow();
        wlmp = window.getAttributes();
        wlmp.y = 0;
        // With dimAmount 0 the FLAG_DIM_BEHIND flag dims nothing, so the text stays fully visible
        // while the size is adjusted.
        wlmp.dimAmount = 0f;
        wlmp.flags = wlmp.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        window.setAttributes(wlmp);
        SeekBar seekBar_ar = dialog.findViewById(R.id.seekBar_ar);
        setupFontSizeSeekBar(seekBar_ar);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow goes through onBackPressed, so it closes an open menu first, like
        // the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Every sura except 1 and 9 gets a fixed leading glyph and a newline. Each verse then adds its
     * trimmed Arabic text, a space, the AppConfig.glyphTable entry at verse number minus one, and
     * two spaces. For a sura with verses 1..7, the entries used are indices 0..6.
     */
    public void loadSuraText(String suraId) {
        if (!suraId.equals("1") && !suraId.equals("9")) {
            suraText = "\ufdfd";
            suraText += "\n";
        }
        // The verse list is loaded with the translation table named in preferences, although only
        // the Arabic text is used here.
        ArrayList<QuranDetails> details = DatabaseManager.loadSuraVerses(Integer.parseInt(suraId), AppUtils.getStringPreference(context, AppConfig.translationTablePrefKey));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < details.size(); i++) {
            sb.append(details.get(i).getArabic().trim() + " " + AppConfig.glyphTable[Integer.parseInt(details.get(i).getVerseNumber().trim()) - 1] + "  ");
        }
        suraText += sb;
    }
}
