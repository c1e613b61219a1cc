/*
 * Reads and updates the app's SQLite content through two shared static handles, readDatabase and
 * writeDatabase, turning query rows into model objects for duas, Quran verses and notes, cities
 * and countries, district times and alarms. One of the three init methods must run before any
 * query, because every query method goes through those fields. The files-database init paths also
 * call migrateVersesJson, which adds and fills the verses table's para_no and verse_id columns
 * that getVersesByParaNo and the verse queries read. Many table and column names are built from
 * AppConfig.translationId or the current reciter, and several queries fall back to an English
 * table when tableExists finds no translated one. The alarm methods use alarm_table, which
 * createAlarmTable creates if it is missing.
 */
package com.melvolio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.model.NineStringBag;
import com.model.StringTriple;
import com.ramadan.DistrictDetail;
import com.entity.FiveStringRecord;
import com.entity.FourStringHolder;
import com.entity.PrayerDay;
import com.melvolio.dua.model.Dua;
import com.melvolio.dua.model.DuaCategory;
import com.melvolio.importantdays.ImportantDay;
import com.melvolio.model.AyahRecord;
import com.melvolio.model.CityInfo;
import com.melvolio.model.CityLocation;
import com.melvolio.model.ListItem;
import com.melvolio.model.NamajInfo;
import com.melvolio.model.NamajItem;
import com.melvolio.model.PrayerTime;
import com.melvolio.model.TimeZoneOption;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.tos.quran.model.QuranDetails;
import com.melvolio.my_quran.tos.quran.model.QuranTranslation;
import com.melvolio.my_quran.tos.quran.model.StringPair;
import com.melvolio.my_quran.tos.quran.model.Sura;
import com.utils.PrayerUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseManager {
	/**
	 * Handle used by most query methods. Each init method reassigns it, and closeDatabases sets it
	 * to null, so calls made after closing find no handle; the methods that catch Exception then
	 * return null or an empty result.
	 */
	public static SQLiteDatabase readDatabase;

	/**
	 * Despite the name, several read-only queries (categories, districts, time rows, alarms) also
	 * go through this handle. It is where migrateVersesJson runs ALTER and UPDATE statements and
	 * where saveAlarm and deleteAlarm write.
	 */
	public static SQLiteDatabase writeDatabase;

	/**
	 * Helper for the "salat.db" file. initDatabaseByName creates it only when it is null and the
	 * requested name is "assets_database". It is the only helper that closeDatabases closes and
	 * clears.
	 */
	private static DatabaseHelper assetsHelper;

	/**
	 * Helper for the translation-specific file. initDatabase and initDatabaseFromName close the
	 * old instance and build a new one on every call, while initDatabaseByName reuses it once it
	 * exists.
	 */
	private static DatabaseHelper filesHelper;


	/**
	 * These column-name constants are read only by getNamajShikkha; the other methods use literal
	 * names or column positions.
	 */
	private static String idColumn = "id";
	private static String catIdColumn = "cat_id";
	private static String titleColumn = "title";
	private static String meaningColumn = "meaning";
	private static String sourceColumn = "source";

	/**
	 * Returns null rather than an empty list if the query fails before the list is created. For
	 * example, when readDatabase is null, tableExists catches its own error and returns false, and
	 * the rawQuery below then throws and is caught. Categories come back in ascending position
	 * order.
	 */
	public static ArrayList<DuaCategory> getDuaCategories() {
		ArrayList<DuaCategory> arrayList = null;
		try {
			String sql = "";

			// The table name is the prefix plus the translation id, so with translationId "bn" the
			// code looks for dua_categories_bn and uses dua_categories_en when that table is
			// absent.
			if (tableExists("dua_categories_" + AppConfig.translationId)) {
				sql = "SELECT * FROM dua_categories_" + AppConfig.translationId + " ORDER BY position ASC";
			} else {
				sql = "SELECT * FROM dua_categories_en ORDER BY position ASC";
			}

			Cursor cursor = readDatabase.rawQuery(sql, null);
			arrayList = new ArrayList<DuaCategory>();
			while (cursor.moveToNext()) {
				DuaCategory category = new DuaCategory();
				category.setId(cursor.getString(cursor.getColumnIndex("id")));
				category.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				arrayList.add(category);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * There is no try block here, so query errors reach the caller. The loop overwrites pp on each
	 * row, so if several rows share the id, the last one wins. If nothing matches, the result is
	 * null. The title is trimmed without a null check, so the title column must hold a value.
	 */
	public static StringTriple getDuaCategory(String catId) {
		StringTriple pp = null;

		String sql = "";

		if (tableExists("dua_categories_" + AppConfig.translationId)) {
			sql = "SELECT title FROM dua_categories_" + AppConfig.translationId + " where id = ?";
		} else {
			sql = "SELECT title FROM dua_categories_en where id = ?";
		}

		Cursor cursor2 = writeDatabase.rawQuery(sql, new String[] { catId });
		while (cursor2.moveToNext()) {
			pp = new StringTriple();
			pp.setTitle(cursor2.getString(cursor2.getColumnIndex("title")).trim());
		}
		cursor2.close();
		return pp;
	}

	/**
	 * Columns are read by position 0 to 8 and passed to the setters in that order, so the
	 * dua_details tables must keep that column layout. NULL columns become empty strings. Title
	 * and every text column after it are trimmed.
	 */
	public static ArrayList<Dua> searchDuas(String catId, String searchText) {
		ArrayList<Dua> arrayList = null;
		try {
			String sql = "";
			if (tableExists("dua_details_" + AppConfig.translationId)) {
				sql = "SELECT * FROM dua_details_" + AppConfig.translationId + " WHERE cat_id = ? and title like ?";
			} else {
				sql = "SELECT * FROM dua_details_en WHERE cat_id = ? and title like ?";
			}

			// The search text is wrapped as a bound LIKE pattern, so "rab" becomes "%rab%".
			// SQLite's LIKE ignores ASCII case by default. An empty search text matches every row
			// in the category whose title is not NULL.
			Cursor cursor3 = readDatabase.rawQuery(sql, new String[] { catId, "%" + searchText + "%" });
			arrayList = new ArrayList<Dua>();
			while (cursor3.moveToNext()) {
				Dua pp = new Dua();
				pp.setId(!cursor3.isNull(0) ? cursor3.getString(0) : "");
				pp.setCategoryId(!cursor3.isNull(1) ? cursor3.getString(1) : "");
				pp.setTitle(!cursor3.isNull(2) ? cursor3.getString(2).trim() : "");
				pp.setArabic(!cursor3.isNull(3) ? cursor3.getString(3).trim() : "");
				pp.setTransliteration(!cursor3.isNull(4) ? cursor3.getString(4).trim() : "");
				pp.setMeaning(!cursor3.isNull(5) ? cursor3.getString(5).trim() : "");
				pp.setSource(!cursor3.isNull(6) ? cursor3.getString(6).trim() : "");
				pp.setNote(!cursor3.isNull(7) ? cursor3.getString(7).trim() : "");
				pp.setExtra(!cursor3.isNull(8) ? cursor3.getString(8).trim() : "");
				arrayList.add(pp);
			}
			cursor3.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * Maps rows exactly as searchDuas does but filters only on the category id. The list comes
	 * back in table order because the query has no ORDER BY.
	 */
	public static ArrayList<Dua> getDuasByCategory(String catId) {
		ArrayList<Dua> arrayList = null;
		try {
			Log.d("FREGGG", catId);
			String sql = "";
			if (tableExists("dua_details_" + AppConfig.translationId)) {
				sql = "SELECT * FROM dua_details_" + AppConfig.translationId + " WHERE cat_id = ?";
			} else {
				sql = "SELECT * FROM dua_details_en WHERE cat_id = ?";
			}

			Cursor cursor3 = readDatabase.rawQuery(sql, new String[] { catId });
			arrayList = new ArrayList<Dua>();
			while (cursor3.moveToNext()) {
				Dua pp = new Dua();
				pp.setId(!cursor3.isNull(0) ? cursor3.getString(0) : "");
				pp.setCategoryId(!cursor3.isNull(1) ? cursor3.getString(1) : "");
				pp.setTitle(!cursor3.isNull(2) ? cursor3.getString(2).trim() : "");
				pp.setArabic(!cursor3.isNull(3) ? cursor3.getString(3).trim() : "");
				pp.setTransliteration(!cursor3.isNull(4) ? cursor3.getString(4).trim() : "");
				pp.setMeaning(!cursor3.isNull(5) ? cursor3.getString(5).trim() : "");
				pp.setSource(!cursor3.isNull(6) ? cursor3.getString(6).trim() : "");
				pp.setNote(!cursor3.isNull(7) ? cursor3.getString(7).trim() : "");
				pp.setExtra(!cursor3.isNull(8) ? cursor3.getString(8).trim() : "");
				arrayList.add(pp);
			}
			cursor3.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * Searches titles across all categories. Unlike the two methods above, the Arabic and
	 * transliteration columns are stored here without trimming.
	 */
	public static ArrayList<Dua> searchDuasByTitle(String searchText) {
		ArrayList<Dua> arrayList = null;
		try {
			String sql = "";
			if (tableExists("dua_details_" + AppConfig.translationId)) {
				sql = "SELECT * FROM dua_details_" + AppConfig.translationId + " WHERE title like ?";
			} else {
				sql = "SELECT * FROM dua_details_en WHERE title like ?";
			}

			Cursor cursor3 = readDatabase.rawQuery(sql, new String[] { "%" + searchText + "%" });
			arrayList = new ArrayList<Dua>();
			while (cursor3.moveToNext()) {
				Dua pp = new Dua();
				pp.setId(!cursor3.isNull(0) ? cursor3.getString(0) : "");
				pp.setCategoryId(!cursor3.isNull(1) ? cursor3.getString(1) : "");
				pp.setTitle(!cursor3.isNull(2) ? cursor3.getString(2).trim() : "");
				pp.setArabic(!cursor3.isNull(3) ? cursor3.getString(3) : "");
				pp.setTransliteration(!cursor3.isNull(4) ? cursor3.getString(4) : "");
				pp.setMeaning(!cursor3.isNull(5) ? cursor3.getString(5).trim() : "");
				pp.setSource(!cursor3.isNull(6) ? cursor3.getString(6).trim() : "");
				pp.setNote(!cursor3.isNull(7) ? cursor3.getString(7).trim() : "");
				pp.setExtra(!cursor3.isNull(8) ? cursor3.getString(8).trim() : "");
				arrayList.add(pp);
			}
			cursor3.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * Unlike the dua tables, categories has no translation suffix or fallback. Column 0 becomes
	 * the id and column 1 the trimmed title, so a NULL title throws inside the try and the partly
	 * filled list is returned.
	 */
	public static ArrayList<StringTriple> getCategories() {
		ArrayList<StringTriple> arrayList = null;
		try {
			String sql = "";

			sql = "SELECT * FROM categories ORDER BY position ASC";

			Cursor cursor3 = writeDatabase.rawQuery(sql, null);
			arrayList = new ArrayList<StringTriple>();
			while (cursor3.moveToNext()) {
				StringTriple pp = new StringTriple();
				pp.setId(cursor3.getString(0));
				pp.setTitle(cursor3.getString(1).trim());
				arrayList.add(pp);
			}
			cursor3.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * SELECT 1 yields the text "1" for each matching row, so count ends as 1 when any sura-level
	 * row (ayat_no '0') with type exactly 'N' exists, and 0 otherwise. Two matching rows still
	 * give 1, and the result is true.
	 */
	public boolean hasSuraDetailN(String suraNo) {
		int count = 0;
		try {
			String sql = "SELECT 1 from bn_detail where sura_no = ? and ayat_no='0' and detail_type = 'N'";
			Cursor cursor = readDatabase.rawQuery(sql, new String[] { suraNo });
			while (cursor.moveToNext()) {
				count = Integer.parseInt(cursor.getString(0));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count > 0 ? true : false;
	}

	/**
	 * Same single-row test as hasSuraDetailN, but for the sura-level row whose type is exactly
	 * 'S'.
	 */
	public boolean hasSuraDetailS(String suraNo) {
		int count = 0;
		try {
			String sql = "SELECT 1 from bn_detail where sura_no = ? and ayat_no='0' and detail_type = 'S'";
			Cursor cursor = readDatabase.rawQuery(sql, new String[] { suraNo });
			while (cursor.moveToNext()) {
				count = Integer.parseInt(cursor.getString(0));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count > 0 ? true : false;
	}

	/**
	 * Returns the trimmed tika_text and detail_text of the first verse row whose type contains 'T'
	 * anywhere. hasDetailT and hasTikaDetailT test for type equal to 'T', so a row typed 'TS' is
	 * found here but not by them.
	 */
	public StringPair getAyahTikaDetail(String suraNo, String verse) {
		StringPair tikaDetail = null;

		Cursor cursor = readDatabase.rawQuery("SELECT tika_text, detail_text FROM bn_detail where sura_no = ?"
				+ " and ayat_no = ? and tika_text is not null and detail_type like '%T%'", new String[] { suraNo, verse });

		// The result of moveToFirst is ignored, so the reads below need at least one row. With no
		// match the cursor is not on a row and getString throws to the caller.
		if (cursor != null) {
			cursor.moveToFirst();
		}

		tikaDetail = new StringPair(cursor.getString(cursor.getColumnIndex("tika_text")).trim(),
				cursor.getString(cursor.getColumnIndex("detail_text")).trim());
		cursor.close();
		return tikaDetail;
	}

	/**
	 * Wraps only detail_text in the single-argument StringPair. It matches types containing 'J',
	 * and the same at-least-one-row precondition as getAyahTikaDetail applies.
	 */
	public StringPair getAyahDetailJ(String suraNo, String verse) {
		StringPair khutbaText = null;

		Cursor cursor = readDatabase.rawQuery("SELECT detail_text FROM bn_detail where sura_no = ? and ayat_no = ?"
				+ " and detail_type like '%J%'", new String[] { suraNo, verse });

		if (cursor != null) {
			cursor.moveToFirst();
		}

		khutbaText = new StringPair(cursor.getString(cursor.getColumnIndex("detail_text")).trim());
		cursor.close();
		return khutbaText;

	}

	/**
	 * Verse-level counterpart of getSuraBackground. Both match types containing 'S', but this one
	 * filters on the given ayat_no instead of '0'.
	 */
	public StringPair getAyahNote(String suraNo, String verse) {
		StringPair konthoText = null;

		Cursor cursor = readDatabase.rawQuery("SELECT detail_text FROM bn_detail where sura_no = ? and ayat_no = ?"
				+ " and detail_type like '%S%'", new String[] { suraNo, verse });

		if (cursor != null) {
			cursor.moveToFirst();
		}

		konthoText = new StringPair(cursor.getString(cursor.getColumnIndex("detail_text")).trim());
		cursor.close();
		return konthoText;

	}

	/**
	 * Reads the first verse row whose type contains 'B'. As with the other single-row readers, an
	 * empty result throws when the column is read.
	 */
	public StringPair getAyahBackground(String suraNo, String verse) {
		StringPair konthoText = null;

		Cursor cursor = readDatabase.rawQuery("SELECT detail_text FROM bn_detail where sura_no = ? and ayat_no = ?"
				+ " and detail_type like '%B%'", new String[] { suraNo, verse });

		if (cursor != null) {
			cursor.moveToFirst();
		}

		konthoText = new StringPair(cursor.getString(cursor.getColumnIndex("detail_text")).trim());
		cursor.close();
		return konthoText;

	}

	/**
	 * Reads the first verse row whose type contains 'M'. hasDetailM is the exact-match check for
	 * the same verse.
	 */
	public StringPair getAyahDetailM(String suraNo, String verse) {
		StringPair konthoText = null;

		Cursor cursor = readDatabase.rawQuery("SELECT detail_text FROM bn_detail where sura_no = ? and ayat_no = ?"
				+ " and detail_type like '%M%'", new String[] { suraNo, verse });

		if (cursor != null) {
			cursor.moveToFirst();
		}

		konthoText = new StringPair(cursor.getString(cursor.getColumnIndex("detail_text")).trim());
		cursor.close();
		return konthoText;

	}

	/**
	 * Reads the sura-level row (ayat_no '0') whose type contains 'N'. hasSuraDetailN requires type
	 * to equal 'N', so a row typed 'NS' is returned here while that check reports false.
	 */
	public StringPair getSuraDescription(String suraNo) {
		StringPair descriptionText = null;

		Cursor cursor = readDatabase.rawQuery("SELECT detail_text FROM bn_detail where sura_no = ?"
				+ " and ayat_no = '0' and detail_type like '%N%'", new String[] { suraNo });

		if (cursor != null) {
			cursor.moveToFirst();
		}

		descriptionText = new StringPair(cursor.getString(cursor.getColumnIndex("detail_text")).trim());
		cursor.close();
		return descriptionText;
	}

	/**
	 * Sura-level row with a type containing 'S'. It reads the same kind of row as getAyahNote, but
	 * at ayat_no '0'.
	 */
	public StringPair getSuraBackground(String suraNo) {
		StringPair backgroundText = null;

		Cursor cursor = readDatabase.rawQuery("SELECT detail_text FROM bn_detail where sura_no = ?"
				+ " and ayat_no = '0' and detail_type like '%S%'", new String[] { suraNo });

		if (cursor != null) {
			cursor.moveToFirst();
		}

		backgroundText = new StringPair(cursor.getString(cursor.getColumnIndex("detail_text")).trim());
		cursor.close();
		return backgroundText;
	}

	/**
	 * Checks verse rows only (ayat_no other than '0') for a type that contains the given text. For
	 * example, type "T" matches rows typed "T" and "TS", and an empty type matches every non-NULL
	 * type.
	 */
	public boolean hasDetailLike(String suraNo, String type) {
		int count = 0;
		try {
			String sql = "SELECT 1 from bn_detail where sura_no = ? and ayat_no != '0' and detail_type like ?";
			Cursor cursor = readDatabase.rawQuery(sql, new String[] { suraNo, "%" + type + "%" });
			while (cursor.moveToNext()) {
				count = Integer.parseInt(cursor.getString(0));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count > 0 ? true : false;
	}

	/**
	 * Exact-type check: it is true only when a row for this sura and verse has type equal to 'T'.
	 * Rows with combined types do not count here.
	 */
	public boolean hasDetailT(String suraNo, String verse) {
		int count = 0;
		try {
			String sql = "SELECT 1 from bn_detail where sura_no = ? and ayat_no = ?"
					+ " and detail_type = 'T'";
			Cursor cursor = readDatabase.rawQuery(sql, new String[] { suraNo, verse });
			while (cursor.moveToNext()) {
				count = Integer.parseInt(cursor.getString(0));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count > 0 ? true : false;
	}

	/**
	 * Narrows hasDetailT further by also requiring tika_text to be non-NULL. This is the row that
	 * getAyahTikaDetail reads, provided its type is exactly 'T'.
	 */
	public boolean hasTikaDetailT(String suraNo, String verse) {
		int count = 0;
		try {
			String sql = "SELECT 1 from bn_detail where sura_no = ? and ayat_no = ?"
					+ " and tika_text is not null and detail_type = 'T'";
			Cursor cursor = readDatabase.rawQuery(sql, new String[] { suraNo, verse });
			while (cursor.moveToNext()) {
				count = Integer.parseInt(cursor.getString(0));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count > 0 ? true : false;
	}

	/**
	 * Verse-level exact match on type 'S'. Unlike hasSuraDetailS, this one takes the verse number
	 * instead of '0'.
	 */
	public boolean hasDetailS(String suraNo, String verse) {
		int count = 0;
		try {
			String sql = "SELECT 1 from bn_detail where sura_no = ? and ayat_no = ?"
					+ " and detail_type = 'S'";
			Cursor cursor = readDatabase.rawQuery(sql, new String[] { suraNo, verse });
			while (cursor.moveToNext()) {
				count = Integer.parseInt(cursor.getString(0));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count > 0 ? true : false;
	}

	/**
	 * Verse-level exact match on type 'B'. getAyahBackground reads the matching text using a
	 * contains-'B' test.
	 */
	public boolean hasDetailB(String suraNo, String verse) {
		int count = 0;
		try {
			String sql = "SELECT 1 from bn_detail where sura_no = ? and ayat_no = ?"
					+ " and detail_type = 'B'";
			Cursor cursor = readDatabase.rawQuery(sql, new String[] { suraNo, verse });
			while (cursor.moveToNext()) {
				count = Integer.parseInt(cursor.getString(0));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count > 0 ? true : false;
	}

	/**
	 * Verse-level exact match on type 'M'. It uses the same count pattern as the other has*
	 * checks, so errors are printed and the result is false.
	 */
	public boolean hasDetailM(String suraNo, String verse) {
		int count = 0;
		try {
			String sql = "SELECT 1 from bn_detail where sura_no = ? and ayat_no = ?"
					+ " and detail_type = 'M'";
			Cursor cursor = readDatabase.rawQuery(sql, new String[] { suraNo, verse });
			while (cursor.moveToNext()) {
				count = Integer.parseInt(cursor.getString(0));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count > 0 ? true : false;
	}

	/**
	 * Verse-level exact match on type 'J'. getAyahDetailJ reads the text using a contains-'J'
	 * test.
	 */
	public boolean hasDetailJ(String suraNo, String verse) {
		int count = 0;
		try {
			String sql = "SELECT 1 from bn_detail where sura_no = ? and ayat_no = ?"
					+ " and detail_type = 'J'";
			Cursor cursor = readDatabase.rawQuery(sql, new String[] { suraNo, verse });
			while (cursor.moveToNext()) {
				count = Integer.parseInt(cursor.getString(0));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count > 0 ? true : false;
	}

	/**
	 * Collects the trimmed ayat_no of every verse row whose type contains HasDetail, ordered by
	 * ayat_no. For an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop
	 * does not run and an empty list is returned.
	 */
	public List<StringPair> getAyahNumbers(String suraNo, String HasDetail) {
		List<StringPair> list = new ArrayList<StringPair>();
		Cursor cursor = readDatabase.rawQuery("SELECT * FROM bn_detail  where sura_no = ?"
				+ " and ayat_no != '0' and detail_type like ? order by ayat_no", new String[] { suraNo, "%" + HasDetail + "%" });

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			list.add(new StringPair(cursor.getString(cursor.getColumnIndex("ayat_no")).trim()));
			cursor.moveToNext();
		}

		cursor.close();

		return list;
	}

	/**
	 * Returns one pair per row whose type contains 'T'. A NULL or empty tika_text becomes "",
	 * while detail_text is trimmed without a check, so that column must hold a value.
	 */
	public List<StringPair> getAyahTikaList(String suraNo, String verse) {
		List<StringPair> list = new ArrayList<StringPair>();
		Cursor cursor = readDatabase.rawQuery("SELECT * FROM bn_detail  where sura_no = ? and ayat_no = ?"
				+ " and detail_type like '%T%'", new String[] { suraNo, verse });

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			list.add(new StringPair(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("tika_text"))) ? cursor.getString(
					cursor.getColumnIndex("tika_text")).trim() : "", cursor.getString(cursor.getColumnIndex("detail_text")).trim()));
			cursor.moveToNext();
		}

		cursor.close();

		return list;
	}

	/** Opens the files database of the current translation. */
	public static synchronized void initDatabase(Context context) {
		// The helper gets a one-element list of file names plus a temp name, both built from the
		// translation id: "bn" gives "bn.db" and "bn39.db". The same constant 39 is also passed as
		// the helper's last argument.
		String[] allFileNames = { AppConfig.translationId + ".db" };
		String selectedFileName = AppConfig.translationId;

		String tempDbName = selectedFileName + "39.db";

		// The previous files helper is closed before it is replaced. The static handles are
		// reassigned from the new helper just below.
		if (filesHelper != null) {
			filesHelper.close();
		}
		filesHelper = new DatabaseHelper(context, "files_database", allFileNames, tempDbName, 39);
		// ensureDatabase runs before either handle is requested. The same order is kept in all
		// three init methods.
		filesHelper.ensureDatabase();

		// Every static query method reads these fields, so they have to be set here before any of
		// those methods is called.
		readDatabase = filesHelper.getReadableDatabase();
		writeDatabase = filesHelper.getWritableDatabase();

		Log.d("DREG_initDB", "rdb, wdb getPath: " + readDatabase.getPath() + "   " + writeDatabase.getPath() + " "
				+ readDatabase.isOpen() + " " + writeDatabase.isOpen());

		// The migration runs on each open. It writes data only when the first verses row still has
		// para_no or verse_id equal to 0.
		migrateVersesJson(context);


	}

	/**
	 * Same sequence as initDatabase, but the file names come from the argument instead of
	 * AppConfig.translationId: "en" gives "en.db" and "en39.db". The helper name stays
	 * "files_database".
	 */
	public static synchronized void initDatabaseFromName(Context context, String databaseName) {
		String[] allFileNames = { databaseName + ".db" };

		String tempDbName = databaseName + "39.db";

		if (filesHelper != null) {
			filesHelper.close();
		}
		filesHelper = new DatabaseHelper(context, "files_database", allFileNames, tempDbName, 39);
		filesHelper.ensureDatabase();

		readDatabase = filesHelper.getReadableDatabase();
		writeDatabase = filesHelper.getWritableDatabase();
		Log.d("DREG_initDB", "rdb, wdb getPath: " + readDatabase.getPath() + "   " + writeDatabase.getPath() + " "
				+ readDatabase.isOpen() + " " + writeDatabase.isOpen());

		migrateVersesJson(context);

	}

	/**
	 * Creates each helper lazily, so repeated calls reuse the existing one and do not pick up a
	 * changed translation id. Any name other than "assets_database" takes the files branch and is
	 * passed to the helper as its name. A null dbName throws on equals.
	 */
	public static synchronized void initDatabaseByName(Context context, String dbName) {
		if (dbName.equals("assets_database")) {
			if (assetsHelper == null) {
				String[] allFileNames = { "salat" + ".db" };

				String tempDbName = "salat" + 39 + ".db";

				assetsHelper = new DatabaseHelper(context, dbName, allFileNames, tempDbName, 39);
				assetsHelper.ensureDatabase();
			}
		} else {
			if (filesHelper == null) {
				String[] allFileNames = { AppConfig.translationId + ".db" };
				String selectedFileName = AppConfig.translationId;

				String tempDbName = selectedFileName + "39.db";

				filesHelper = new DatabaseHelper(context, dbName, allFileNames, tempDbName, 39);
				filesHelper.ensureDatabase();
			}
		}

		// Whichever branch runs repoints the shared static handles, so switching between the two
		// names changes the database that every later query hits. The verses migration runs only
		// on the files branch.
		if (dbName.equals("assets_database")) {
			readDatabase = assetsHelper.getReadableDatabase();
			writeDatabase = assetsHelper.getWritableDatabase();
		} else {
			readDatabase = filesHelper.getReadableDatabase();
			writeDatabase = filesHelper.getWritableDatabase();
			migrateVersesJson(context);
		}

		Log.d("DREG_initDB", "rdb, wdb getPath: " + readDatabase.getPath() + "   " + writeDatabase.getPath() + " "
				+ readDatabase.isOpen() + " " + writeDatabase.isOpen());
	}



	/**
	 * This method acts only when assetsHelper exists. It then closes that helper and both shared
	 * handles and nulls them. The files helper is left as it is, and if only the files database
	 * was opened, nothing is closed.
	 */
	public static final synchronized void closeDatabases() {
		if (assetsHelper != null) {
			assetsHelper.close();
			readDatabase.close();
			writeDatabase.close();

			assetsHelper = null;
			readDatabase = null;
			writeDatabase = null;

			System.out.println("db close");
		}
	}

	/**
	 * Build a hash map that will handle all the translator details available
	 * for the current database tables
	 */
	public static HashMap<Integer, ArrayList<QuranTranslation>> buildTranslatorMap(String tableNameCSV) {
		ArrayList<QuranTranslation> translatorList;
		// Stays -1 when the CSV has commas but no entry equals AppConfig.selectedTranslation. For
		// "t1,t2,t3" with "t2" selected, the index is 1. The returned map holds a single entry
		// keyed by this index.
		int selectedIndex = -1;

		translatorList = new ArrayList<QuranTranslation>();

		// A name with no comma is not looked up in translator_detail. It gets a placeholder entry
		// and index 0.
		if (tableNameCSV.contains(",")) {
			String[] tableNames;
			tableNames = tableNameCSV.split(",");
			for (int i = 0; i < tableNames.length; i++) {
				String targetTableName = tableNames[i];
				if (targetTableName.equals(AppConfig.selectedTranslation)) {
					selectedIndex = i;
				}
				// Tables with no row in translator_detail add nothing, while selectedIndex counts
				// CSV positions. For "a,b,c" with b missing and c selected, the list is [a, c] but
				// the index is 2.
				addTranslatorFromTable(translatorList, targetTableName);
			}
		} else {
			selectedIndex = 0;
			addDefaultTranslator(translatorList, tableNameCSV);
		}

		HashMap<Integer, ArrayList<QuranTranslation>> hashMap = new HashMap<Integer, ArrayList<QuranTranslation>>();
		hashMap.put(selectedIndex, translatorList);
		return (hashMap);
	}

	/**
	 * Build the translator list for a comma separated list of table names
	 */
	public static ArrayList<QuranTranslation> buildTranslatorList(String tableNameCSV) {
		// Builds the same list as buildTranslatorMap without tracking a selected index.
		// getWordDetails uses its size to decide how many translation columns to copy.
		ArrayList<QuranTranslation> translatorList = new ArrayList<QuranTranslation>();

		if (tableNameCSV.contains(",")) {
			String[] tableNames = tableNameCSV.split(",");
			for (String targetTableName : tableNames) {
				addTranslatorFromTable(translatorList, targetTableName);
			}
		} else {
			addDefaultTranslator(translatorList, tableNameCSV);
		}
		return translatorList;
	}

	/**
	 * Add a placeholder translator entry that only carries the table name.
	 */
	private static void addDefaultTranslator(ArrayList<QuranTranslation> translatorList, String tableName) {
		// The placeholder carries only the table name, with serial 0 and empty strings for
		// language code, translator and language.
		QuranTranslation translator;

		translator = new QuranTranslation();
		translator.setSerial(0);
		translator.setLangCode("");
		translator.setTableName(tableName);
		translator.setTranslator("");
		translator.setLanguage("");
		translatorList.add(translator);
	}

	/**
	 * Add translator items to the current list from specified table
	 */
	private static void addTranslatorFromTable(ArrayList<QuranTranslation> translatorList, String tableName) {
		QuranTranslation translator;
		String queryString;
		Cursor cursor = null;

		// Only the first matching translator_detail row is used. There is no catch block, so a
		// query error propagates to buildTranslatorMap or buildTranslatorList. The finally block
		// closes the cursor whether or not a row was found.
		try {
			queryString = "SELECT * FROM translator_detail where table_name=?";
			cursor = readDatabase.rawQuery(queryString, new String[] { tableName });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				translator = new QuranTranslation();
				translator.setSerial(cursor.getInt(cursor.getColumnIndex("serial")));
				translator.setLangCode(cursor.getString(cursor.getColumnIndex("lang_code")));
				translator.setTableName(cursor.getString(cursor.getColumnIndex("table_name")));
				translator.setTranslator(cursor.getString(cursor.getColumnIndex("translator")));
				translator.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
				translatorList.add(translator);
				cursor.close();
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	public static int getSuraVersesStart(String suraNo) {
		// Returns -1 when the sura id has no row or the query fails. If several rows matched, the
		// last one would win, because the loop overwrites ret.
		int ret = -1;

		try {
			String sql = "SELECT verses_start from sura where id=?";
			Log.i("DREG", "QRY=" + sql);
			Cursor cursor2 = readDatabase.rawQuery(sql, new String[] { suraNo });
			while (cursor2.moveToNext()) {
				ret = Integer.parseInt(cursor2.getString(0));
			}
			cursor2.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static List<String[]> getWordDetails(String word) {
		List<String[]> arrayList = new ArrayList<String[]>();

		try {
			// Both names come from the current reciter. The meaning value is a comma-separated
			// list of translation table names that is pasted straight into the select list as
			// column names.
			String tableName = AppConfig.currentReciter.getTableWordSuggestion();
			String translationIds = AppConfig.currentReciter.getTableAyatMeaning();

			Cursor cursor4 = readDatabase.rawQuery("SELECT word,"
					+ translationIds + " FROM " + tableName
					+ " WHERE word = ?; ", new String[] { word });
			System.out.println("json cursor " + cursor4);

			// The array gets one slot for the word plus one per translator entry. For "t1,t2" both
			// found, strNum is 2 and each row becomes {word, t1, t2}. If a name is missing from
			// translator_detail, strNum shrinks and the trailing columns are not copied.
			int strNum = buildTranslatorList(translationIds).size();

			while (cursor4.moveToNext()) {
				String[] strArray = new String[strNum + 1];

				for (int j = 0; j <= strNum; j++)

					strArray[j] = cursor4.getString(j);
				arrayList.add(strArray);

			}
			cursor4.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	public static List<String[]> searchVersesInTable(String searchText, String table_name) {
		List<String[]> arrayList = new ArrayList<String[]>();

		System.out.println("json table name " + table_name);
		try {
			// Joins verses, the translation table and sura, and matches the pattern against the
			// translation text. The column name for the sura's name depends on the current
			// reciter. Results come back in verse id order.
			String sql = "SELECT verses.id,verses.modified_content,verses.special_chars,bookmark,sura_id," + table_name
					+ ".content,sura." + AppConfig.currentReciter.getColumnSurahName()
					+ ",sura.verses_start,sura.id,verses.verse_id FROM verses,"
					+ table_name + ",sura where verses.id=" + table_name
					+ ".verses_id and " + table_name + ".content Like ?"
					+ " and verses.sura_id=sura.id ORDER BY verses.id";

			Log.i("DREG", "QRY=" + sql);

			Cursor cursor5 = readDatabase.rawQuery(sql, new String[] { "%" + searchText + "%" });
			while (cursor5.moveToNext()) {
				// Index 3 is a fixed empty string, so cursor columns shift by one from there on:
				// [4] bookmark, [5] sura_id, [6] translation content, [7] sura name, [8]
				// verses_start, [9] sura.id, [10] verse_id.
				String[] strArray = { cursor5.getString(0), cursor5.getString(1),
						cursor5.getString(2), "", cursor5.getString(3),
						cursor5.getString(4), cursor5.getString(5), cursor5.getString(6),
						cursor5.getString(7), cursor5.getString(8), cursor5.getString(9) };
				arrayList.add(strArray);
			}
			cursor5.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	public static List<String[]> searchPlainVerses(String searchText, String table_name) {
		List<String[]> arrayList = new ArrayList<String[]>();

		try {
			// Same join as searchVersesInTable but over verses_plain, and the pattern is matched
			// against verses_plain.modified_content rather than the translation text.
			String sql = "SELECT verses_plain.id, verses_plain.modified_content, verses_plain.special_chars, bookmark, sura_id, "
					+ table_name
					+ ".content, sura."
					+ AppConfig.currentReciter.getColumnSurahName()
					+ ", sura.verses_start, sura.id FROM verses_plain,"
					+ table_name
					+ ",sura where verses_plain.id="
					+ table_name
					+ ".verses_id and verses_plain.modified_content Like ?"
					+ " and verses_plain.sura_id=sura.id ORDER BY verses_plain.id";

					Log.i("DREG", "QRY=" + sql);

					System.out.println("json query " + sql);

					Cursor cursor5 = readDatabase.rawQuery(sql, new String[] { "%" + searchText + "%" });
					while (cursor5.moveToNext()) {
						// Same layout as searchVersesInTable, with the empty string at index 3,
						// but with ten elements: verse_id is not selected, so the array ends with
						// sura.id at index 9.
						String[] strArray = { cursor5.getString(0),
								cursor5.getString(1), cursor5.getString(2), "",
								cursor5.getString(3), cursor5.getString(4),
								cursor5.getString(5), cursor5.getString(6),
								cursor5.getString(7), cursor5.getString(8) };
						arrayList.add(strArray);

					}
					cursor5.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	public static ArrayList<QuranDetails> loadSuraVerses(int id, String table_name) {
		ArrayList<QuranDetails> arrayList = null;

		try {
			String sql;
			// The transliteration join is added only when bn_transliteration exists. Both query
			// forms are built with String.format, so the table name is inserted as text and the
			// sura id as a decimal number.
			boolean transliterationFound = tableExists("bn_transliteration");

			if (transliterationFound) {
				sql = String
						.format("SELECT verses.id,verses.sura_id,verses.verse_id,verses.modified_content,%s.content,bn_transliteration.transliteration FROM verses,%s,bn_transliteration  WHERE ((verses.id=verses_id) AND (verses.id=bn_transliteration.id) AND (verses.sura_id=%d)) ORDER BY verses.id",
								table_name, table_name, id);

			} else {
				sql = String
						.format("SELECT verses.id,verses.sura_id,verses.verse_id,verses.modified_content,%s.content FROM verses,%s  WHERE ((id=verses_id) AND (sura_id=%d)) ORDER BY id",
								table_name, table_name, id);

			}

			Log.i("DREG", "QRY2=" + sql);

			Cursor cursor6 = readDatabase.rawQuery(sql, null);
			arrayList = new ArrayList<QuranDetails>();
			while (cursor6.moveToNext()) {
				QuranDetails pp = new QuranDetails();
				pp.setId(!cursor6.isNull(0) ? cursor6.getString(0) : "");
				pp.setSuraId(!cursor6.isNull(1) ? cursor6.getString(1) : "");
				pp.setVerseId(!cursor6.isNull(2) ? cursor6.getString(2) : "");
				pp.setModifiedContent(!cursor6.isNull(3) ? cursor6.getString(3) : "");
				pp.setTranslation(!cursor6.isNull(4) ? cursor6.getString(4) : "");
				// The transliterationFound check has to come first: without the join the cursor
				// has only five columns, and isNull(5) would be out of range.
				pp.setTransliteration(transliterationFound && !cursor6.isNull(5) ? cursor6.getString(5) : "");
				arrayList.add(pp);
			}
			cursor6.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * Note the argument order: id is the verse number and sura_id the sura, but the format fills
	 * sura_id first. loadVerseTranslation("t", 7, 2) queries sura_id=2 and verse_id=7. With no
	 * match, an empty QuranDetails with unset fields is returned.
	 */
	public static QuranDetails loadVerseTranslation(String table_name, int id, int sura_id) {
		QuranDetails pp = new QuranDetails();

		try {
			String sql;

			sql = String
					.format("SELECT verses.id,verses.sura_id,verses.verse_id,verses.modified_content,%s.content FROM verses,%s  WHERE ((id=verses_id) AND (sura_id=%d) and (verse_id=%d)) ORDER BY id",
							table_name, table_name, sura_id, id);

			Log.i("DREG", "QRY2=" + sql);
			Cursor cursor6 = readDatabase.rawQuery(sql, null);

			while (cursor6.moveToNext()) {
				pp.setId(!cursor6.isNull(0) ? cursor6.getString(0) : "");
				pp.setSuraId(!cursor6.isNull(1) ? cursor6.getString(1) : "");
				pp.setVerseId(!cursor6.isNull(2) ? cursor6.getString(2) : "");
				pp.setModifiedContent(!cursor6.isNull(3) ? cursor6.getString(3) : "");
				pp.setTranslation(!cursor6.isNull(4) ? cursor6.getString(4) : "");
			}
			cursor6.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pp;
	}

	public static List<String[]> getVersesWithTranslation(
			String sqlConditionSnippet) {
		List<String[]> arrayList = new ArrayList<String[]>();

		try {
			// The condition snippet is pasted directly in front of "verses.sura_id=sura.id", so it
			// must be empty or end with "and ", for example "bookmark=1 and ". Result layout: [0]
			// id, [1] modified_content, [2] special_chars, [3] translation content, [4] bookmark,
			// [5] sura_id, [6] sura name, [7] verses_start, [8] verse_id, [9] sura.id.
			String sql = "SELECT verses.id,verses.modified_content,verses.special_chars,"
					+ AppConfig.selectedTranslation
					+ ".content, bookmark,sura_id,sura."
					+ AppConfig.currentReciter.getColumnSurahName()
					+ ",sura.verses_start,verses.verse_id,sura.id FROM verses,sura,"
					+ AppConfig.selectedTranslation
					+ "  WHERE "
					+ sqlConditionSnippet
					+ " verses.sura_id=sura.id and verses.id="
					+ AppConfig.selectedTranslation
					+ ".verses_id ORDER BY verses.id";

					Log.i("DREG", "QRY1=" + sql);

					Cursor cursor2 = readDatabase.rawQuery(sql, null);
					while (cursor2.moveToNext()) {
						String[] strArray = { cursor2.getString(0),
								cursor2.getString(1), cursor2.getString(2),
								cursor2.getString(3), cursor2.getString(4),
								cursor2.getString(5), cursor2.getString(6),
								cursor2.getString(7), cursor2.getString(8),
								cursor2.getString(9) };
						arrayList.add(strArray);
					}
					cursor2.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	public static ArrayList<QuranDetails> getVersesByParaNo(String sura_id, String para_no) {
		ArrayList<QuranDetails> arrayList = null;

		try {
			String sql = "";
			// Filters on para_no, which migrateVersesJson adds and fills. Only verse_id and
			// modified_content are set on each result.
			sql = "SELECT * FROM verses WHERE sura_id=? and para_no =?";
			Log.d("DREG", "qry: " + sql);
			Cursor cursor6 = readDatabase.rawQuery(sql, new String[] { sura_id, para_no });
			arrayList = new ArrayList<QuranDetails>();
			while (cursor6.moveToNext()) {
				QuranDetails pp = new QuranDetails();
				pp.setVerseId(!cursor6.isNull(cursor6.getColumnIndex("verse_id")) ? cursor6.getString(cursor6
							.getColumnIndex("verse_id")) : "");
				pp.setModifiedContent(!cursor6.isNull(cursor6.getColumnIndex("modified_content")) ? cursor6
						.getString(cursor6.getColumnIndex("modified_content")) : "");
				arrayList.add(pp);
			}
			cursor6.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	public static Sura getSura(String suraId) {
		Sura sura = null;

		try {
			String sql = "SELECT * FROM sura where id = ?";
			Cursor cursor = readDatabase.rawQuery(sql, new String[] { suraId });
			// The Sura is created before the loop, so an unknown id returns an object with unset
			// fields rather than null. Null comes back only if the query itself fails.
			sura = new Sura();
			while (cursor.moveToNext()) {
				sura.setId(!cursor.isNull(cursor.getColumnIndex("id")) ? cursor.getString(cursor.getColumnIndex("id")) : "");
				sura.setArabicName(!cursor.isNull(cursor.getColumnIndex("name_ara")) ? cursor.getString(cursor
						.getColumnIndex("name_ara")) : "");
				sura.setName(!cursor.isNull(cursor.getColumnIndex(AppConfig.currentReciter.getColumnSurahName())) ? cursor
						.getString(cursor.getColumnIndex(AppConfig.currentReciter.getColumnSurahName())) : "");
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sura;
	}

	// list is sorted

	public static List<String> getPlainWords() {
		List<String> arrayList = new ArrayList<String>();
		String sql = "";

		// Words shorter than two characters are dropped. SELECT * and getString(0) assume the word
		// is the first column of verses_plain_words.
		sql = "SELECT * from verses_plain_words where length (word) >=2 ORDER BY word ASC";

		try {
			Cursor cursor2 = readDatabase.rawQuery(sql, null);
			Log.i("DREG", "Query =" + sql);

			while (cursor2.moveToNext()) {
				arrayList.add(cursor2.getString(0));

			}
			cursor2.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return (arrayList);
	}

	public static List<String> getQuranWords() {
		List<String> arrayList = new ArrayList<String>();
		String sql = "";

		// The table name comes from the current reciter, so the word list follows reciter changes.
		// As in getPlainWords, the word is read from column 0 and single-character words are
		// skipped.
		sql = "SELECT * from " + AppConfig.currentReciter.getTableWordSuggestion()
				+ " where length (word) >=2 ORDER BY word ASC";

		try {
			Cursor cursor2 = readDatabase.rawQuery(sql, null);
			Log.i("DREG", "Query =" + sql);
			while (cursor2.moveToNext()) {
				arrayList.add(cursor2.getString(0));
			}
			cursor2.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (arrayList);
	}

	public ArrayList<StringTriple> getDivisions() {
		ArrayList<StringTriple> arrayList = null;

		try {
			// Reads division_id into the id and the division column into the name, ordered by
			// division_id.
			String sql = "SELECT * FROM Division ORDER BY division_id ASC";

			Cursor cursor3 = writeDatabase.rawQuery(sql, null);
			arrayList = new ArrayList<StringTriple>();
			while (cursor3.moveToNext()) {
				StringTriple dd = new StringTriple();
				dd.setId(cursor3.getString(cursor3.getColumnIndex("division_id")));
				dd.setName(cursor3.getString(cursor3.getColumnIndex("division")));
				arrayList.add(dd);
			}
			cursor3.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;

	}

	public static ArrayList<NineStringBag> getNamajShikkha(String id) {
		ArrayList<NineStringBag> arrayList = null;

		try {
			// Reads named columns through the static constants. Arabic, transliteration, note and
			// extra are set to empty strings, and the title is trimmed without a null check. The
			// log reports size 0 when the list was never created.
			String sql = "SELECT * FROM namaj_shikkha WHERE cat_id = ?";
			Cursor cursor3 = writeDatabase.rawQuery(sql, new String[] { id });
			arrayList = new ArrayList<NineStringBag>();
			while (cursor3.moveToNext()) {
				NineStringBag pp = new NineStringBag();
				pp.setId(cursor3.getString(cursor3.getColumnIndex(idColumn)));
				pp.setCategoryId(cursor3.getString(cursor3.getColumnIndex(catIdColumn)));
				pp.setTitle(cursor3.getString(cursor3.getColumnIndex(titleColumn)).trim());
				pp.setArabic("");
				pp.setTransliteration("");
				pp.setMeaning(cursor3.getString(cursor3.getColumnIndex(meaningColumn)));
				pp.setSource(cursor3.getString(cursor3.getColumnIndex(sourceColumn)));
				pp.setNote("");
				pp.setExtra("");
				arrayList.add(pp);
			}
			cursor3.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("TEST", "Id: " + id + " Size: " + (arrayList != null ? arrayList.size() : 0));
		return arrayList;

	}

	public static ArrayList<NamajInfo> getNamajInfo() {
		ArrayList<NamajInfo> products = null;
		try {

			// Columns are read by position: 0 is the id, 1 the trimmed title and 2 the trimmed
			// description, in position order.
			Cursor cursor3 = readDatabase.rawQuery("SELECT * FROM namaj_info order by position", null);
			products = new ArrayList<NamajInfo>();
			while (cursor3.moveToNext()) {
				NamajInfo pp = new NamajInfo();
				pp.setId(!cursor3.isNull(0) ? cursor3.getString(0) : "");
				pp.setTitle(!cursor3.isNull(1) ? cursor3.getString(1).trim() : "");
				pp.setDescription(!cursor3.isNull(2) ? cursor3.getString(2).trim() : "");
				products.add(pp);
			}
			cursor3.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return products;
	}

	public ArrayList<NineStringBag> getRamadanDuas() {
		ArrayList<NineStringBag> products = null;
		try {

			// Positions 0 to 7 map to id, title, arabic, transliteration, meaning, source, note
			// and extra. The table has no category column, so categoryId is left unset.
			Cursor cursor3 = writeDatabase.rawQuery("SELECT * FROM duas_ramadan", null);
			products = new ArrayList<NineStringBag>();
			while (cursor3.moveToNext()) {
				NineStringBag pp = new NineStringBag();
				pp.setId(!cursor3.isNull(0) ? cursor3.getString(0) : "");
				pp.setTitle(!cursor3.isNull(1) ? cursor3.getString(1).trim() : "");
				pp.setArabic(!cursor3.isNull(2) ? cursor3.getString(2).trim() : "");
				pp.setTransliteration(!cursor3.isNull(3) ? cursor3.getString(3).trim() : "");
				pp.setMeaning(!cursor3.isNull(4) ? cursor3.getString(4).trim() : "");
				pp.setSource(!cursor3.isNull(5) ? cursor3.getString(5).trim() : "");
				pp.setNote(!cursor3.isNull(6) ? cursor3.getString(6).trim() : "");
				pp.setExtra(!cursor3.isNull(7) ? cursor3.getString(7).trim() : "");
				products.add(pp);
			}
			cursor3.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return products;
	}

	public static ArrayList<NamajItem> getNamajList() {
		ArrayList<NamajItem> arrayList = null;

		try {
			Cursor cursor3 = readDatabase.rawQuery("SELECT * FROM namaj_list", null);
			arrayList = new ArrayList<NamajItem>();
			while (cursor3.moveToNext()) {
				NamajItem pp = new NamajItem();
				pp.setId(!cursor3.isNull(0) ? cursor3.getString(0) : "");
				pp.setName(!cursor3.isNull(1) ? cursor3.getString(1).trim() : "");
				pp.setCount(!cursor3.isNull(2) ? cursor3.getInt(2) : 0);
				// Only the value 1 in column 3 marks the item active; any other value sets it
				// inactive.
				if (cursor3.getInt(3) == 1) {
					pp.setActive(true);
				} else {
					pp.setActive(false);
				}

				// fall back to the English columns when the translation column is empty
				pp.setTitle((!cursor3.isNull(cursor3.getColumnIndex("title_" + AppConfig.translationId)) ? cursor3.getString(cursor3
						.getColumnIndex("title_" + AppConfig.translationId)) : cursor3.getString(cursor3.getColumnIndex("title_en"))).trim());

				// Uses the same fallback as the title: with translationId "bn", "title_er_bn" is
				// read unless it is NULL, in which case "title_er_en" is used. ends_with follows
				// the same pattern below.
				pp.setTitleEr((!cursor3.isNull(cursor3.getColumnIndex("title_er_" + AppConfig.translationId)) ? cursor3.getString(cursor3
						.getColumnIndex("title_er_" + AppConfig.translationId)) : cursor3.getString(cursor3.getColumnIndex("title_er_en"))).trim());

				pp.setEndsWith((!cursor3.isNull(cursor3.getColumnIndex("ends_with_" + AppConfig.translationId)) ? cursor3.getString(cursor3
						.getColumnIndex("ends_with_" + AppConfig.translationId)) : cursor3.getString(cursor3.getColumnIndex("ends_with_en"))).trim());

				arrayList.add(pp);
			}
			cursor3.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	public static ArrayList<ImportantDay> getImportantDays() {
		ArrayList<ImportantDay> products = null;
		try {

			Cursor cursor3 = readDatabase.rawQuery("SELECT * FROM important_days", null);
			products = new ArrayList<ImportantDay>();
			while (cursor3.moveToNext()) {
				ImportantDay day = new ImportantDay();
				day.setId(!cursor3.isNull(0) ? cursor3.getString(0) : "");

				// Here the translation id is a prefix, not a suffix: "bn" reads "bn_title",
				// "bn_date_ar" and "bn_date_en", and falls back to the en_ columns when a value is
				// NULL.
				day.setTitle((!cursor3.isNull(cursor3.getColumnIndex(AppConfig.translationId + "_title")) ? cursor3.getString(cursor3
						.getColumnIndex(AppConfig.translationId + "_title")) : cursor3.getString(cursor3.getColumnIndex("en_title"))).trim());
				day.setArabicDate((!cursor3.isNull(cursor3.getColumnIndex(AppConfig.translationId + "_date_ar")) ? cursor3.getString(cursor3
						.getColumnIndex(AppConfig.translationId + "_date_ar")) : cursor3.getString(cursor3.getColumnIndex("en_date_ar"))).trim());
				day.setEnglishDate((!cursor3.isNull(cursor3.getColumnIndex(AppConfig.translationId + "_date_en")) ? cursor3.getString(cursor3
						.getColumnIndex(AppConfig.translationId + "_date_en")) : cursor3.getString(cursor3.getColumnIndex("en_date_en"))).trim());
				products.add(day);
			}
			cursor3.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return products;
	}

	public static List<String[]> getSuraInfo(int suraNo) {
		List<String[]> arrayList = new ArrayList<String[]>();

		try {
			String[] columns = new String[] { "id", "name_ara",
					AppConfig.currentReciter.getColumnSurahName(),
					AppConfig.currentReciter.getColumnSurahNameMeaning(), "verses_count", "is_makki",
			"verses_start" };
			// The sura number is placed in the selection as a literal rather than a bound
			// argument. The list holds at most the rows with that id, each with seven values in
			// the order of the columns array.
			String GET_BY_ID = "id = " + suraNo;
			Cursor cursor7 = readDatabase.query("sura", columns, GET_BY_ID,
					null, null, null, null);
			while (cursor7.moveToNext()) {
				String[] strArray = { cursor7.getString(0), cursor7.getString(1),
						cursor7.getString(2), cursor7.getString(3),
						cursor7.getString(4), cursor7.getString(5),
						cursor7.getString(6) };
				arrayList.add(strArray);
			}
			cursor7.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	public static List<String[]> getAllSuras() {
		List<String[]> arrayList = new ArrayList<String[]>();

		try {
			String[] columns = new String[] { "id", "name_ara",
					AppConfig.currentReciter.getColumnSurahName(),
					AppConfig.currentReciter.getColumnSurahNameMeaning(), "verses_count", "is_makki",
			"verses_start" };
			// Same seven columns as getSuraInfo with no filter or ORDER BY, so rows arrive in the
			// table's own order.
			Cursor cursor7 = readDatabase.query("sura", columns, null, null,
					null, null, null);
			while (cursor7.moveToNext()) {
				String[] strArray = { cursor7.getString(0), cursor7.getString(1),
						cursor7.getString(2), cursor7.getString(3),
						cursor7.getString(4), cursor7.getString(5),
						cursor7.getString(6) };
				arrayList.add(strArray);
			}
			cursor7.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	public static List<String[]> getChapters() {
		List<String[]> arrayList = new ArrayList<String[]>();

		try {
			String[] columns = new String[] { "title_ar", "chapter_no",
					"sura_id", "cumulative_verse_no" };

			// Each entry is {title_ar, chapter_no, sura_id, cumulative_verse_no}, taken from the
			// chapter table in its stored order.
			Cursor cursor8 = readDatabase.query("chapter", columns, null, null,
					null, null, null);
			while (cursor8.moveToNext()) {
				String[] strArray = { cursor8.getString(0), cursor8.getString(1),
						cursor8.getString(2), cursor8.getString(3), };
				arrayList.add(strArray);
			}
			cursor8.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	public static ArrayList<ListItem> searchCountries(String name) {
		ArrayList<ListItem> products = null;
		try {
			// Only rows with verification 'new' are listed. An empty name drops the LIKE clause
			// and passes null arguments, keeping placeholders and arguments in step; "ban" becomes
			// "%ban%". A null name throws inside the try, so null is returned.
			String sql = "SELECT * FROM all_countries where verification='new'"
					+ (name.isEmpty() ? "" : " and country_name like ?");
			String[] args = name.isEmpty() ? null : new String[] { "%" + name + "%" };

			Cursor cursor3 = readDatabase.rawQuery(sql, args);
			products = new ArrayList<ListItem>();
			while (cursor3.moveToNext()) {
				ListItem pp = new ListItem();
				pp.setId(cursor3.getInt(0));
				pp.setCountryCode(cursor3.getString(1));
				pp.setCountryName(cursor3.getString(2));
				products.add(pp);
			}
			cursor3.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return products;
	}

	public static ListItem getCountryByCode(String country_code) {
		Log.d("DREG", country_code);
		Cursor sp = null;
		// Returns null when no country has the code or when any error occurs, because the catch
		// block is empty. The returned item keeps the code exactly as it was passed in.
		try {
			String sql = "SELECT * FROM all_countries where country_code=?";
			sp = readDatabase.rawQuery(sql, new String[] { country_code });
			if (sp.getCount() > 0) {
				sp.moveToFirst();
				ListItem pp = new ListItem();
				pp.setId(sp.getInt(sp.getColumnIndex("id")));
				pp.setCountryCode(country_code);
				pp.setCountryName(sp.getString(sp.getColumnIndex("country_name")));
				sp.close();
				return pp;
			}
		} catch (Exception e) {
		}
		if (sp != null)
			sp.close();
		return null;

	}

	public static ArrayList<CityInfo> searchCities(String code, String name) {
		ArrayList<CityInfo> products = null;
		try {
			String sql = "";
			String[] args = null;
			// The bd_cities table is used only when the code is "bd" (any case) and the
			// translation id is "bn". That branch matches either the place_name or the
			// place_name_eng column and orders by division.
			if (code.equalsIgnoreCase("bd") && AppConfig.translationId.equals("bn")) {
				sql = "SELECT * FROM bd_cities " + (name.isEmpty() ? "" : " where place_name like ? or place_name_eng like ?")
						+ " order by division_id asc";
				if (!name.isEmpty()) {
					args = new String[] { "%" + name + "%", "%" + name + "%" };
				}

			} else {
				// HAVING COUNT(*) >= 1 holds for every group, so GROUP BY place_name just
				// collapses duplicate names into one row each. Argument arrays are built to match
				// the one or two placeholders.
				sql = "SELECT * FROM all_cities where country_code=?"
						+ (name.isEmpty() ? "" : " and place_name like ?") + " GROUP BY place_name HAVING COUNT(*) >= 1 order by place_name asc";
				if (!name.isEmpty()) {
					args = new String[] { code, "%" + name + "%" };
				} else {
					args = new String[] { code };
				}
			}
			Cursor cursor3 = readDatabase.rawQuery(sql, args);
			products = new ArrayList<CityInfo>();
			while (cursor3.moveToNext()) {
				CityInfo pp = new CityInfo();
				pp.setId(cursor3.getInt(cursor3.getColumnIndex("id")));
				// The country code comes from the argument, not from the row, so bd_cities rows
				// get "bd" in whatever case the caller used.
				pp.setCountryCode(code);
				pp.setPlaceName(cursor3.getString(cursor3.getColumnIndex("place_name")));
				pp.setLatitude(cursor3.getDouble(cursor3.getColumnIndex("lat")));
				pp.setLongitude(cursor3.getDouble(cursor3.getColumnIndex("lng")));
				products.add(pp);
			}
			cursor3.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return products;
	}

	public static CityLocation loadPrayerSettings(CityInfo location) {
		CityLocation prayerTime = null;
		String queryString;
		Cursor cursor = null;

		try {
			queryString = "SELECT * FROM all_countries where country_code=?";
			// Combines the city's own name and coordinates with the country row's zone,
			// calculation method, DST and per-prayer minute offsets. The result is null when the
			// country code has no row.
			cursor = readDatabase.rawQuery(queryString, new String[] { location.getCountryCode() });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				prayerTime = new CityLocation();
				prayerTime.setCountryCode(location.getCountryCode());
				prayerTime.setPlaceName(location.getPlaceName());
				prayerTime.setLatitude(location.getLatitude());
				prayerTime.setLongitude(location.getLongitude());

				prayerTime.setZone(cursor.getString(cursor.getColumnIndex("zone")));
				// A place name that contains "Bangkok" (case-sensitive) overrides the country's
				// calc_method with the text "Bangkok".
				prayerTime.setCalcMethod(location.getPlaceName().contains("Bangkok") ? "Bangkok" : cursor.getString(cursor
							.getColumnIndex("calc_method")));
				prayerTime.setDst(cursor.getString(cursor.getColumnIndex("dst")));

				String fajrOffset = cursor.getString(cursor.getColumnIndex("fajr"));
				String sunriseOffset = cursor.getString(cursor.getColumnIndex("sunrise"));
				String zhuhrOffset = cursor.getString(cursor.getColumnIndex("dhuhr"));
				String asrOffset = cursor.getString(cursor.getColumnIndex("asr"));
				String maghribOffset = cursor.getString(cursor.getColumnIndex("magrib"));
				String ishaOffset = cursor.getString(cursor.getColumnIndex("isha"));

				// Null or empty offsets become 0 and anything else is parsed as an integer: "2"
				// gives 2 and "-3" gives -3. Non-numeric text throws NumberFormatException to the
				// caller, because the try has no catch.
				int fajrMinOffset = TextUtils.isEmpty(fajrOffset) ? 0 : Integer.parseInt(fajrOffset);
				int sunriseMinOffset = TextUtils.isEmpty(sunriseOffset) ? 0 : Integer.parseInt(sunriseOffset);
				int zhuhrMinOffset = TextUtils.isEmpty(zhuhrOffset) ? 0 : Integer.parseInt(zhuhrOffset);
				int asrMinOffset = TextUtils.isEmpty(asrOffset) ? 0 : Integer.parseInt(asrOffset);
				int maghribMinOffset = TextUtils.isEmpty(maghribOffset) ? 0 : Integer.parseInt(maghribOffset);
				int ishaMinOffset = TextUtils.isEmpty(ishaOffset) ? 0 : Integer.parseInt(ishaOffset);

				prayerTime.setFajrOffset(fajrMinOffset);
				prayerTime.setSunriseOffset(sunriseMinOffset);
				prayerTime.setDhuhrOffset(zhuhrMinOffset);
				prayerTime.setAsrOffset(asrMinOffset);
				prayerTime.setMaghribOffset(maghribMinOffset);
				prayerTime.setIshaOffset(ishaMinOffset);
			}
		} finally {
			cursor.close();
		}

		return prayerTime;
	}

	public ArrayList<FourStringHolder> getTimeEntries() {
		ArrayList<FourStringHolder> arrayList = null;

		try {
			// Only rows with a date are returned. NULL values in id, date, sahri or iftar become
			// empty strings, and sahri and iftar are trimmed.
			Cursor cursor3 = writeDatabase
				.rawQuery(
						"SELECT * FROM time WHERE date is not null", null);
			arrayList = new ArrayList<FourStringHolder>();
			while (cursor3.moveToNext()) {
				FourStringHolder pp = new FourStringHolder();
				pp.setId(!cursor3.isNull(cursor3.getColumnIndex("id")) ? cursor3
						.getString(cursor3.getColumnIndex("id")) : "");
				pp.setDate(!cursor3.isNull(cursor3.getColumnIndex("date")) ? cursor3
						.getString(cursor3.getColumnIndex("date")) : "");
				pp.setSahri(!cursor3.isNull(cursor3.getColumnIndex("sahri")) ? cursor3
						.getString(cursor3.getColumnIndex("sahri")).trim() : "");
				pp.setIftar(!cursor3.isNull(cursor3.getColumnIndex("iftar")) ? cursor3
						.getString(cursor3.getColumnIndex("iftar")).trim() : "");
				arrayList.add(pp);
			}
			cursor3.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}


	/*** DISTRICT_TABLE ********************************************************************/

	public ArrayList<FiveStringRecord> getDistrictsByDivision(String id) {
		ArrayList<FiveStringRecord> arrayList = null;

		try {

			// sahri<>'' excludes empty sahri values and also NULLs, because a comparison with NULL
			// is not true in SQL.
			String sql = "SELECT * FROM district WHERE division_id = ? and sahri<>''";

			Cursor cursor3 = writeDatabase.rawQuery(sql, new String[] { id });
			arrayList = new ArrayList<FiveStringRecord>();
			while (cursor3.moveToNext()) {
				FiveStringRecord pp = new FiveStringRecord();
				pp.setId(!cursor3.isNull(cursor3.getColumnIndex("id")) ? cursor3.getString(cursor3
							.getColumnIndex("id")) : "");
				pp.setCity(!cursor3.isNull(cursor3.getColumnIndex("city")) ? cursor3
						.getString(cursor3.getColumnIndex("city")) : "");
				pp.setSahri(!cursor3.isNull(cursor3.getColumnIndex("sahri")) ? cursor3.getString(cursor3
							.getColumnIndex("sahri")).trim() : "");
				pp.setIftar(!cursor3.isNull(cursor3.getColumnIndex("iftar")) ? cursor3.getString(cursor3
							.getColumnIndex("iftar")).trim() : "");
				pp.setPlusMinus(!cursor3.isNull(cursor3.getColumnIndex("plus_minus")) ? cursor3
						.getString(cursor3.getColumnIndex("plus_minus")).trim()
						: "");
				arrayList.add(pp);
			}
			cursor3.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	public FiveStringRecord getDistrict(String id) {
		FiveStringRecord pp = null;

		// Needs a matching row: moveToFirst's result is ignored, and an unknown id or an empty
		// sahri leaves the cursor off any row, so the reads below throw. The constructor receives
		// id, city, sahri, iftar and plus_minus in that order.
		String sql = "SELECT * FROM district where id = ?"
			+ " and sahri<>''";

		Cursor cursor3 = writeDatabase.rawQuery(sql, new String[] { id });
		if (cursor3 != null) {
			cursor3.moveToFirst();
		}

		pp = new FiveStringRecord(!cursor3.isNull(cursor3.getColumnIndex("id")) ? cursor3
				.getString(cursor3.getColumnIndex("id")) : "", !cursor3
				.isNull(cursor3.getColumnIndex("city")) ? cursor3
				.getString(cursor3.getColumnIndex("city")) : "", !cursor3
				.isNull(cursor3.getColumnIndex("sahri")) ? cursor3
				.getString(cursor3.getColumnIndex("sahri")).trim() : "",
						!cursor3.isNull(cursor3.getColumnIndex("iftar")) ? cursor3
						.getString(cursor3.getColumnIndex("iftar")).trim()
						: "", !cursor3.isNull(cursor3
							.getColumnIndex("plus_minus")) ? cursor3
								.getString(cursor3.getColumnIndex("plus_minus")).trim()
								: "");
		cursor3.close();

		return (pp);
	}

	public DistrictDetail getDistrictDetail(String id) {
		DistrictDetail pp = null;

		// Same query and the same single-row precondition as getDistrict, mapped into
		// DistrictDetail with the same argument order.
		String sql = "SELECT * FROM district where id = ?"
			+ " and sahri<>''";

		Cursor cursor3 = writeDatabase.rawQuery(sql, new String[] { id });
		if (cursor3 != null) {
			cursor3.moveToFirst();
		}

		pp = new DistrictDetail(
				!cursor3.isNull(cursor3.getColumnIndex("id")) ? cursor3
				.getString(cursor3.getColumnIndex("id")) : "",
						!cursor3.isNull(cursor3.getColumnIndex("city")) ? cursor3
						.getString(cursor3.getColumnIndex("city")) : "",
								!cursor3.isNull(cursor3.getColumnIndex("sahri")) ? cursor3
								.getString(cursor3.getColumnIndex("sahri")).trim()
								: "",
								!cursor3.isNull(cursor3.getColumnIndex("iftar")) ? cursor3
								.getString(cursor3.getColumnIndex("iftar")).trim()
								: "",
								!cursor3.isNull(cursor3.getColumnIndex("plus_minus")) ? cursor3
								.getString(cursor3.getColumnIndex("plus_minus")).trim()
								: "");
		cursor3.close();

		return (pp);
	}

	public PrayerDay getTimeByDate(String id) {
		Log.d("LLLLLLLLLL", PrayerUtils.getCurrentDateLong());
		PrayerDay pp = null;

		// The date column is matched as a substring, so a short id can match several rows and only
		// the first row the cursor returns is used. The result is null when nothing matches.
		String sql = "SELECT * FROM time where date like ?"
			+ " ";

		Cursor cursor3 = writeDatabase.rawQuery(sql, new String[] { "%" + id + "%" });
		if (cursor3 != null) {
			cursor3.moveToFirst();
			Log.d("DDDD", cursor3.getPosition() + "");

		}
		if (cursor3 != null && cursor3.getCount() > 0) {

			pp = new PrayerDay(!cursor3.isNull(cursor3.getColumnIndex("id")) ? cursor3
					.getString(cursor3.getColumnIndex("id")) : "", !cursor3
					.isNull(cursor3.getColumnIndex("date")) ? cursor3
					.getString(cursor3.getColumnIndex("date")) : "",
					!cursor3.isNull(cursor3.getColumnIndex("sahri")) ? cursor3
					.getString(cursor3.getColumnIndex("sahri")).trim() : "",
							!cursor3.isNull(cursor3.getColumnIndex("iftar")) ? cursor3
							.getString(cursor3.getColumnIndex("iftar")).trim()
							: "");
		}
		if (cursor3 != null) {
			cursor3.close();
		}
		return (pp);
	}

	/**
	 * The day's record of MainActivity's ten event times, worked out for the saved city.
	 */
	public ArrayList<PrayerTime> getPrayerTimes(Context context, Calendar day) {
		ArrayList<PrayerTime> arrayList = new ArrayList<PrayerTime>();
		// No database access happens here. The list always holds exactly one PrayerTime, built
		// from the times PrayerUtils computes from preferences for the given day.
		arrayList.add(new PrayerTime(PrayerUtils.getPrayerTimesFromPreferences(context, day)));
		return arrayList;
	}

	public void createAlarmTable() {
		try {
			// IF NOT EXISTS makes repeated calls harmless. Id is an INTEGER PRIMARY KEY, so SQLite
			// assigns it when saveAlarm inserts a row without one. The alarm methods below need
			// this table to exist.
			String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS alarm_table("
				+ "Id INTEGER PRIMARY KEY,"
				+ "Eventname TEXT,"
				+ "Eventtime TEXT,"
				+ "Eventdate TEXT,"
				+ "Timebefore TEXT, "
				+ "Repeatdays TEXT, "
				+ "Alarmsound TEXT, "
				+ "AfterBefore TEXT, "
				+ "GetSound TEXT"
				+ ")";

				writeDatabase.execSQL(TABLE_CREATE);

			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public String getAlarmAfterBefore(String eventName) {
		String afterBefore = null;
		String[] columns = new String[] { "Eventname", "Eventdate",
			"Timebefore", "Repeatdays", "Alarmsound", "AfterBefore",
		"GetSound" };
		String GET_BY_EVENT_NAME = "Eventname = ?";
		// Reads the first row for the event name and returns its AfterBefore value, or null when
		// no alarm has that name.
		Cursor cursor8 = writeDatabase.query("alarm_table", columns,
			GET_BY_EVENT_NAME, new String[] { eventName }, null, null,
		null);

		cursor8.moveToFirst();
		if (cursor8 != null && cursor8.getCount() > 0) {
			afterBefore = cursor8.getString(cursor8
					.getColumnIndex("AfterBefore"));
			Log.d("FFFFgetSpecificAlarm", afterBefore);
			cursor8.moveToNext();
		}

		cursor8.close();
		return afterBefore;
	}

	public String getAlarmGetSound(String eventName) {
		String getSound = null;
		String[] columns = new String[] { "Eventname", "Eventdate",
			"Timebefore", "Repeatdays", "Alarmsound", "AfterBefore",
		"GetSound" };
		String GET_BY_EVENT_NAME = "Eventname = ?";
		// Same first-row lookup as getAlarmAfterBefore, returning the GetSound column instead.
		Cursor cursor8 = writeDatabase.query("alarm_table", columns,
			GET_BY_EVENT_NAME, new String[] { eventName }, null, null,
		null);

		cursor8.moveToFirst();
		if (cursor8 != null && cursor8.getCount() > 0) {
			String getSoundValue = cursor8.getString(cursor8
					.getColumnIndex("GetSound"));
			Log.d("FFFFgetSpecificAlarm", getSoundValue);
			getSound = getSoundValue;
			cursor8.moveToNext();
		}

		cursor8.close();
		return getSound;
	}

	public synchronized AyahRecord getAlarmDetails(String eventName) {

		AyahRecord alarm = new AyahRecord();
		String[] columns = new String[] { "Eventname", "Eventdate",
			"Timebefore", "Repeatdays", "Alarmsound", "AfterBefore",
		"GetSound" };
		String GET_BY_EVENT_NAME = "Eventname = ?";
		// The returned record is never null. Without a match its fields are simply unset. With a
		// match it fills third=date, fourth=time before, fifth=repeat days, sixth=sound,
		// seventh=after/before and eighth=get sound, but not the name or the event time.
		Cursor cursor8 = writeDatabase.query("alarm_table", columns,
			GET_BY_EVENT_NAME, new String[] { eventName }, null, null,
		null);

		cursor8.moveToFirst();
		if (cursor8 != null && cursor8.getCount() > 0) {
			String timeBefore = cursor8.getString(cursor8
					.getColumnIndex("Timebefore"));
			String repeatDays = cursor8.getString(cursor8
					.getColumnIndex("Repeatdays"));
			String eventDate = cursor8.getString(cursor8
					.getColumnIndex("Eventdate"));
			String alarmSound = cursor8.getString(cursor8
					.getColumnIndex("Alarmsound"));
			String afterBefore = cursor8.getString(cursor8
					.getColumnIndex("AfterBefore"));
			String getSound = cursor8.getString(cursor8
					.getColumnIndex("GetSound"));
			Log.d("FFFFgetSpecificAlarm", afterBefore);

			alarm.setFourth(timeBefore);
			alarm.setFifth(repeatDays);
			alarm.setThird(eventDate);
			alarm.setSixth(alarmSound);
			alarm.setSeventh(afterBefore);
			alarm.setEighth(getSound);


			cursor8.moveToNext();
		}

		cursor8.close();
		return alarm;
	}

	public boolean alarmExists(String eventName) {
		boolean isEntered = false;
		String[] columns = new String[] { "Eventname", "Eventdate" };
		String GET_BY_EVENT_NAME = "Eventname = ?";
		// True when at least one row has the event name. Only the row count is used, not the
		// selected columns.
		Cursor cursor8 = writeDatabase.query("alarm_table", columns,
			GET_BY_EVENT_NAME, new String[] { eventName }, null, null,
		null);

		if (cursor8 != null && cursor8.getCount() > 0) {
			isEntered = true;
		}

		if (cursor8 != null)
			cursor8.close();
		return isEntered;
	}

	public synchronized String saveAlarm(AyahRecord alarm) {

		alarmExists(alarm.getFirst());
		System.out.println(alarm.getFirst() + " " + alarm.getThird());
		// The record fields map to columns in order: first=Eventname, second=Eventtime,
		// third=Eventdate, fourth=Timebefore, fifth=Repeatdays, sixth=Alarmsound,
		// seventh=AfterBefore, eighth=GetSound.
		ContentValues values = new ContentValues();
		values.put("Eventname", alarm.getFirst());
		values.put("Eventtime", alarm.getSecond());
		values.put("Eventdate", alarm.getThird());
		values.put("Timebefore", alarm.getFourth());
		values.put("Repeatdays", alarm.getFifth());
		values.put("Alarmsound", alarm.getSixth());
		values.put("AfterBefore", alarm.getSeventh());
		values.put("GetSound", alarm.getEighth());

		// Each call inserts a new row, because Eventname has no unique constraint. Saving the same
		// name twice leaves two rows, and the single-row getters read the first one.
		writeDatabase.insert("alarm_table", null, values);
		String message = "Alarm added successfully";

		System.out.println(alarm.getFirst() + " " + alarm.getSecond() + " " + alarm.getFourth() + " " + alarm.getFifth());
		Log.d("FFFFsetAlarm", (String) values.get("AfterBefore"));

		return (message);
	}

	public synchronized String deleteAlarm(String name) {

		// Removes every row with the given event name, including duplicates left by repeated
		// saves.
		writeDatabase.delete("alarm_table", "Eventname = ?", new String[] { name });

		String message = "Delete successfully";

		return (message);
	}

	public synchronized AyahRecord getAlarm(String whenIcall,
			String DateTimeChecker) {

		String[] columns = new String[] { "Id", "Eventname", "Eventtime",
			"Eventdate", "Timebefore", "Repeatdays", "Alarmsound",
			"AfterBefore", "GetSound" };
		String GET_BY_ALARM_ID = "Eventdate = ?";
		// Only alarms whose Eventdate equals DateTimeChecker are loaded. Each one's time is then
		// shifted by PrayerUtils.applyTimeOffset using Timebefore and AfterBefore and compared to
		// whenIcall. The first alarm that matches is returned without its date set, and null is
		// returned when none match.
		Cursor cursor9 = writeDatabase.query("alarm_table", columns,
			GET_BY_ALARM_ID, new String[] { DateTimeChecker }, null,
			null, null);
		AyahRecord alarm = new AyahRecord();
		if (cursor9 != null && cursor9.getCount() > 0) {

			cursor9.moveToFirst();
			while (!cursor9.isAfterLast()) {
				String eventName = cursor9.getString(cursor9
						.getColumnIndex("Eventname"));
				String eventTime = cursor9.getString(cursor9
						.getColumnIndex("Eventtime"));
				String eventDate = cursor9.getString(cursor9
						.getColumnIndex("Eventdate"));
				String timeBefore = cursor9.getString(cursor9
						.getColumnIndex("Timebefore"));
				String repeatDays = cursor9.getString(cursor9
						.getColumnIndex("Repeatdays"));
				String alarmSound = cursor9.getString(cursor9
						.getColumnIndex("Alarmsound"));
				String afterBefore = cursor9.getString(cursor9
						.getColumnIndex("AfterBefore"));
				String getSound = cursor9.getString(cursor9
						.getColumnIndex("GetSound"));

				System.out.println("timebefore =  " + timeBefore);

				String adjustedPrayerTime = PrayerUtils.applyTimeOffset(
						eventTime, timeBefore, afterBefore);

				System.out.println("Currtimedate: " + whenIcall + "-"
						+ DateTimeChecker + "\nAlarmtimedate: "
						+ adjustedPrayerTime + "-" + eventDate);
				Log.d("FFFFcheckForAlarm", adjustedPrayerTime);

				if (adjustedPrayerTime.equals(whenIcall)
						&& eventDate.equals(DateTimeChecker)) {

					alarm.setFirst(eventName);
					alarm.setSecond(eventTime);
					alarm.setFourth(timeBefore);
					alarm.setFifth(repeatDays);
					alarm.setSixth(alarmSound);
					alarm.setSeventh(afterBefore);
					alarm.setEighth(getSound);
					cursor9.close();
					return (alarm);
				}
				cursor9.moveToNext();
			}
		}

		if (cursor9 != null)
			cursor9.close();

		return (null);
	}

	public StringTriple getCategoryTitle(String id) {
		StringTriple pp = null;
		String sql = "SELECT title FROM categories where id = ?";
		// Looks up the categories table by id. The last matching row wins and the result is null
		// when none match; the title is trimmed without a null check.
		Cursor cursor3 = writeDatabase.rawQuery(sql, new String[] { id });
		while (cursor3.moveToNext()) {
			pp = new StringTriple();
			pp.setTitle(cursor3.getString(0).trim());
		}
		cursor3.close();
		return pp;
	}

	/*** STATIC HELPER FUNCTIONS ******************************************************************/


	public static boolean tableExists(String tableName) {
		boolean ret = false;
		try {
			// COUNT(*) always returns one row, so ret becomes true when the count is above zero.
			// The name is compared with =, so it must match the stored table name's case. Any
			// error, including a null readDatabase, leaves the result false.
			String sql = "SELECT COUNT(*) FROM sqlite_master WHERE (type='table') AND (name=?"
				+ ") ORDER BY name;";
			Cursor cursor = readDatabase.rawQuery(sql, new String[] { tableName });
			ret = false;
			while (cursor.moveToNext()) {
				if (Integer.parseInt(cursor.getString(0)) > 0) {
					ret = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private static int getColumnIntValue(String tableName, String columnName) {
		// Reads the named column from whatever row LIMIT 1 returns first, since there is no ORDER
		// BY. An empty table gives 0.
		Cursor cursor = readDatabase.rawQuery("select * from "+tableName+" LIMIT 1", null);
		int value = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				value = cursor.getInt(cursor.getColumnIndex(columnName));
			}
			cursor.close();
		}
		return value;
	}

	// check whether a column exists in the table or not
	private static boolean columnExists(String tableName, String columnName) {
		Cursor cursor = null;
		try {
			// LIMIT 0 fetches no rows, but the cursor still carries the column names, so
			// getColumnIndex can answer without reading any data. Errors are logged and reported
			// as false.
			cursor = readDatabase.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			return cursor.getColumnIndex(columnName) != -1;
		} catch (Exception e) {
			Log.d("DREG_Column", "When checking whether a column exists in the table, an error occurred: " + e.getMessage());
		} finally {
			if (cursor != null) cursor.close();
		}
		return false;
	}

	public static void migrateVersesJson(Context context) {
		// Missing columns are added with DEFAULT 0, so right after an ALTER every existing row
		// reads 0, and the check below then triggers the fill.
		boolean paraNoExists = columnExists("verses", "para_no");
		if (!paraNoExists) {
			writeDatabase.execSQL("ALTER TABLE verses ADD COLUMN para_no INTEGER DEFAULT 0");
		}
		boolean verseIdExists = columnExists("verses", "verse_id");
		if (!verseIdExists) {
			writeDatabase.execSQL("ALTER TABLE verses ADD COLUMN verse_id INTEGER DEFAULT 0");
		}
		// Only one row is inspected. If that row already has non-zero values, the whole table is
		// treated as filled and the JSON is not read.
		int paraNo = getColumnIntValue("verses", "para_no");
		int verseId = getColumnIntValue("verses", "verse_id");
		Log.d("DREG", "isParaNoExists: " + paraNoExists + ", isVerseIdExists: " + verseIdExists + ", para_no: " + paraNo
				+ ", verse_id: " + verseId);

		// fill para_no and verse_id from the bundled JSON when they are not populated yet
		if (paraNo == 0 || verseId == 0) {
			String json = PrayerUtils.readAssetFile(context, "json_files/verses.json");
			try {
				writeDatabase.execSQL("BEGIN TRANSACTION;");
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					int itemParaNo = item.getInt("para_no");
					int itemVerseId = item.getInt("verse_id");
					// commit every 500 updates
					if (i >= 500 && i % 500 == 0) {
						writeDatabase.execSQL("COMMIT;");
						writeDatabase.execSQL("BEGIN TRANSACTION;");
					}
					// Array index i updates the row whose id is i + 1, so element 0 fills verse id
					// 1. This requires the verses ids to run from 1 in the same order as the JSON
					// array.
					writeDatabase.execSQL(String.format("UPDATE verses SET para_no=%d, verse_id=%d where id=%d",
							itemParaNo, itemVerseId, i + 1));
				}
				writeDatabase.execSQL("COMMIT;");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static ArrayList<TimeZoneOption> getTimezones(String country_code) {
		ArrayList<TimeZoneOption> timeZoneOptions = null;
		try {
			// Returns null when the query fails and an empty list when the country has no rows.
			// Each option takes its id, abbreviation_name and timezone columns by name.
			String s = "SELECT * FROM multiple_timezones where country_code=?";
			Cursor c = readDatabase.rawQuery(s, new String[] { country_code });
			timeZoneOptions = new ArrayList<TimeZoneOption>();
			while (c.moveToNext()) {
				TimeZoneOption tz = new TimeZoneOption();
				tz.setId(c.getInt(c.getColumnIndex("id")));
				tz.setAbbreviation(c.getString(c.getColumnIndex("abbreviation_name")));
				tz.setTimezone(c.getString(c.getColumnIndex("timezone")));

				timeZoneOptions.add(tz);
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeZoneOptions;
	}
}
