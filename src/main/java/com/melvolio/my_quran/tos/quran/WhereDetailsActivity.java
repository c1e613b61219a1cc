/*
 * Shows which kinds of ayah detail exist for one sura, whose id arrives as the "sura_id" intent
 * extra, and lists their ayah numbers under five headed sections. onCreate tints the status bar,
 * picks a typeface from the translation language and sets the toolbar title from the sura's info
 * row. For each of five single-letter category codes it then asks DatabaseManager whether matching
 * detail exists, and either fills the section's TextView or hides it. All work happens once in
 * onCreate, and the only state kept is in the view and typeface fields.
 */
package com.melvolio.my_quran.tos.quran;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.base.ActivityBase;
import com.melvolio.database.DatabaseManager;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.TextPassthrough;
import com.melvolio.my_quran.tos.quran.model.StringPair;
import com.melvolio.salattime.india.R;

import java.util.List;

public class WhereDetailsActivity extends ActivityBase {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private Typeface banglaTypeface;
    /**
     * Each of these five views is shown only when its category code has rows for this sura, and is
     * set to GONE otherwise.
     */
    TextView shaneNujulView;
    TextView bykhkhaView;
    TextView tikaView;
    TextView jogoshutroView;
    TextView mulnitiView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }

        // The id stays a string for the database queries, but Integer.parseInt below throws if the
        // extra is absent or not numeric.
        final String pos = getIntent().getStringExtra("sura_id");

        setContentView(R.layout.quran_details_activity);
        toolbar= findViewById(R.id.app_bar);
        toolbarTitle=toolbar.findViewById(R.id.toolbar_title);


        // A null typeface makes setTypeface fall back to the default font, so the title uses the
        // handwriting font only for the "bn" translation.
        if (AppConfig.translationId.equals("bn")){
            banglaTypeface = Typeface.createFromAsset(getAssets(), "fonts/bangla/bensen_handwriting.ttf");

        } else {
            banglaTypeface = null;
        }


        String suraTitle;
        // While a verse is playing, the title is column 2 of the first info row as stored;
        // otherwise it is trimmed, run through TextPassthrough.passText, and shown in the chosen
        // typeface.
        if (AppConfig.isPlayingVerse) {

            suraTitle = DatabaseManager.getSuraInfo(Integer.parseInt(pos)).get(0)[2];
        } else {
            toolbarTitle.setTypeface(banglaTypeface);

            suraTitle = TextPassthrough.passText(DatabaseManager.getSuraInfo(Integer.parseInt(pos)).get(0)[2].trim());

        }
        toolbarTitle.setText(suraTitle.trim());
        shaneNujulView = (TextView) findViewById(R.id.tvShaneNujul);
        bykhkhaView = (TextView) findViewById(R.id.tvBykhkha);
        tikaView = (TextView) findViewById(R.id.tvTika);
        jogoshutroView = (TextView) findViewById(R.id.tvJogoshutro);
        mulnitiView = (TextView) findViewById(R.id.tvMulniti);
        DatabaseManager db=new DatabaseManager();
        Log.d("OWAO",pos+""+db.hasDetailLike(pos,"S"));
        // Every section follows one pattern: check the code with hasDetailLike, fetch the
        // StringPair list with getAyahNumbers and append each pair's first value, so ayahs "3" and
        // "7" render as the heading followed by "3, 7, " with a trailing separator.
        if (db.hasDetailLike(pos,"S")){
            shaneNujulView.setVisibility(View.VISIBLE);
            List<StringPair> nujulNumbers= db.getAyahNumbers(pos,"S");
            Log.d("OWAO: ",""+nujulNumbers.size());
            // The SPANNABLE buffer lets the later append calls keep the bold red heading span, and
            // Html.fromHtml collapses the "\n" to a space, so the numbers follow on the heading's
            // line.
            shaneNujulView.setText(Html.fromHtml("<b><font color='#f60033'>শানে-নুজুলঃ </font></b>\n"), TextView.BufferType.SPANNABLE);
          for(int i=0 ;i<nujulNumbers.size();i++){
              String numberItem=nujulNumbers.get(i).getFirst();
              shaneNujulView.append(numberItem+", ");
          }
        }else {
            shaneNujulView.setVisibility(View.GONE);
            Log.d("DDDDDDDDDDDShneNjl","false");
        }
        if (db.hasDetailLike(pos,"B")){
            bykhkhaView.setVisibility(View.VISIBLE);
            List<StringPair> ambiNumbers= db.getAyahNumbers(pos,"B");
             Log.d("OWAO: ",""+ambiNumbers.size());
            bykhkhaView.setText(Html.fromHtml("<b><font color='#f60033'>ব্যখ্যাঃ </font></b>\n"), TextView.BufferType.SPANNABLE);
            for(int i=0 ;i<ambiNumbers.size();i++){
                String numberItem=ambiNumbers.get(i).getFirst();
                bykhkhaView.append(numberItem+", ");
            }
        }else {
             bykhkhaView.setVisibility(View.GONE);
            Log.d("DDDDDDDDDBkka","false");
        }
        // Unlike the other sections, this one fills the list before making the view visible, which
        // gives the same result since all of it runs in onCreate.
        if (db.hasDetailLike(pos,"T")){
            List<StringPair> tikaNumbers= db.getAyahNumbers(pos,"T");
            Log.d("OWAO: ",""+tikaNumbers.size());
            tikaView.setVisibility(View.VISIBLE);
            tikaView.setText(Html.fromHtml("<b><font color='#f60033'>টীকাঃ </font></b>\n"), TextView.BufferType.SPANNABLE);
            for(int i=0 ;i<tikaNumbers.size();i++){
                String numberItem=tikaNumbers.get(i).getFirst();
                tikaView.append(numberItem+", ");
            }
        }else {
            tikaView.setVisibility(View.GONE);
        }
        if (db.hasDetailLike(pos,"J")){
            jogoshutroView.setVisibility(View.VISIBLE);
            // This list holds the "J" rows even though its variable is named like the "T" list
            // above.
            List<StringPair> tikaNumbers= db.getAyahNumbers(pos,"J");
            Log.d("OWAO: ",""+tikaNumbers.size());
            jogoshutroView.setText(Html.fromHtml("<b><font color='#f60033'>যোগসূত্রঃ </font></b>\n"), TextView.BufferType.SPANNABLE);
            for(int i=0 ;i<tikaNumbers.size();i++){
                String numberItem=tikaNumbers.get(i).getFirst();
                jogoshutroView.append(numberItem+", ");
            }
        }else {
            jogoshutroView.setVisibility(View.GONE);
            Log.d("DDDDDDDDDDDJogoshutro","false");
        }
        // The "M" section works like the others, and hiding it when empty keeps the layout from
        // showing a bare heading.
        if (db.hasDetailLike(pos,"M")){
            mulnitiView.setVisibility(View.VISIBLE);
            List<StringPair> multipleNumbers= db.getAyahNumbers(pos,"M");
            Log.d("OWAO: ",""+multipleNumbers.size());
            mulnitiView.setText(Html.fromHtml("<b><font color='#f60033'>মূলনীতিঃ </font></b>\n"), TextView.BufferType.SPANNABLE);
            for(int i=0 ;i<multipleNumbers.size();i++){
                String numberItem=multipleNumbers.get(i).getFirst();
                mulnitiView.append(numberItem+", ");
            }
        }
        else {
            mulnitiView.setVisibility(View.GONE);
            Log.d("DDDDDDDDDDDMulniti","false");
        }
    }
}
