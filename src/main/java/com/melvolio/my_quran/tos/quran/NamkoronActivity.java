/*
 * Shows details for the sura whose id arrives as the "sura_id" intent extra. The toolbar title
 * comes from the database's sura info. Below it are two optional text blocks, the sura description
 * and its background, each hidden when DatabaseManager reports no entry for that id. The extra
 * must be a decimal number, because Integer.parseInt runs on it before anything is shown.
 */
package com.melvolio.my_quran.tos.quran;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.base.ActivityBase;
import com.melvolio.database.DatabaseManager;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.TextPassthrough;
import com.melvolio.salattime.india.R;

public class NamkoronActivity extends ActivityBase
{
	TextView namkoronView, shaneNujulView;
	private Toolbar toolbar;
	private TextView titleView;
	private Typeface typeface;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String suraId = getIntent().getStringExtra("sura_id");
		setContentView(R.layout.quran_namkoronactivity);
		toolbar = (Toolbar) findViewById(R.id.app_bar);
		titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);

		// Only the "bn" translation loads a font from assets; otherwise typeface is null, which
		// gives the default face when applied.
		if (AppConfig.translationId.equals("bn"))
			typeface = Typeface.createFromAsset(getAssets(), "fonts/bangla/bensen_handwriting.ttf");
		else
			typeface = null;
		String title;
		// While a verse is playing, the stored title is used as is and the typeface is not
		// applied; otherwise the title is trimmed and passed through TextPassthrough.passText
		// first.
		if (AppConfig.isPlayingVerse)
			title = ((String[]) DatabaseManager.getSuraInfo(Integer.parseInt(suraId)).get(0))[2];
		else
		{
			titleView.setTypeface(typeface);
			title = TextPassthrough.passText(((String[]) DatabaseManager.getSuraInfo(Integer.parseInt(suraId)).get(0))[2].trim());
		}

		titleView.setText(title.trim());

		namkoronView = (TextView) findViewById(R.id.tvNamkoron);
		shaneNujulView = (TextView) findViewById(R.id.tvShaneNujul);

		DatabaseManager manager = new DatabaseManager();
		if (manager.hasSuraDetailN(suraId))
		{
			namkoronView.setVisibility(View.VISIBLE);
			// Html.fromHtml renders the fixed label in bold with the font tag's colour, followed
			// by the description text; SPANNABLE stores the styled result as a Spannable.
			namkoronView.setText(Html.fromHtml("<b><font color='#f00033'>\u09a8\u09be\u09ae\u0995\u09b0\u09a8\u0983 </font></b>" + manager.getSuraDescription(suraId).getText()),
					TextView.BufferType.SPANNABLE);
		}
		else
		{
			namkoronView.setVisibility(View.GONE);
		}
		if (manager.hasSuraDetailS(suraId))
		{
			shaneNujulView.setVisibility(View.VISIBLE);
			// Same markup as above, with a different fixed label followed by the sura's background
			// text.
			shaneNujulView.setText(Html.fromHtml("<b><font color='#f00033'>\u09b6\u09be\u09a8\u09c7 \u09a8\u09c1\u099c\u09c1\u09b2\u0983 </font></b>" + manager.getSuraBackground(suraId).getText()),
					TextView.BufferType.SPANNABLE);
		}
		else
		{
			shaneNujulView.setVisibility(View.GONE);
		}
	}
}
