/*
 * Shows the Arabic text of one para, chosen by the numeric "para_id" intent extra, in a single
 * text view. onCreate maps the para to a range of sura numbers with setParaRange, then calls
 * appendSuraText for each sura in order. appendSuraText builds the shared readingText string from
 * database verses, and the string is set on the view once at the end. The Arabic font size lives
 * in the "arabic_font_size" preference, which is seeded on first run and changed through a seek
 * bar in a bottom dialog opened from the toolbar menu.
 */
package com.melvolio.my_quran.tos.quran;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.melvolio.database.DatabaseManager;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.my_quran.tos.quran.model.QuranDetails;
import com.melvolio.salattime.india.R;
import com.utils.PrayerUtils;
import com.utils.base.BaseActivity;

import java.util.ArrayList;

public class ParaDetailsActivity extends BaseActivity {
	private Context context;
	private AppCompatTextView readingView;
	private Toolbar toolbar;
	private TextView toolbarTitle;
	private Typeface arabicTypeface;
	/**
	 * Loaded from AppConfig.fontSizeKey, with AppConfig.defaultFontSize used when it reads 0.
	 */
	private int savedFontSize;
	private Activity activity;
	private Dialog fontSizeDialog;
	/**
	 * First and last sura numbers for the para, both inclusive; both stay 0 on a fresh activity
	 * when the para id is outside 1 to 30.
	 */
	private int startPara;
	private int endPara;
	/**
	 * Built up by appendSuraText and shown once at the end of onCreate.
	 */
	private String readingText = "";
	private Menu optionsMenu;
	/**
	 * Starts the bar at the saved progress, or at 20 when none is saved (-1). Only releasing the
	 * thumb saves: the font size is progress plus 10 and the view size is 1.7 times that, so
	 * progress 16 gives 26 and then 44.2.
	 */
	private void setupFontSizeSeekBar(SeekBar seekBar) {
		int nowProgress = AppUtils.getIntPreference(activity, "arabic_font_progress");
		seekBar.setProgress(nowProgress == -1 ? 20 : nowProgress);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				int fontSize = progress + 10;
				SharedPreferences preferences =
						PreferenceManager.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor editor = preferences.edit();
				// Both keys are removed before the new values are written.
				editor.remove("arabic_font_progress").
						remove("arabic_font_size");
				editor.apply();
				AppUtils.commitInt(activity, "arabic_font_progress", progress);
				AppUtils.commitInt(activity, "arabic_font_size", fontSize);
				// The size is read back from the preference just written rather than taken from
				// fontSize.
				readingView.setTextSize((float)(1.7* AppUtils.getIntPreference(activity, "arabic_font_size")));
			}
		});
	}

	// sets the first and last sura shown for the given para
	private void setParaRange(int paraId) {
		// Neighbouring paras can share a sura: para 2 is sura 2 alone, and paras 1 and 3 also
		// include it. appendSuraText then limits the verses to the given para.
		switch (paraId) {
			case 1:
				startPara = 1;
				endPara = 2;
				break;
			case 2:
				startPara = 2;
				endPara = 2;
				break;
			case 3:
				startPara = 2;
				endPara = 3;
				break;
			case 4:
				startPara = 3;
				endPara = 4;
				break;
			case 5:
				startPara = 4;
				endPara = 4;
				break;
			case 6:
				startPara = 4;
				endPara = 5;
				break;
			case 7:
				startPara = 5;
				endPara = 6;
				break;
			case 8:
				startPara = 6;
				endPara = 7;
				break;
			case 9:
				startPara = 7;
				endPara = 8;
				break;
			case 10:
				startPara = 8;
				endPara = 9;
				break;
			case 11:
				startPara = 9;
				endPara = 11;
				break;
			case 12:
				startPara = 11;
				endPara = 12;
				break;
			case 13:
				startPara = 12;
				endPara = 14;
				break;
			case 14:
				startPara = 15;
				endPara = 16;
				break;
			case 15:
				startPara = 17;
				endPara = 18;
				break;
			case 16:
				startPara = 18;
				endPara = 20;
				break;
			case 17:
				startPara = 21;
				endPara = 22;
				break;
			case 18:
				startPara = 23;
				endPara = 25;
				break;
			case 19:
				startPara = 25;
				endPara = 27;
				break;
			case 20:
				startPara = 27;
				endPara = 29;
				break;
			case 21:
				startPara = 29;
				endPara = 33;
				break;
			case 22:
				startPara = 33;
				endPara = 36;
				break;
			case 23:
				startPara = 36;
				endPara = 39;
				break;
			case 24:
				startPara = 39;
				endPara = 41;
				break;
			case 25:
				startPara = 41;
				endPara = 45;
				break;
			case 26:
				startPara = 46;
				endPara = 51;
				break;
			case 27:
				startPara = 51;
				endPara = 57;
				break;
			case 28:
				startPara = 58;
				endPara = 66;
				break;
			case 29:
				startPara = 67;
				endPara = 77;
				break;
			case 30:
				startPara = 78;
				endPara = 114;
				break;
			// The fields keep their earlier values, 0 on a fresh activity, so onCreate's loop runs
			// once with 0.
			default: return;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// The status bar colour call exists only from API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(this.getResources().getColor(R.color.primaryColorDark));
		}
		context = this;
		Log.v("today5","shuru hoise");
		setContentView(R.layout.quran_para_details);
		Intent intent = getIntent();
		String para_id = intent.getStringExtra("para_id");
		// Integer.parseInt throws NumberFormatException if the extra is missing or not a number,
		// which ends onCreate.
		setParaRange(Integer.parseInt(para_id));
		readingView = (androidx.appcompat.widget.AppCompatTextView)
				findViewById(R.id.tvReading);
		savedFontSize = AppUtils.getIntPreferenceOrZero(
				context, AppConfig.fontSizeKey);
		if (savedFontSize==0) {
			savedFontSize = AppConfig.defaultFontSize;
		}
		toolbar = (Toolbar) findViewById(R.id.app_bar);
		toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		AppUtils.setPlainText(this,toolbarTitle, AppConfig.currentReciter.getChapter()
				+" - "+AppUtils.localizeDigits(para_id));
		// Inclusive and ascending; appendSuraText puts a separator before every sura except the
		// one equal to startPara.
		for (int i = startPara;i<= endPara;i++) {
			appendSuraText(String.valueOf(i), para_id);
		}
		arabicTypeface = AppUtils.loadArabicTypeface(activity);
		readingView.setText(readingText);
		readingView.setTypeface(arabicTypeface);
		// On first run it seeds size 26 with progress 16, matching the seek bar rule size =
		// progress + 10.
		if (AppUtils.getIntPreference(activity,"arabic_font_size") == -1) {
			AppUtils.commitInt(activity, "arabic_font_size", 26);
			AppUtils.commitInt(activity, "arabic_font_progress", 16);
		}
		// setTextSize takes scaled pixels, so a size of 26 shows at 44.2sp.
		readingView.setTextSize((float)(1.7* AppUtils.getIntPreference(activity, "arabic_font_size")));
	}

	/**
	 * Appends one sura: a blank line unless it is the first of the range, a header with the sura's
	 * name from the database, then the verses of this sura that fall in this para.
	 */
	public void appendSuraText(String sura_id,String para_id) {
		if (!sura_id.equals(String.valueOf(startPara))) {
			readingText += "\n\n";
		}
		readingText += " سورة " + DatabaseManager.getSura(sura_id).getName();
		// bismillah before every sura except 1 and 9
		if (!sura_id.equals("1") && !sura_id.equals("9")) {
			readingText += "\n\ufdfd";
		}
		readingText += "\n";
		ArrayList<QuranDetails> detailLists =
				DatabaseManager.getVersesByParaNo(sura_id, para_id);
		Log.d("DREG", "detailListsSize: " + detailLists.size() +
				", sura_id: " + sura_id + ", para_id: " + para_id);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < detailLists.size(); i++) {
			// Each verse is followed by a glyph from AppConfig.glyphTable at its verse number
			// minus one, so verse 1 uses index 0; a verse number of 0, or one above the table
			// length, throws.
			sb.append(detailLists.get(i).getArabic().trim()
					+" "
					+AppConfig.glyphTable
					[Integer.parseInt(detailLists.get(i).getVerseNumber().trim())-1]
					+"  ");
		}
		readingText += sb;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.quran_main_para, menu);
		MenuItem fontSize = menu.findItem(R.id.menu_font);
		fontSize.setTitle(AppConfig.currentReciter.getIncreaseDecreaseFont());
		PrayerUtils.
				tintMenuIcon(
						fontSize,getResources().getColor(R.color.toolbar_text_color));
		// Kept so that hideMainMenu can reach it later.
		this.optionsMenu = menu;
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			case R.id.menu_font:
				// After the dialog opens, the result comes from the superclass, unlike the home
				// case, which returns true.
				showFontSizeDialog();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the main_menu_group items each time the menu is prepared.
		hideMainMenu();
		return true;
	}
	private void hideMainMenu() {
		// There is nothing to hide before onCreateOptionsMenu has stored the menu.
		if (optionsMenu == null) {
			return;
		}
		optionsMenu.setGroupVisible(R.id.main_menu_group, false);
	}
	private void showFontSizeDialog() {
		// A new dialog is created on each call and pinned to the bottom centre.
		fontSizeDialog = new Dialog(activity);
		fontSizeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		fontSizeDialog.setContentView(R.layout.quran_dialog_font_size_reading);
		fontSizeDialog.setCancelable(true);
		TextView tvFontSize =
				(TextView) fontSizeDialog.findViewById(R.id.tv_arabic_font_size);
		tvFontSize.setText(AppConfig.currentReciter.getArabicFont());
		Window window = fontSizeDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.y = 0;
		// FLAG_DIM_BEHIND is set with a dim amount of 0, so the content behind the dialog is not
		// darkened.
		wlp.dimAmount = 0.0f;
		wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setAttributes(wlp);
		SeekBar seekBarAr = (SeekBar) fontSizeDialog.findViewById(R.id.seekBar_ar);
		setupFontSizeSeekBar(seekBarAr);
		fontSizeDialog.show();
	}

}
