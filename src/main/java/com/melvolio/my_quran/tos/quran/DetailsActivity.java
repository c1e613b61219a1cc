/*
 * Shows one Quran verse with its meaning and any commentary sections, and builds a plain-text copy
 * of the same content for sharing. onCreate reads the sura id, sura text, meaning and verse number
 * from the launching Intent, then fills a fixed set of TextViews in display order. It asks
 * DatabaseManager whether each optional section exists and hides the views that have none. Each
 * section shown is also appended to shareText in the same order. The floating button later sends
 * that accumulated text through ShareHelper. The static AppConfig.isPlayingVerse flag picks
 * between two rendering styles for every section.
 */
package com.melvolio.my_quran.tos.quran;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvolio.database.DatabaseManager;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.my_quran.helpers.ShareHelper;
import com.melvolio.my_quran.helpers.TextPassthrough;
import com.melvolio.my_quran.tos.quran.model.StringPair;
import com.melvolio.salattime.india.R;
import com.utils.PrayerUtils;
import com.utils.base.BaseActivity;

import java.util.List;

public class DetailsActivity extends BaseActivity {
    TextView suraView;
    TextView ayatNameView;
    TextView meaningView;
    TextView shaneNujulView;
    TextView bykhkhaView;
    TextView tikaView;
    TextView jogoshutroView;
    TextView mulnitiView;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    /**
     * Set to null in onCreate and never reassigned, so every setTypeface call below receives null.
     */
    private Typeface typeface;
    private Typeface arabicTypeface;
    /**
     * Builds a fresh ShareHelper on each call and hands it the activity and the text to send.
     */
    private void share(Activity activity, String toShare) {
        new ShareHelper(this).shareText(activity, toShare);
    }
    /**
     * Click handler for the floating button; it reads shareText when tapped, so it sends whatever
     * onCreate had accumulated by then.
     */
    private void shareClicked(View v) {
        share(this, shareText);
    }
    /**
     * Grows in onCreate: header, sura text, meaning, then each present section, each block
     * separated by a blank line.
     */
    private String shareText = "";

    /*****************UI Constant ********************************/
    private String shaneNujulLabel() {
        return "<b>শানে নুজুলঃ </b>";
    }

    private String arthaLabel() {
        return "<b>অর্থঃ </b>";
    }


    /**
     * Joins the sura name and the localized verse number in the toolbar title, the verse heading
     * and the share text.
     */
    private String ayatLabel() {
        return ", আয়াতঃ ";
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling, and onOptionsItemSelected routes the
        // toolbar Up button here too.
        super.onBackPressed();
        finish();
    }

    @Override
    @SuppressLint("SetTextI18n")
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, and the status bar color is drawn only while
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.primaryColorDark));
        }

        String sura, suaMeaning, ayat;
        final String suraId;
        // All four extras are read before the layout is inflated. suraId must hold an integer
        // string, or Integer.parseInt throws below. sura must be non-null, because replaceAll is
        // called on it directly.
        suraId = getIntent().getStringExtra("suraId");
        sura = getIntent().getStringExtra("sura");
        suaMeaning = getIntent().getStringExtra("suraMeaning");
        ayat = getIntent().getStringExtra("ayat");
        setContentView(R.layout.quran_details_activity);
        PrayerUtils.applyTranslucentStatusBar(DetailsActivity.this, findViewById(R.id.statusBarBackground));
        Log.v("today5", "shuru hoise");

        toolbar = findViewById(R.id.app_bar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        typeface = null;
        // Loaded from the app assets and applied only to the sura text view.
        arabicTypeface = Typeface.createFromAsset(getAssets(), "fonts/arabic/me_quran.ttf");
        if (AppConfig.isPlayingVerse) {
            toolbarTitle.setTypeface(typeface);
            // Title is column 2 of the first row returned for this sura, plus the ayat label and
            // the localized verse number. In this branch only the number goes through passText;
            // the else branch passes the whole string.
            toolbarTitle.setText(DatabaseManager.getSuraInfo(Integer.parseInt(suraId)).get(0)[2].trim() + ayatLabel() + TextPassthrough.passText(AppUtils.localizeDigits(ayat))
            );
        } else {
            toolbarTitle.setTypeface(typeface);
            toolbarTitle.setText(TextPassthrough.passText(DatabaseManager.getSuraInfo(Integer.parseInt(suraId)).get(0)[2].trim() + ayatLabel() + AppUtils.localizeDigits(ayat)));
        }
        // Share header uses the same pieces as the playing-verse title, whichever mode is active.
        shareText = DatabaseManager.getSuraInfo(Integer.parseInt(suraId)).get(0)[2].trim()
                + ayatLabel()
                + TextPassthrough.passText(AppUtils.localizeDigits(ayat));

        suraView = findViewById(R.id.tvSura);
        ayatNameView = findViewById(R.id.tvAyatName);
        meaningView = findViewById(R.id.tvMeaning);
        shaneNujulView = findViewById(R.id.tvShaneNujul);
        bykhkhaView = findViewById(R.id.tvBykhkha);
        tikaView = findViewById(R.id.tvTika);
        jogoshutroView = findViewById(R.id.tvJogoshutro);
        mulnitiView = findViewById(R.id.tvMulniti);
        if (!AppConfig.isPlayingVerse) {
            // Extra line spacing is half of meaningView's text size, with a multiplier of 1.0; for
            // a 32px text size that adds 16px per line. All six views use meaningView's size, not
            // their own.
            meaningView.setLineSpacing((float) ((float) meaningView.getPaint().getTextSize() * .5), (float) 1.0);
            shaneNujulView.setLineSpacing((float) ((float) meaningView.getPaint().getTextSize() * .5), (float) 1.0);
            bykhkhaView.setLineSpacing((float) ((float) meaningView.getPaint().getTextSize() * .5), (float) 1.0);
            tikaView.setLineSpacing((float) ((float) meaningView.getPaint().getTextSize() * .5), (float) 1.0);
            jogoshutroView.setLineSpacing((float) ((float) meaningView.getPaint().getTextSize() * .5), (float) 1.0);
            mulnitiView.setLineSpacing((float) ((float) meaningView.getPaint().getTextSize() * .5), (float) 1.0);
        }
        DatabaseManager manager = new DatabaseManager();


        // The lazy regex strips each parenthesized group plus one following space, so "Name (1)
        // rest" becomes "Name rest" before trimming.
        suraView.setText(sura.replaceAll("\\(.*?\\) ?", "").trim());
        suraView.setTypeface(arabicTypeface);
        shareText += "\n\n" + sura.replaceAll("\\(.*?\\) ?", "").trim();

        if (AppConfig.isPlayingVerse) {
            ayatNameView.setTypeface(typeface, Typeface.BOLD);
            ayatNameView.setText("(" + (DatabaseManager.getSuraInfo(Integer.parseInt(suraId)).get(0)[2]).trim() + " - " + TextPassthrough.passText(AppUtils.localizeDigits((ayat))) + ")");
        } else {
            ayatNameView.setTypeface(typeface);
            ayatNameView.setText("(" + TextPassthrough.passText(DatabaseManager.getSuraInfo(Integer.parseInt(suraId)).get(0)[2].trim()).trim() + " - " + TextPassthrough.passText(AppUtils.localizeDigits(ayat)) + ")");
        }

        if (AppConfig.isPlayingVerse) {
            // In playing-verse mode the label and meaning go straight to Html.fromHtml and the
            // view keeps its layout typeface.
            meaningView.setText(Html.fromHtml(arthaLabel() + suaMeaning), TextView.BufferType.SPANNABLE);

        } else {
            meaningView.setTypeface(typeface);
            meaningView.setText(Html.fromHtml(TextPassthrough.passText(arthaLabel() + suaMeaning).trim()), TextView.BufferType.SPANNABLE);
        }

        shareText = shareText + "\n\n" + "অর্থঃ" + "\n" + suaMeaning;


        // Every optional section follows the same pattern: if the has-check passes, show the view,
        // render label plus text as HTML, and append a plain label and text to shareText;
        // otherwise hide the view. The getter is called again for the share text.
        if (manager.hasDetailS(suraId, ayat)) {
            shaneNujulView.setVisibility(View.VISIBLE);
            if (AppConfig.isPlayingVerse) {
                shaneNujulView.setText(Html.fromHtml(shaneNujulLabel() + manager.getAyahNote(suraId, ayat).getText()), TextView.BufferType.SPANNABLE);
            } else {
                shaneNujulView.setTypeface(typeface);
                shaneNujulView.setText(Html.fromHtml(TextPassthrough.passText(shaneNujulLabel() + manager.getAyahNote(suraId, ayat).getText())), TextView.BufferType.SPANNABLE);
            }
            
            // Share text uses a plain label without the HTML bold tags used on screen.
            shareText = shareText + "\n\n" + "শানে নুজুলঃ " + "\n" + manager.getAyahNote(suraId, ayat).getText();
        } else {
            shaneNujulView.setVisibility(View.GONE);
            Log.d("DDDDDDDDDDDShneNjl", "false");
        }

        if (manager.hasDetailB(suraId, ayat)) {
            bykhkhaView.setVisibility(View.VISIBLE);
            if (AppConfig.isPlayingVerse) {
                // Inline bold label, unlike meaning and background note, which use the helper
                // methods above.
                bykhkhaView.setText(Html.fromHtml("<b>ব্যাখ্যাঃ </b>" + manager.getAyahBackground(suraId, ayat).getText()), TextView.BufferType.SPANNABLE);
            } else {
                bykhkhaView.setTypeface(typeface);
                bykhkhaView.setText(Html.fromHtml(TextPassthrough.passText("<b>ব্যাখ্যাঃ </b>" + manager.getAyahBackground(suraId, ayat).getText())), TextView.BufferType.SPANNABLE);
            }
            shareText = shareText + "\n\n" + "ব্যাখ্যাঃ" + "\n" + manager.getAyahBackground(suraId, ayat).getText();
        } else {
            bykhkhaView.setVisibility(View.GONE);
            Log.d("DDDDDDDDDBkka", "false");
        }


        /* Tika list*/

        if (manager.hasDetailT(suraId, ayat)) {
            List<StringPair> tikaList;
            tikaList = (manager.getAyahTikaList(suraId, ayat));
            Log.d("OWAO: ", tikaList.size() + "");
            StringBuilder tikaText = new StringBuilder();
            StringBuilder tikaTextShare = new StringBuilder();
            tikaView.setVisibility(View.VISIBLE);
            // Each pair holds a marker in second and the note body in first. An empty marker means
            // a note on the whole verse. For marker "2" and body "x", the display text gains
            // "\n[2] টীকাঃ x\n" and the share text gains "[2] টীকাঃ x". Share entries are
            // separated by a single newline, added only from the second entry on.
            for (int i = 0; i < tikaList.size(); i++) {
                String takai = tikaList.get(i).getSecond();
                String tikabody = tikaList.get(i).getFirst();
                if (i > 0) tikaTextShare.append("\n");
                if (TextUtils.isEmpty(takai)) {
                    tikaText.append("\n").append("সম্পূর্ন আয়াতের টীকাঃ- ");
                    tikaTextShare.append("[সম্পূর্ন আয়াতের টীকা ]:- ");
                } else {
                    tikaText.append("\n").append("[").append(takai).append("] টীকাঃ ");
                    tikaTextShare.append("[").append(takai).append("] টীকাঃ ");
                }
                // Log.d throws on a null message, so takai and tikabody must be non-null here.
                Log.d("MIAW TIKA ", takai);
                Log.d("MIAW TIKA ", tikabody);
                tikaText.append(tikabody).append("\n");
                tikaTextShare.append(tikabody);

            }
            if (AppConfig.isPlayingVerse) {
                // setText on the next line replaces this newline; the notes are then appended as
                // plain text after the bold heading.
                tikaView.append("\n");
                tikaView.setText(Html.fromHtml("<b>টীকাঃ </b>"), TextView.BufferType.SPANNABLE);
                tikaView.append(tikaText.toString());
            } else {
                tikaView.setTypeface(typeface);
                // Newlines are turned into <br> because Html.fromHtml treats raw newlines as
                // ordinary whitespace and would merge the entries into one paragraph.
                tikaView.setText(Html.fromHtml("\n" + TextPassthrough.passText("<b>টীকাঃ </b>" + tikaText).replace("\n", "<br>")), TextView.BufferType.SPANNABLE);
            }
            
            // Uses the share builder, which omits the blank lines that tikaText adds around each
            // entry.
            shareText = shareText + "\n\n" + "টীকাঃ " + "\n" + tikaTextShare.toString();
        } else {
            tikaView.setVisibility(View.GONE);
        }
        /* Tika ends*/


        if (manager.hasDetailJ(suraId, ayat)) {
            jogoshutroView.setVisibility(View.VISIBLE);

            if (AppConfig.isPlayingVerse) {
                jogoshutroView.setText(Html.fromHtml("<b>যোগসূত্রঃ </b>" + manager.getAyahDetailJ(suraId, ayat).getText()), TextView.BufferType.SPANNABLE);
            } else {
                jogoshutroView.setTypeface(typeface);
                jogoshutroView.setText(Html.fromHtml(TextPassthrough.passText("<b>যোগসূত্রঃ </b>" + manager.getAyahDetailJ(suraId, ayat).getText())), TextView.BufferType.SPANNABLE);
            }
            shareText = shareText + "\n\n" + "যোগসূত্রঃ " + "\n" + manager.getAyahDetailJ(suraId, ayat).getText();
        } else {
            jogoshutroView.setVisibility(View.GONE);
            Log.d("DDDDDDDDDDDJogoshutro", "false");
        }


        if (manager.hasDetailM(suraId, ayat)) {
            mulnitiView.setVisibility(View.VISIBLE);

            if (AppConfig.isPlayingVerse) {
                mulnitiView.setText(Html.fromHtml("<b>মূলনীতিঃ </b>" + manager.getAyahDetailM(suraId, ayat).getText()), TextView.BufferType.SPANNABLE);
            } else {
                mulnitiView.setTypeface(typeface);
                mulnitiView.setText(Html.fromHtml(TextPassthrough.passText("<b>মূলনীতিঃ </b>" + manager.getAyahDetailM(suraId, ayat).getText())), TextView.BufferType.SPANNABLE);
            }
            shareText = shareText + "\n\n" + "মূলনীতিঃ " + "\n" + manager.getAyahDetailM(suraId, ayat).getText();
        } else {
            mulnitiView.setVisibility(View.GONE);
            Log.d("DDDDDDDDDDDMulniti", "false");
        }


        FloatingActionButton fabb = findViewById(R.id.fab);
        // Registered last, so a tap can only run after shareText is fully built.
        fabb.setOnClickListener(this::shareClicked);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar Up button is handled here; every other item falls through to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
