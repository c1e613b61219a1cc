/*
 * Shows the languages in AppConfig.ayahList, lets the user tick one, and on OK makes it the
 * app-wide language. onCreate reads the show_tint and show_english extras before anything else,
 * because the toolbar title, the adapter's dimming, the button labels and the swipe edge mode all
 * depend on them. The adapter keeps the current choice. onClick reads it, resolves its
 * LocalizedStrings, then applyLanguage writes preferences and shared AppConfig fields and starts
 * the widget service. OK and Cancel both close the screen.
 */
package com.melvolio.my_quran.tos.quran.language;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.database.DatabaseManager;
import com.melvolio.model.BannerItem;
import com.melvolio.model.LocalizedStrings;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.my_quran.tos.quran.model.QuranTranslation;
import com.melvolio.salattime.india.R;
import com.utils.swipeback.SwipeBackActivity;
import com.utils.swipeback.SwipeBackLayout.EdgeMode;
import com.widget.WidgetService;

import java.util.ArrayList;

public class LanguageActivity extends SwipeBackActivity implements View.OnClickListener {

    private Activity activity;

    /**
     * Both flags default to false and are set only from intent extras. showEnglish keeps English
     * text instead of the labels from AppConfig.currentReciter.
     */
    private boolean showTint;
    private boolean showEnglish;


    /**
     * Set only when OK is pressed. selectedLanguage must be assigned before applyLanguage runs,
     * because that method reads it.
     */
    private String selectedCode;
    private LocalizedStrings selectedLanguage;

    private LanguageAdapter adapter;

    private void setupToolbar() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {

            String label;
            if (showEnglish)
                label = "Select Language";
            else
                label = AppConfig.currentReciter.getSelectLanguage();

            SpannableString s = new SpannableString(label);
            // The colour span runs from 0 to the label's length, so it tints the whole title.
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.toolbar_text_color)), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            supportActionBar.setTitle(s);
            supportActionBar.setDisplayHomeAsUpEnabled(false);
        }
    }


    /**
     * Saves the code to preferences, then updates the shared AppConfig fields and the locale. It
     * then picks the stored translation and starts the widget service.
     */
    private void applyLanguage(String lang_code) {
        AppUtils.commitString(activity, AppConfig.languageCodePrefKey, lang_code);
        AppConfig.translationId = lang_code;
        AppConfig.currentReciter = selectedLanguage;

        AppUtils.applyEnglishLocale(activity, lang_code);

        // Only the first translator row for this language's ayat-meaning table is used, so that
        // table must yield at least one row or get(0) throws. That row's table name, read through
        // getLanguage, becomes the selected translation.
        ArrayList<QuranTranslation> quranTranslations = DatabaseManager.buildTranslatorList(selectedLanguage.getTableAyatMeaning());
        QuranTranslation quranTranslation = quranTranslations.get(0);

        String lang = quranTranslation.getLanguage();

        AppUtils.commitString(activity, AppConfig.translationTablePrefKey, lang);
        AppConfig.selectedTranslation = lang;


        WidgetService.start(activity);
    }

    private AppCompatTextView cancelButton;
    private AppCompatTextView okButton;

    private void setupList() {

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        // index stays 0 when no item matches, so the first row is then marked and scrolled to.
        int index = 0;
        int len = AppConfig.ayahList.size();
        for (int i = 0; i < len; i++) {
            BannerItem item = AppConfig.ayahList.get(i);
            String lang_code = item.getLangCode();
            String subtitle = item.getSubtitle();
            Log.d("DREG", "my_lang_code: " + AppConfig.translationId + "  " + lang_code + "  " + subtitle + "  " + i);

            // An empty translationId falls back to "en" for matching. For example, with
            // translationId "" the loop stops at the first item whose code is "en".
            String my_lang_code = AppConfig.translationId.isEmpty() ? "en" : AppConfig.translationId;
            if (my_lang_code.equals(lang_code)) {
                index = i;
                break;
            }
        }

        Log.d("DREG", "scrollsToPosition: " + index);

        // The adapter gets the raw translationId, not the "en" fallback. Until a row is tapped,
        // getSelectedCode returns that raw value.
        adapter = new LanguageAdapter(activity, AppConfig.ayahList, AppConfig.translationId, index, showTint);
        recyclerView.setAdapter(adapter);

        // Keep two rows above the selected language visible
        linearLayoutManager.scrollToPositionWithOffset(index - 2, 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        activity = this;


        // Extras are read before setupToolbar and setupList, since both use the flags. A missing
        // bundle or key leaves them false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("show_tint"))
                showTint = bundle.getBoolean("show_tint");
            if (bundle.containsKey("show_english"))
                showEnglish = bundle.getBoolean("show_english");
        }


        setupToolbar();


        setupList();

        cancelButton = findViewById(R.id.tvCancel);
        okButton = findViewById(R.id.tvOk);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);


        EdgeMode edgeMode;

        getSwipeBackLayout().setEdgeOrientation(1);
        // In English mode the buttons keep their layout text. Otherwise they take the localized
        // Cancel and OK labels.
        if (showEnglish) {
            edgeMode = EdgeMode.NO_EDGE;
        } else {

            edgeMode = EdgeMode.MED;

            cancelButton.setText(AppConfig.currentReciter.getCancel());
            okButton.setText(AppConfig.currentReciter.getOk());
        }

        setEdgeMode(edgeMode);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvOk:
                // The code must be turned into selectedLanguage before applyLanguage, which reads
                // that field.
                selectedCode = adapter.getSelectedCode();
                selectedLanguage = AppUtils.getStringsForLanguage(selectedCode);
                applyLanguage(selectedCode);
                break;

            // Cancel changes nothing and falls through to finish().
            case R.id.tvCancel:
                break;

            // Clicks from any other view return without closing the screen.
            default:
                return;
        }

        finish();
    }
}
