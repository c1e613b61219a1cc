/*
 * Shows a Ramadan card with the saved city's sahri and iftar times, taken from a June–July 2016
 * table, and picks the card from the current date and clock. updatePrayerTimes runs from onCreate
 * and onResume. It binds the views, then routes by date to one of three paths. showPrayerTimes
 * compares the clock with the day's DatabaseManager row and hands off to showSahriToday,
 * showIftarToday or showTomorrowAfterIftar. showRamadanTomorrow and showFixedTomorrow fill the
 * tomorrow card from hard-coded times. Each drawing method makes one of the three card layouts
 * visible and rebinds the shared text fields to that card's views.
 */
package com.melvolio.salattime;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.base.BaseActivity;
import com.entity.CityInfo;
import com.entity.PrayerDay;
import com.melvolio.database.DatabaseManager;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.salattime.india.R;
import com.utils.Constants;
import com.utils.PassThroughText;
import com.utils.PrayerUtils;

import java.text.ParseException;
import java.util.Calendar;

/**
 * The only state kept between redraws is the view fields and banglaTypeface. Each call to
 * updatePrayerTimes rebuilds the card from the clock, the database and the city_id preference.
 */
public class HomeActivity extends BaseActivity {
	/**
	 * todayText, arabicDateButton, banglaDateText, sahriText and iftarText are shared by several
	 * methods. Each drawing method reassigns them to the views of the card it is filling, so after
	 * a redraw they point at the last card drawn.
	 */
	TextView banglaDateText;
	/**
	 * Assigned in onCreate. It holds a Typeface only when AppConfig.translationId is "bn" and is
	 * null otherwise, yet it is still applied on the non-premium branches.
	 */
	private Typeface banglaTypeface;

	/**
	 * The three card containers, bound in initViews. Every drawing method sets one of them VISIBLE
	 * and the other two GONE.
	 */
	LinearLayout beforeSahriLayout;
	TextView todayText;
	Button arabicDateButton;

	TextView sahriText;

	TextView iftarText;

	LinearLayout afterSahriLayout;

	LinearLayout afterIftarLayout;

	/**
	 * Bound in initViews and installed as the support action bar there.
	 */
	private Toolbar toolbar;

	/**
	 * Bound in initViews. Each layout and its matching button open the same activity, so the whole
	 * tile is clickable.
	 */
	private LinearLayout namajLayout;
	private LinearLayout ramadanLayout;
	Button ramadanButton;
	Button namajButton;

	/**
	 * Every language goes through PrayerUtils.convertDigits. Only when translationId is "bn" are
	 * English month and weekday names swapped by substring replacement. Only June and July are
	 * covered, matching the month keys this class builds; other month names pass through
	 * unchanged.
	 */
	private String localizeDate(String date) {
		String result = PrayerUtils.convertDigits(date);
		if (!AppConfig.translationId.equals("bn")) return result;
		result = result.replace("June", "জুন");
		result = result.replace("July", "জুলাই");
		result = result.replace("Saturday", "শনিবার");
		result = result.replace("Sunday", "রবিবার");
		result = result.replace("Monday", "সোমবার");
		result = result.replace("Tuesday", "মঙ্গলবার");
		result = result.replace("Wednesday", "বুধবার");
		result = result.replace("Thursday", "বৃহস্পতিবার");
		result = result.replace("Friday", "শুক্রবার");
		return result;
	}

	/**
	 * Makes a whole card open TimeTableActivity. Calling setOnClickListener again replaces the
	 * earlier listener, so repeated redraws do not stack handlers.
	 */
	private void openTimeTableOnClick(LinearLayout layout) {
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(HomeActivity.this,TimeTableActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Fills the before-sahri card with today's city, Ramadan day, Gregorian date and both times.
	 * showPrayerTimes calls it until the sahri minute has passed.
	 */
	private void showSahriToday(PrayerDay prayerDayObject, CityInfo cityInfo) {
		System.out.println("json before shahri ");

		beforeSahriLayout .setVisibility(View.VISIBLE);
		afterSahriLayout.setVisibility(View.GONE);
		afterIftarLayout.setVisibility(View.GONE);
		// Rebinds the shared fields to this card's views. showTomorrowAfterIftar and the
		// fixed-card methods point the same fields at the tomorrow card instead.
		todayText = (TextView) findViewById(R.id.tvToday);
		arabicDateButton = (Button) findViewById(R.id.tvArabicDate);
		banglaDateText = (TextView) findViewById(R.id.tvBanglaDate);
		sahriText = (TextView) findViewById(R.id.tvSahri);
		iftarText = (TextView) findViewById(R.id.tvIftar);
		arabicDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(HomeActivity.this,TimeTableActivity.class);
				startActivity(intent);
			}
		});
		openTimeTableOnClick(beforeSahriLayout);
		// Premium branch sets text as is. Otherwise the Bangla typeface is applied and the text
		// goes through PassThroughText.forDisplay; the same split repeats for every view below.
		if (Constants.premiumUnlocked) {
			todayText.setText(cityInfo.getCityName());
		} else {
			todayText.setTypeface(banglaTypeface);
			todayText.setText(PassThroughText.forDisplay(cityInfo.getCityName()));
		}
		// The Ramadan day shown is the stored Hijri day minus one. For example, a stored "6"
		// becomes 5 and takes the suffix from the second branch below. A non-numeric value throws
		// NumberFormatException.
		int hDay=Integer.parseInt(prayerDayObject.getHijriDay());
		hDay=hDay-1;

		// Debug log only, but it still parses getDayNumber, so a non-numeric day number throws
		// here.
		Log.d( "COW",cityInfo.getDayNumber()
				+" "+Integer.parseInt(cityInfo.getDayNumber())
				+" "+String.valueOf(Integer.parseInt(cityInfo.getDayNumber())-1));
		String hijriDate;
		// Suffix chosen by value. 1 gets a whole word, 2 to 10 get one of four suffixes by group,
		// and anything else, including 0, gets the generic suffix after its localized digits.
		if(hDay==1)
			hijriDate="পহেলা";
		else if(hDay==5||hDay==7||hDay==8||hDay==9||hDay==10)
			hijriDate=localizeDate(""+hDay)+"ম";
		else if(hDay==2||hDay==3)
			hijriDate=localizeDate(""+hDay)+"\u09df";
		else if(hDay==4)
			hijriDate=localizeDate(""+hDay)+"র্থ";
		else if(hDay==6)
			hijriDate= localizeDate(""+hDay)+"ষ্ঠ";
		else
			hijriDate=localizeDate(""+hDay)+"তম";
		if (Constants.premiumUnlocked) {
			arabicDateButton.setText(localizeDate(hijriDate+" রমজান"));
		} else {
			arabicDateButton.setTypeface(banglaTypeface);
			arabicDateButton.setText(PassThroughText.forDisplay(localizeDate(hijriDate + " রমজান")));
		}

		// Combines a fixed Hijri year, the row's Gregorian date and a fixed year. It localizes the
		// result first, then removes every comma, including any inside getGregorianDate.
		String banglaDate=localizeDate("১৪৩৭ হিজরি, "+prayerDayObject.getGregorianDate()+" ২০১৬").replace(",", "");
		if (Constants.premiumUnlocked) {
			banglaDateText.setText(banglaDate);
		} else {
			banglaDateText.setTypeface(banglaTypeface);
			banglaDateText.setText(PassThroughText.forDisplay(banglaDate));
		}


		String sahriTimeString;
		String iftarTimeString;
		// The city's sign picks the direction word passed to applyTimeOffset12h. "+" passes
		// "before" and any other value passes "after". Sahri and iftar always share the same
		// direction.
		if(cityInfo.getSign().equals("+"))
		{
			sahriTimeString= localizeDate(PrayerUtils.applyTimeOffset12h(prayerDayObject.getSahriTime(), cityInfo.getSahriOffset(), "before"));
			iftarTimeString= localizeDate(PrayerUtils.applyTimeOffset12h(prayerDayObject.getIftarTime(), cityInfo.getIftarOffset(), "before"));
		} else {
			sahriTimeString= localizeDate(PrayerUtils.applyTimeOffset12h(prayerDayObject.getSahriTime(), cityInfo.getSahriOffset(), "after"));
			iftarTimeString= localizeDate(PrayerUtils.applyTimeOffset12h(prayerDayObject.getIftarTime(), cityInfo.getIftarOffset(), "after"));
		}

		// Html.fromHtml turns the markup into spans so only the time is enlarged and white while
		// the label keeps the view's style. SPANNABLE stores the result as a Spannable buffer.
		if (Constants.premiumUnlocked) {
			sahriText.setText(Html.fromHtml("আজ সাহরি শেষঃ <big><font color='white'>"
					+  sahriTimeString
					+ "</font></big> মি."), TextView.BufferType.SPANNABLE);

			iftarText.setText(Html.fromHtml("আজ ইফতারঃ <big><font color='white'>"
					+ iftarTimeString
					+ "</font></big> মি."), TextView.BufferType.SPANNABLE);
		} else {
			sahriText.setTypeface(banglaTypeface);
			iftarText.setTypeface(banglaTypeface);

			// forDisplay wraps the whole markup string, tags included, before Html.fromHtml parses
			// it.
			sahriText.setText(Html.fromHtml(PassThroughText.forDisplay("আজ সাহরি শেষঃ <big><font color='white'>"
					+  sahriTimeString
					+ "</font></big> মি.")), TextView.BufferType.SPANNABLE);

			iftarText.setText(Html.fromHtml(PassThroughText.forDisplay("আজ ইফতারঃ <big><font color='white'>"
					+ iftarTimeString
					+ "</font></big> মি.")), TextView.BufferType.SPANNABLE);
		}
	}

	/**
	 * Fills the after-sahri card: today's iftar, then tomorrow's date and sahri. month and day are
	 * this day's values from showPrayerTimes.
	 */
	private void showIftarToday(PrayerDay prayerDayObject, CityInfo cityInfo, DatabaseManager databaseManager, int month, int day) {
		beforeSahriLayout .setVisibility(View.GONE);
		afterSahriLayout.setVisibility(View.VISIBLE);
		afterIftarLayout.setVisibility(View.GONE);

		System.out.println("json before iftar ");
		openTimeTableOnClick(afterSahriLayout);
		Log.d( "COW","2nd");
		// Looked up locally and not stored in fields, so other methods never touch these views.
		TextView cityTodayTextView = (TextView) findViewById(R.id.tvCityToday);
		Button dateTodayButton = (Button) findViewById(R.id.tvDateToday);
		TextView iftarTodayTextView = (TextView) findViewById(R.id.tvIftarToday);
		TextView cityTomorrowTextView = (TextView) findViewById(R.id.tvCityTomorrow);
		TextView dateTomorrowTextView = (TextView) findViewById(R.id.tvDateTomorrow);
		TextView sahriTomorrowTextView = (TextView) findViewById(R.id.tvSahriTomorrow);
		if (Constants.premiumUnlocked) {
			cityTodayTextView.setText(cityInfo.getCityName());
		} else {
			cityTodayTextView.setTypeface(banglaTypeface);
			cityTodayTextView.setText(PassThroughText.forDisplay(cityInfo.getCityName()));
		}

		dateTodayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(HomeActivity.this,TimeTableActivity.class);
				startActivity(intent);
			}
		});
		// Same ordinal rule as showSahriToday, applied to today's row.
		int hDay=Integer.parseInt(prayerDayObject.getHijriDay());
		hDay=hDay-1;
		Log.d( "COW",cityInfo.getDayNumber()+" "+Integer.parseInt(cityInfo.getDayNumber())
				+" "+(Integer.parseInt(cityInfo.getDayNumber())-1));
		String hijriDate;
		if(hDay==1)
			hijriDate="পহেলা";
		else if(hDay==5||hDay==7||hDay==8||hDay==9||hDay==10)
			hijriDate=localizeDate(""+hDay)+"ম";
		else if(hDay==2||hDay==3)
			hijriDate=localizeDate(""+hDay)+"\u09df";
		else if(hDay==4)
			hijriDate=localizeDate(""+hDay)+"র্থ";
		else if(hDay==6)
			hijriDate=localizeDate(""+hDay)+"ষ্ঠ";
		else
			hijriDate=localizeDate(""+hDay)+"তম";
		// The Ramadan day and the Gregorian line are joined with "; " and shown together on the
		// single date button.
		String banglaDate=hijriDate+" রমজান";
		String banglaDate2=localizeDate("১৪৩৭ হিজরি, "+prayerDayObject.getGregorianDate()+" ২০১৬").replace(",","");
		String dateTodayText = Constants.premiumUnlocked
				? (banglaDate+"; "+banglaDate2)
				: PassThroughText.forDisplay(banglaDate+"; "+banglaDate2);
		if (!Constants.premiumUnlocked) {
			dateTodayButton.setTypeface(banglaTypeface);
		}
		dateTodayButton.setText(dateTodayText);
		String iftarTimeString;
		if(cityInfo.getSign().equals("+"))
		{
			iftarTimeString= localizeDate(PrayerUtils.applyTimeOffset12h(prayerDayObject.getIftarTime(), cityInfo.getIftarOffset(), "before"));
		} else {
			iftarTimeString= localizeDate(PrayerUtils.applyTimeOffset12h(prayerDayObject.getIftarTime(), cityInfo.getIftarOffset(), "after"));
		}
		if (Constants.premiumUnlocked) {
			iftarTodayTextView.setText(Html.fromHtml("আজ ইফতারঃ <big><font color='white'>"
					+ iftarTimeString
					+ "</font></big> মি."), TextView.BufferType.SPANNABLE);
		} else {
			iftarTodayTextView.setTypeface(banglaTypeface);
			iftarTodayTextView.setText(Html.fromHtml(PassThroughText.forDisplay("আজ ইফতারঃ <big><font color='white'>"
					+ iftarTimeString
					+ "</font></big> মি.")), TextView.BufferType.SPANNABLE);
		}

		// day and month are local copies, so advancing to tomorrow here does not affect
		// showPrayerTimes.
		day++;
		Log.d("COWV", month + " " + day);
		// No row exists past July 6. On July 6, day becomes 7 and all three tomorrow views are
		// hidden instead of queried.
		if (month == 7 && day > 6) {
			cityTomorrowTextView.setVisibility(View.GONE);
			dateTomorrowTextView.setVisibility(View.GONE) ;
			sahriTomorrowTextView.setVisibility(View.GONE);
		} else {
			Log.d("COW ME", month + " " + day);
			// June has 30 days, so June 30 + 1 = 31 rolls over to July 1. This is the only month
			// change handled.
			if (day == 31) {
				day = 1;
				month = 7;

			}
			// Same key format as showPrayerTimes: a two-digit day, a space, then the English
			// month. For example, day 3 of July gives "03 July".
			String fullDate;
			if (month == 6) {
				if (String.valueOf(day).length() == 1)
					fullDate = "0" + day + " " + "June";
				else
					fullDate = day + " " + "June";
			} else {
				if (String.valueOf(day).length() == 1)
					fullDate = "0" + day + " " + "July";
				else
					fullDate = day + " " + "July";
			}
			// prayerDayObject now holds tomorrow's row; everything below reads tomorrow's data.
			prayerDayObject = databaseManager.getTimeByDate(fullDate);
			String banglaDate3;
			// Chooses between two locative suffixes by the city name's final character. Names
			// ending in one of the listed letters get the short suffix and all others the longer
			// one.
			if(cityInfo.getCityName().endsWith("র")||cityInfo.getCityName().endsWith("ল")||cityInfo.getCityName().endsWith("ঞ্জ")
					||cityInfo.getCityName().endsWith("ট")||cityInfo.getCityName().endsWith("ম")
					||cityInfo.getCityName().endsWith("ন")||cityInfo.getCityName().endsWith("ণ")||cityInfo.getCityName().endsWith("হ")||cityInfo.getCityName().endsWith("\u09dc"))
			{
				if (Constants.premiumUnlocked) {
					banglaDate3 = "আগামীকাল "+cityInfo.getCityName()+"ে";
				} else {
					cityTomorrowTextView.setTypeface(banglaTypeface);
					banglaDate3 = PassThroughText.forDisplay("আগামীকাল "+cityInfo.getCityName()+"ে");
				}
			} else {
				if (Constants.premiumUnlocked) {
					banglaDate3 = "আগামীকাল "+cityInfo.getCityName()+"তে";
				} else {
					cityTomorrowTextView.setTypeface(banglaTypeface);
					banglaDate3 = PassThroughText.forDisplay("আগামীকাল "+cityInfo.getCityName()+"তে");
				}
			}
			cityTomorrowTextView.setText(banglaDate3);
			// The tomorrow-city label stays hidden on this card whatever text was just set.
			cityTomorrowTextView.setVisibility(View.GONE);

			// Same ordinal rule, applied to tomorrow's row.
			int hijriDay1=Integer.parseInt(prayerDayObject.getHijriDay());
			hijriDay1=hijriDay1-1;
			if(hijriDay1==1)
				hijriDate="পহেলা";
			else if(hijriDay1==5||hijriDay1==7||hijriDay1==8||hijriDay1==9||hijriDay1==10)
				hijriDate=localizeDate(""+hijriDay1)+"ম";
			else if(hijriDay1==2||hijriDay1==3)
				hijriDate=localizeDate(""+hijriDay1)+"\u09df";
			else if(hijriDay1==4)
				hijriDate=localizeDate(""+hijriDay1)+"র্থ";
			else if(hijriDay1==6)
				hijriDate=localizeDate(""+hijriDay1)+"ষ্ঠ";
			else
				hijriDate=localizeDate(""+hijriDay1)+"তম";
			banglaDate=hijriDate+" রমজান";
			banglaDate2=localizeDate("১৪৩৭ হিজরি, "+prayerDayObject.getGregorianDate()+" ২০১৬").replace(",","");
			String dateTomorrowText = Constants.premiumUnlocked
					? (banglaDate+"; "+banglaDate2)
					: PassThroughText.forDisplay(banglaDate+"; "+banglaDate2);
			if (!Constants.premiumUnlocked) {
				dateTomorrowTextView.setTypeface(banglaTypeface);
			}
			dateTomorrowTextView.setText(dateTomorrowText);
			// Only tomorrow's sahri is shown on this card, so only the sahri offset is applied
			// here.
			if(cityInfo.getSign().equals("+"))
			{
				String sahriTimeString= localizeDate(PrayerUtils.applyTimeOffset12h(prayerDayObject.getSahriTime(), cityInfo.getSahriOffset(), "before"));

				if (Constants.premiumUnlocked) {
					sahriTomorrowTextView.setText(Html.fromHtml("আগামীকাল সাহরি শেষঃ <big><font color='white'>"
							+ sahriTimeString
							+ "</font></big> মি."), TextView.BufferType.SPANNABLE);
				} else {
					sahriTomorrowTextView.setTypeface(banglaTypeface);
					sahriTomorrowTextView.setText(Html.fromHtml(PassThroughText.forDisplay("আগামীকাল সাহরি শেষঃ <big><font color='white'>"
							+ sahriTimeString
							+ "</font></big> মি.")), TextView.BufferType.SPANNABLE);
				}
			} else {
				String sahriTimeString= localizeDate(PrayerUtils.applyTimeOffset12h(prayerDayObject.getSahriTime(), cityInfo.getSahriOffset(), "after"));

				if (Constants.premiumUnlocked) {
					sahriTomorrowTextView.setText(Html.fromHtml("আগামীকাল সাহরি শেষঃ <big><font color='white'>"
							+ sahriTimeString
							+ "</font></big> মি."), TextView.BufferType.SPANNABLE);
				} else {
					sahriTomorrowTextView.setTypeface(banglaTypeface);
					sahriTomorrowTextView.setText(Html.fromHtml(PassThroughText.forDisplay("আগামীকাল সাহরি শেষঃ <big><font color='white'>"
							+ sahriTimeString
							+ "</font></big> মি.")), TextView.BufferType.SPANNABLE);
				}
			}

		}
	}

	/**
	 * Loads today's row for the saved city and compares the current time with its sahri and iftar
	 * times to pick the card. Callers pass only June 7 to July 6 of 2016.
	 */
	private void showPrayerTimes(DatabaseManager databaseManager, Calendar c, int month, int day) {
		System.out.println("json before get full ");
		// updatePrayerTimes has already written the default "1" if the preference was empty.
		String cityId = PrayerUtils.getStringPreference(getApplicationContext(), "city_id");

		CityInfo cityInfo = databaseManager.getDistrictDetail(cityId);

		String date;
		// Database key: a zero-padded day plus the English month. For example, June 7 becomes "07
		// June".
		if (month == 6) {
			if (String.valueOf(day).length() == 1)
				date = "0" + day + " " + "June";
			else
				date = day + " " + "June";
		} else {
			if (String.valueOf(day).length() == 1)
				date = "0" + day + " " + "July";
			else
				date = day + " " + "July";
		}
		PrayerDay prayerDayObject = databaseManager.getTimeByDate(date);
		// Times are stored as "h:mm". Splitting on ':' gives the hour and minute, so a value
		// without a colon throws ArrayIndexOutOfBoundsException.
		int sahriHour = Integer.parseInt(prayerDayObject.getSahriTime().split(":")[0]);

		int sahriMin = Integer.parseInt(prayerDayObject.getSahriTime().split(":")[1].replace(":", ""));

		// Iftar is stored on a 12-hour clock and always treated as PM, so 12 is added; for
		// example, "6:48" becomes hour 18. Sahri is used as an AM hour unchanged.
		int iftarHour = Integer.parseInt(prayerDayObject.getIftarTime().split(":")[0].replace(":", "")) + 12;

		int iftarMin = Integer.parseInt(prayerDayObject.getIftarTime().split(":")[1].replace(":", ""));


		// Rebuilds a 0 to 23 hour from Calendar.HOUR and AM_PM. For example, 6 PM gives 6 + 12 =
		// 18, which compares directly with iftarHour.
		int currentHour;
		if(c.get(Calendar.AM_PM)==Calendar.AM){
			currentHour=c.get(Calendar.HOUR);
			if(currentHour==12)
				currentHour=0;
		}
		else{

			currentHour=c.get(Calendar.HOUR)+12;
			if(currentHour==24)
				currentHour=12;

		}

		int currentMin = c.get(Calendar.MINUTE);

		// With sahri 3:38 and iftar 18:48: from 00:00 through 03:38 the sahri card shows, because
		// equal minutes count as not yet past. From 03:39 through 18:48 the iftar card shows, and
		// from 18:49 the after-iftar card shows. Seconds are ignored.
		if (currentHour > sahriHour) {
			if (currentHour > iftarHour) {
				Log.d("COW", "afterIftar");
				showTomorrowAfterIftar(prayerDayObject, cityInfo, databaseManager, month, day);
			} else {
				if (currentHour == iftarHour) {
					if (currentMin > iftarMin) {
						showTomorrowAfterIftar(prayerDayObject, cityInfo, databaseManager, month, day);
					} else {
						showIftarToday(prayerDayObject, cityInfo, databaseManager, month, day);
					}
				} else {
					showIftarToday(prayerDayObject, cityInfo, databaseManager, month, day);
				}
			}
		} else {
			if (currentHour == sahriHour) {
				if (currentMin > sahriMin) {
					showIftarToday(prayerDayObject, cityInfo, databaseManager, month, day);
				} else {
					showSahriToday(prayerDayObject, cityInfo);
				}
			} else {
				showSahriToday(prayerDayObject, cityInfo);
			}
		}
		Log.d("COW",currentHour+" "+iftarHour);

		// After iftar on July 6, the last table day, the card is redrawn as the fixed card because
		// no next-day row exists.
		if((month==7&&day==6&&currentHour==iftarHour&&currentMin>iftarMin)||(month==7&&day==6&&currentHour>iftarHour)) {
			showFixedTomorrow();
		}
	}

	/**
	 * Shows the next day's sahri and iftar on the tomorrow card once today's iftar has passed.
	 * Past July 6 it falls back to showFixedTomorrow.
	 */
	private void showTomorrowAfterIftar(PrayerDay prayerDayObject, CityInfo cityInfo, DatabaseManager databaseManager, int month, int day) {
		System.out.println("json after shahri ramadan ");
		Log.d("COWVh", (String) DateFormat.format("aaa", Calendar.getInstance().getTime()));
		// after noon the next day's times are shown
		if (Calendar.getInstance().get(Calendar.AM_PM) == Calendar.PM) {
			// Uses a fresh Calendar rather than showPrayerTimes's, so the AM/PM test reflects the
			// moment this runs. In the AM the passed-in day and row are shown unchanged.
			day=day+1;
			if (!(month == 7 && day > 6)) {
				// Same June 30 to July 1 rollover as in showIftarToday. The row lookup is skipped
				// when the new day lies past July 6.
				if (day == 31) {
					day = 1;
					month = 7;

				}

				String date;
				if (month == 6) {
					if (String.valueOf(day).length() == 1)
						date = "0" + day + " " + "June";
					else
						date = day + " " + "June";
				} else {
					if (String.valueOf(day).length() == 1)
						date = "0" + day + " " + "July";
					else
						date = day + " " + "July";
				}
				prayerDayObject = databaseManager.getTimeByDate(date);
			}
		}
		// Checked outside the PM block so that both an advanced July 7 and any later July day end
		// here. The fixed card is drawn and the rest of the method is skipped.
		if (month == 7 && day > 6) {
			showFixedTomorrow();
			return;
		}
		Log.d("MOW","kkkkk");

		beforeSahriLayout .setVisibility(View.GONE);
		afterSahriLayout.setVisibility(View.GONE);
		afterIftarLayout.setVisibility(View.VISIBLE);
		openTimeTableOnClick(afterIftarLayout);
		Log.d( "COW","3rd");
		// Points the shared fields at the tomorrow card, the same views that showRamadanTomorrow
		// and showFixedTomorrow fill.
		todayText = (TextView) findViewById(R.id.tvTomorrow1);
		arabicDateButton = (Button) findViewById(R.id.tvArabicDateTomorrow1);
		banglaDateText = (TextView) findViewById(R.id.tvBanglaDateTomorrow1);
		sahriText = (TextView) findViewById(R.id.tvSahriTomorrow1);
		iftarText = (TextView) findViewById(R.id.tvIftarTomorrow1);
		arabicDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(HomeActivity.this,TimeTableActivity.class);
				startActivity(intent);
			}
		});
		if (Constants.premiumUnlocked) {
			todayText.setText(cityInfo.getCityName());
		} else {
			todayText.setTypeface(banglaTypeface);
			todayText.setText(PassThroughText.forDisplay(cityInfo.getCityName()));
		}
		// prayerDayObject is tomorrow's row in the PM and today's otherwise, so the Ramadan day
		// follows whichever was loaded.
		int hDay=Integer.parseInt(prayerDayObject.getHijriDay());
		hDay=hDay-1;

		Log.d( "COW",cityInfo.getDayNumber()
				+" "+Integer.parseInt(cityInfo.getDayNumber())
				+" "+String.valueOf(Integer.parseInt(cityInfo.getDayNumber())-1));
		String hijriDate;
		if(hDay==1)
			hijriDate="পহেলা";
		else if(hDay==5||hDay==7||hDay==8||hDay==9||hDay==10)
			hijriDate=localizeDate(""+hDay)+"ম";
		else if(hDay==2||hDay==3)
			hijriDate=localizeDate(""+hDay)+"\u09df";
		else if(hDay==4)
			hijriDate=localizeDate(""+hDay)+"র্থ";
		else if(hDay==6)
			hijriDate= localizeDate(""+hDay)+"ষ্ঠ";
		else
			hijriDate=localizeDate(""+hDay)+"তম";
		if (Constants.premiumUnlocked) {
			arabicDateButton.setText(localizeDate(hijriDate+" রমজান"));
		} else {
			arabicDateButton.setTypeface(banglaTypeface);
			arabicDateButton.setText(PassThroughText.forDisplay(localizeDate(hijriDate+" রমজান")));
		}

		String banglaDate=localizeDate("১৪৩৭ হিজরি, "+prayerDayObject.getGregorianDate()+" ২০১৬").replace(",","");
		if (Constants.premiumUnlocked) {
			banglaDateText.setText(banglaDate);
		} else {
			banglaDateText.setTypeface(banglaTypeface);
			banglaDateText.setText(PassThroughText.forDisplay(banglaDate));
		}


		String sahriTimeString;
		String iftarTimeString;
		// Same sign-to-direction rule as showSahriToday, applied to the row loaded above.
		if(cityInfo.getSign().equals("+"))
		{
			sahriTimeString= localizeDate(PrayerUtils.applyTimeOffset12h(prayerDayObject.getSahriTime(), cityInfo.getSahriOffset(), "before"));
			iftarTimeString= localizeDate(PrayerUtils.applyTimeOffset12h(prayerDayObject.getIftarTime(), cityInfo.getIftarOffset(), "before"));
		} else {
			sahriTimeString= localizeDate(PrayerUtils.applyTimeOffset12h(prayerDayObject.getSahriTime(), cityInfo.getSahriOffset(), "after"));
			iftarTimeString= localizeDate(PrayerUtils.applyTimeOffset12h(prayerDayObject.getIftarTime(), cityInfo.getIftarOffset(), "after"));
		}

		if (Constants.premiumUnlocked) {
			sahriText.setText(Html.fromHtml("আগামীকাল সাহরি শেষঃ <big><font color='white'>"
					+  sahriTimeString
					+ "</font></big> মি."), TextView.BufferType.SPANNABLE);

			iftarText.setText(Html.fromHtml("আগামীকাল ইফতারঃ <big><font color='white'>"
					+ iftarTimeString
					+ "</font></big> মি."), TextView.BufferType.SPANNABLE);
		} else {
			sahriText.setTypeface(banglaTypeface);
			iftarText.setTypeface(banglaTypeface);

			sahriText.setText(Html.fromHtml(PassThroughText.forDisplay("আগামীকাল সাহরি শেষঃ <big><font color='white'>"
					+  sahriTimeString
					+ "</font></big> মি.")), TextView.BufferType.SPANNABLE);

			iftarText.setText(Html.fromHtml(PassThroughText.forDisplay("আগামীকাল ইফতারঃ <big><font color='white'>"
					+ iftarTimeString
					+ "</font></big> মি.")), TextView.BufferType.SPANNABLE);
		}
	}

	/**
	 * Calls initViews first so the layout fields exist before any drawing method sets their
	 * visibility, then routes by the current date.
	 */
	private void updatePrayerTimes() throws ParseException {
		initViews();
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1 ;
		int day = c.get(Calendar.DATE);
		Log.d("COW", "AICHE");
		// A new DatabaseManager is created on every redraw and passed down, so the helper methods
		// share one instance per call.
		DatabaseManager databaseManager = new DatabaseManager();
		// Table rows cover June 7 to July 6 of 2016. Earlier June days show the first-day card and
		// July days after the 6th show the fixed card.
		if (year == 2016 && (month == 6 || month == 7)) {
			// Writes city "1" when no city is saved, so showPrayerTimes always has an id to look
			// up.
			if (TextUtils.isEmpty(PrayerUtils.getStringPreference(getApplicationContext(), "city_id"))) {
				PrayerUtils.setStringPreference(getApplicationContext(), "city_id", "1");
			}
			if (month == 6) {
				if (day >= 7)
					showPrayerTimes(databaseManager, c, month, day);
				else
					showRamadanTomorrow();
			} else {
				if (month == 7) {
					if (day <= 6)
						showPrayerTimes(databaseManager, c, month, day);
					else
						showFixedTomorrow();
				}
			}
		} else {
			// Before June 2016 shows the first-day card, and any date after the table shows the
			// fixed card.
			if (year <= 2016 && month < 6)
				showRamadanTomorrow();
			else if (year > 2016 || month > 7)
				showFixedTomorrow();
		}
	}

	/**
	 * Binds the card containers and the two navigation tiles and sets up the toolbar.
	 * updatePrayerTimes runs it on every redraw, so listeners are re-set each time.
	 */
	private void initViews() {
		beforeSahriLayout = (LinearLayout) findViewById(R.id.linearLayoutBeforeSahri);
		afterSahriLayout = (LinearLayout) findViewById(R.id.linearLayoutAfterSahri);
		afterIftarLayout = (LinearLayout) findViewById(R.id.linearLayoutAfterIftar);
		namajLayout=(LinearLayout) findViewById(R.id.namaj_layout);
		ramadanLayout=(LinearLayout) findViewById(R.id.ramadan_layout);
		ramadanButton=(Button) findViewById(R.id.ramadan_button);
		namajButton=(Button) findViewById(R.id.namaj_button);
		// Both the tile and its button open NamajShikkhaActivity; the ramadan pair below both open
		// DuaActivity.
		namajLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent nIntent = new Intent(HomeActivity.this, NamajShikkhaActivity.class);
				startActivity(nIntent);
			}
		});
		namajButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent nIntent = new Intent(HomeActivity.this, NamajShikkhaActivity.class);
				startActivity(nIntent);
			}
		});
		ramadanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent nIntent = new Intent(HomeActivity.this, DuaActivity.class);
				startActivity(nIntent);
			}
		});
		ramadanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent nIntent = new Intent(HomeActivity.this, DuaActivity.class);
				startActivity(nIntent);
			}
		});
		// The built-in title is hidden; the visible title is the custom tvTitle view, set through
		// PrayerUtils.setLocalizedText.
		toolbar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		TextView mTitle = (TextView) toolbar.findViewById(R.id.tvTitle);
		PrayerUtils.setLocalizedText(this, mTitle, "মাহে রমজান");
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}

	/**
	 * Fills the tomorrow card with hard-coded values instead of a table row. It uses fixed base
	 * times "3:38" and "6:48", shifted by the city's offsets, plus fixed day and date strings.
	 */
	private void showRamadanTomorrow() {
		System.out.println("json before ramadan ");
		beforeSahriLayout .setVisibility(View.GONE);
		afterSahriLayout.setVisibility(View.GONE);
		afterIftarLayout.setVisibility(View.VISIBLE);
		openTimeTableOnClick(afterIftarLayout);
		todayText = (TextView) findViewById(R.id.tvTomorrow1);
		arabicDateButton = (Button) findViewById(R.id.tvArabicDateTomorrow1);
		banglaDateText = (TextView) findViewById(R.id.tvBanglaDateTomorrow1);
		sahriText = (TextView) findViewById(R.id.tvSahriTomorrow1);
		iftarText = (TextView) findViewById(R.id.tvIftarTomorrow1);
		arabicDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(HomeActivity.this,TimeTableActivity.class);
				startActivity(intent);
			}
		});
		DatabaseManager databaseManager = new DatabaseManager();
		// Sets its own default city because the out-of-season branch of updatePrayerTimes reaches
		// here without writing one.
		if(PrayerUtils.getStringPreference(getApplicationContext(), "city_id").equals(""))
			PrayerUtils.setStringPreference(getApplicationContext(), "city_id", "1");
		String cityId = PrayerUtils.getStringPreference(getApplicationContext(), "city_id");
		CityInfo cityInfo = databaseManager.getDistrictDetail(cityId);

		String sahriTimeString;
		String iftarTimeString;
		// Same sign-to-direction rule as the table-based methods, applied to the fixed base times.
		if(cityInfo.getSign().equals("+"))
		{
			sahriTimeString= localizeDate(PrayerUtils.applyTimeOffset12h("3:38", cityInfo.getSahriOffset(), "before"));
			iftarTimeString= localizeDate(PrayerUtils.applyTimeOffset12h("6:48", cityInfo.getIftarOffset(), "before"));
		} else {
			sahriTimeString= localizeDate(PrayerUtils.applyTimeOffset12h("3:38", cityInfo.getSahriOffset(), "after"));
			iftarTimeString= localizeDate(PrayerUtils.applyTimeOffset12h("6:48", cityInfo.getIftarOffset(), "after"));
		}

		if (Constants.premiumUnlocked) {
			todayText.setText(cityInfo.getCityName());
			arabicDateButton.setText("১ম রমজান");
			banglaDateText.setText("১৪৩৭ হিজরি,০৭ জুন মঙ্গলবার ২০১৬");

			sahriText.setText(Html.fromHtml("সাহরি শেষঃ <big><font color='white'>"
					+  sahriTimeString
					+ "</font></big> মি."), TextView.BufferType.SPANNABLE);

			iftarText.setText(Html.fromHtml("ইফতারঃ <big><font color='white'>"
					+ iftarTimeString
					+ "</font></big> মি."), TextView.BufferType.SPANNABLE);
		} else {
			todayText.setTypeface(banglaTypeface);
			arabicDateButton.setTypeface(banglaTypeface);
			banglaDateText.setTypeface(banglaTypeface);
			sahriText.setTypeface(banglaTypeface);
			iftarText.setTypeface(banglaTypeface);

			todayText.setText(PassThroughText.forDisplay(cityInfo.getCityName()));
			arabicDateButton.setText(PassThroughText.forDisplay("১ম রমজান"));
			banglaDateText.setText(PassThroughText.forDisplay("১৪৩৭ হিজরি,০৭ জুন মঙ্গলবার ২০১৬"));

			sahriText.setText(Html.fromHtml(PassThroughText.forDisplay("সাহরি শেষঃ <big><font color='white'>"
					+  sahriTimeString
					+ "</font></big> মি.")), TextView.BufferType.SPANNABLE);

			iftarText.setText(Html.fromHtml(PassThroughText.forDisplay("ইফতারঃ <big><font color='white'>"
					+ iftarTimeString
					+ "</font></big> মি.")), TextView.BufferType.SPANNABLE);
		}
	}

	/**
	 * Same structure as showRamadanTomorrow but with base times "3:41" and "6:44" and a different
	 * fixed date string. updatePrayerTimes, showPrayerTimes and showTomorrowAfterIftar all call it
	 * for dates past the table.
	 */
	private void showFixedTomorrow() {
		beforeSahriLayout .setVisibility(View.GONE);
		afterSahriLayout.setVisibility(View.GONE);
		afterIftarLayout.setVisibility(View.VISIBLE);
		openTimeTableOnClick(afterIftarLayout);
		todayText = (TextView) findViewById(R.id.tvTomorrow1);
		arabicDateButton = (Button) findViewById(R.id.tvArabicDateTomorrow1);
		banglaDateText = (TextView) findViewById(R.id.tvBanglaDateTomorrow1);
		sahriText = (TextView) findViewById(R.id.tvSahriTomorrow1);
		iftarText = (TextView) findViewById(R.id.tvIftarTomorrow1);
		arabicDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(HomeActivity.this,TimeTableActivity.class);
				startActivity(intent);
			}
		});
		// Builds its own DatabaseManager and defaults the city, since callers such as
		// updatePrayerTimes may reach here without writing a default.
		DatabaseManager databaseManager = new DatabaseManager();
		if(PrayerUtils.getStringPreference(getApplicationContext(), "city_id").equals(""))
			PrayerUtils.setStringPreference(getApplicationContext(), "city_id", "1");
		String cityId = PrayerUtils.getStringPreference(getApplicationContext(), "city_id");
		CityInfo cityInfo = databaseManager.getDistrictDetail(cityId);


		String sahriTimeString;
		String iftarTimeString;
		// Same sign-to-direction rule, applied to this method's base times.
		if(cityInfo.getSign().equals("+"))
		{
			sahriTimeString= localizeDate(PrayerUtils.applyTimeOffset12h("3:41", cityInfo.getSahriOffset(), "before"));
			iftarTimeString= localizeDate(PrayerUtils.applyTimeOffset12h("6:44", cityInfo.getIftarOffset(), "before"));
		} else {
			sahriTimeString= localizeDate(PrayerUtils.applyTimeOffset12h("3:41", cityInfo.getSahriOffset(), "after"));
			iftarTimeString= localizeDate(PrayerUtils.applyTimeOffset12h("6:44", cityInfo.getIftarOffset(), "after"));
		}

		if (Constants.premiumUnlocked) {
			todayText.setText(cityInfo.getCityName());
			arabicDateButton.setText("১ম রমজান");
			banglaDateText.setText("১৪৩৮ হিজরি,২৭ মে শনিবার ২০১৭");

			sahriText.setText(Html.fromHtml("সাহরি শেষঃ <big><font color='white'>"
					+ sahriTimeString
					+ "</font></big> মি."), TextView.BufferType.SPANNABLE);

			iftarText.setText(Html.fromHtml("ইফতারঃ <big><font color='white'>"
					+ iftarTimeString
					+ "</font></big> মি."), TextView.BufferType.SPANNABLE);
		} else {
			todayText.setText(PassThroughText.forDisplay(cityInfo.getCityName()));
			arabicDateButton.setText(PassThroughText.forDisplay("১ম রমজান"));
			banglaDateText.setText(PassThroughText.forDisplay("১৪৩৮ হিজরি,২৭ মে শনিবার ২০১৭"));

			sahriText.setText(Html.fromHtml(PassThroughText.forDisplay("সাহরি শেষঃ <big><font color='white'>"
					+ sahriTimeString
					+ "</font></big> মি.")), TextView.BufferType.SPANNABLE);

			iftarText.setText(Html.fromHtml(PassThroughText.forDisplay("ইফতারঃ <big><font color='white'>"
					+ iftarTimeString
					+ "</font></big> মি.")), TextView.BufferType.SPANNABLE);
		}
	}

	/**
	 * Calls finish() explicitly after the default back handling.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * The layout must be set before updatePrayerTimes looks up views. premiumUnlocked and
	 * banglaTypeface must be assigned before the first draw because every drawing method branches
	 * on them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Constants.premiumUnlocked is a shared static, so this also changes it for any other code
		// that reads it. It is true on SDK 16 and above.
		Constants.premiumUnlocked = Build.VERSION.SDK_INT >= 16;
		// Loads the handwriting font from assets only for the "bn" translation; otherwise the
		// field stays null.
		banglaTypeface = AppConfig.translationId.equals("bn") ? Typeface.createFromAsset(getAssets(), "fonts/bangla/bensen_handwriting.ttf") : null;

		// A ParseException is only printed, leaving the card as it was before the call.
		try {
			updatePrayerTimes();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Redraws from the current clock whenever the screen returns, so the card moves on from sahri
	 * to iftar to tomorrow. onResume follows onCreate, so a fresh launch draws the card twice.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			updatePrayerTimes();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
