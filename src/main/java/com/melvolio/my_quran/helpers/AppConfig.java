/*
 * Holds the app's process-wide mutable state as public static fields, shared by every class that
 * imports it with no locking or persistence of its own. The fields cover download and progress
 * flags, the current surah and verse playback state, reciter and translation selection, font
 * sizes, ad counters and the names of preference keys. The storage paths are built once at class
 * load and each ends in "/", so callers append a folder or file name directly. Helpers such as
 * DownloadTask and TranslationFiles read these fields instead of taking parameters, so the fields
 * must be set before those helpers run.
 */
package com.melvolio.my_quran.helpers;

import android.os.Environment;

import com.melvolio.model.BannerItem;
import com.melvolio.model.LocalizedEntry;
import com.melvolio.model.LocalizedStrings;

import java.util.ArrayList;

public class AppConfig {
    /**
     * progressShown is read and cleared by the failure handler in TranslationFiles.downloadFile,
     * which hides the verse-playback layout only while this flag is true.
     */
    public static boolean downloadInProgress, progressShown;
    public static ArrayList<LocalizedEntry> bookmarkList;
    public static ArrayList<BannerItem> ayahList;

    /**
     * Evaluated once when the class loads, so a change in the storage root later is not picked up.
     * Each derived path chains on the one above. For a root R this gives R/Quran_APP/,
     * R/Quran_APP/TRANSLATION/ and R/Quran_APP/db/.
     */
    public static final String externalStorageRoot = Environment
            .getExternalStorageDirectory() + "/";
    public static final String quranAppDir = externalStorageRoot
            + "Quran_APP/";
    public static final String translationDir = quranAppDir
            + "TRANSLATION/";
    public static final String databaseDir = quranAppDir + "db/";

    /**
     * These are lookup names rather than values.
     */
    public static String reciterUrlKey = "reciterurl";
    public static String reciterUrlWithoutTranslationKey = "reciterurl_without_translation";
    public static String reciterFolderKey = "RECITER_FOLDER";
    /**
     * TranslationFiles.quranFile joins its reciterKey argument straight onto the folder name with
     * no separator. A value passed there therefore needs its own trailing slash, as this one has.
     */
    public static String reciterFolderWithoutTranslation = "RECITER_FOLDER_without_translation/";
    public static String searchKey = "key_search";
    public static String searchCount = "";

    public static int currentSurah = 0;

    public static boolean isPlayingVerse = false;
    public static boolean autoPlay = true;
    public static int maxVerseCount = 611;
    public static int currentVerse = 0;
    public static int lastVerse = 0;
    public static String verseByVerseLabel = "Play verse by verse";

    public static String fontSizeKey = "KEY_FONTSIZE_TELWAT";
    public static String otherFontSizeKey = "keyothersfontsize";
    public static String suraFontSizeKey = "keysurafontsize";

    public static int fontSize = 1;
    public static boolean isRepeating = false;

    /**
     * Starts null. TranslationFiles.quranFile concatenates it into the translation path, where a
     * null becomes the literal segment "null".
     */
    public static String translationId;
    /**
     * DownloadTask.localFile uses this as the subfolder under TRANSLATION. While it is empty,
     * files land in the TRANSLATION directory itself.
     */
    public static String translationFolder = "";
    public static String currentTitle = "";
    /**
     * DownloadTask.doInBackground downloads from currentUrl into a file named currentFileName and
     * ignores its own execute arguments for these. Both must be set before the task is started.
     */
    public static String currentUrl = "";
    public static String currentFileName = "";
    public static boolean isOffline = false;
    public static float playbackSpeed = 0f;
    public static int downloadCount = 0, failureCount = 0;
    public static String pendingPath = "";

    /**
     * DownloadTask.onPreExecute and the failure handler in TranslationFiles.downloadFile call
     * getters on this object. It must be assigned before either runs, or they throw
     * NullPointerException.
     */
    public static LocalizedStrings currentReciter;
    public static String reciterAli = "Ali Jaber";
    public static String reciterSudais = "Abdur-Rahman as-Sudais";
    public static String reciterMuaiqly = "Maher al-Muaiqly";
    public static String reciterAlafasy = "Mishary Rashid Alafasy";
    public static String reciterKey = "key_reciter";

    public static boolean isTelwat = false;
    public static boolean isNightMode = false;
    public static boolean isBookmarked = false;

    public static boolean isAdEnabled = false;
    public static String adKey = "adlogickey";
    public static int adCount = 0;

    public static String telwatModeKey = "TELWAT_MODE_IS_ON";

    public static String translationKey = "de_aburida";
    public static String translationTitle = "";

    /**
     * The initializer applies only to the last declarator. selectedTranslationName starts as "",
     * while selectedTranslation starts null.
     */
    public static String selectedTranslation, selectedTranslationName  = "";
    /**
     * Kept apart from fontSize, which starts at 1.
     */
    public static int defaultFontSize = 24;

    public static int lastPosition = 0;
    public static boolean showTranslation = true;

    public static String languageCodePrefKey = "prefs_language_code";
    public static String translationTablePrefKey = "prefs_translation_table";

    // Arabic presentation form ligatures, U+FC00 to U+FD1D
    public static String[] glyphTable = new String[] {
            "\uFC00","\uFC01","\uFC02","\uFC03","\uFC04","\uFC05","\uFC06",
            "\uFC07","\uFC08","\uFC09","\uFC0A","\uFC0B","\uFC0C","\uFC0D",
            "\uFC0E","\uFC0F","\uFC10","\uFC11","\uFC12","\uFC13","\uFC14",
            "\uFC15","\uFC16","\uFC17","\uFC18","\uFC19","\uFC1A","\uFC1B",
            "\uFC1C","\uFC1D","\uFC1E","\uFC1F","\uFC20","\uFC21","\uFC22",
            "\uFC23","\uFC24","\uFC25","\uFC26","\uFC27","\uFC28","\uFC29",
            "\uFC2A","\uFC2B","\uFC2C","\uFC2D","\uFC2E","\uFC2F","\uFC30",
            "\uFC31","\uFC32","\uFC33","\uFC34","\uFC35","\uFC36","\uFC37",
            "\uFC38","\uFC39","\uFC3A","\uFC3B","\uFC3C","\uFC3D","\uFC3E",
            "\uFC3F","\uFC40","\uFC41","\uFC42","\uFC43","\uFC44","\uFC45",
            "\uFC46","\uFC47","\uFC48","\uFC49","\uFC4A","\uFC4B","\uFC4C",
            "\uFC4D","\uFC4E","\uFC4F","\uFC50","\uFC51","\uFC52","\uFC53",
            "\uFC54","\uFC55","\uFC56","\uFC57","\uFC58","\uFC59","\uFC5A",
            "\uFC5B","\uFC5C","\uFC5D","\uFC5E","\uFC5F","\uFC60","\uFC61",
            "\uFC62","\uFC63","\uFC64","\uFC65","\uFC66","\uFC67","\uFC68",
            "\uFC69","\uFC6A","\uFC6B","\uFC6C","\uFC6D","\uFC6E","\uFC6F",
            "\uFC70","\uFC71","\uFC72","\uFC73","\uFC74","\uFC75","\uFC76",
            "\uFC77","\uFC78","\uFC79","\uFC7A","\uFC7B","\uFC7C","\uFC7D",
            "\uFC7E","\uFC7F","\uFC80","\uFC81","\uFC82","\uFC83","\uFC84",
            "\uFC85","\uFC86","\uFC87","\uFC88","\uFC89","\uFC8A","\uFC8B",
            "\uFC8C","\uFC8D","\uFC8E","\uFC8F","\uFC90","\uFC91","\uFC92",
            "\uFC93","\uFC94","\uFC95","\uFC96","\uFC97","\uFC98","\uFC99",
            "\uFC9A","\uFC9B","\uFC9C","\uFC9D","\uFC9E","\uFC9F","\uFCA0",
            "\uFCA1","\uFCA2","\uFCA3","\uFCA4","\uFCA5","\uFCA6","\uFCA7",
            "\uFCA8","\uFCA9","\uFCAA","\uFCAB","\uFCAC","\uFCAD","\uFCAE",
            "\uFCAF","\uFCB0","\uFCB1","\uFCB2","\uFCB3","\uFCB4","\uFCB5",
            "\uFCB6","\uFCB7","\uFCB8","\uFCB9","\uFCBA","\uFCBB","\uFCBC",
            "\uFCBD","\uFCBE","\uFCBF","\uFCC0","\uFCC1","\uFCC2","\uFCC3",
            "\uFCC4","\uFCC5","\uFCC6","\uFCC7","\uFCC8","\uFCC9","\uFCCA",
            "\uFCCB","\uFCCC","\uFCCD","\uFCCE","\uFCCF","\uFCD0","\uFCD1",
            "\uFCD2","\uFCD3","\uFCD4","\uFCD5","\uFCD6","\uFCD7","\uFCD8",
            "\uFCD9","\uFCDA","\uFCDB","\uFCDC","\uFCDD","\uFCDE","\uFCDF",
            "\uFCE0","\uFCE1","\uFCE2","\uFCE3","\uFCE4","\uFCE5","\uFCE6",
            "\uFCE7","\uFCE8","\uFCE9","\uFCEA","\uFCEB","\uFCEC","\uFCED",
            "\uFCEE","\uFCEF","\uFCF0","\uFCF1","\uFCF2","\uFCF3","\uFCF4",
            "\uFCF5","\uFCF6","\uFCF7","\uFCF8","\uFCF9","\uFCFA","\uFCFB",
            "\uFCFC","\uFCFD","\uFCFE","\uFCFF","\uFD00","\uFD01","\uFD02",
            "\uFD03","\uFD04","\uFD05","\uFD06","\uFD07","\uFD08","\uFD09",
            "\uFD0A","\uFD0B","\uFD0C","\uFD0D","\uFD0E","\uFD0F","\uFD10",
            "\uFD11","\uFD12","\uFD13","\uFD14","\uFD15","\uFD16","\uFD17",
            "\uFD18","\uFD19","\uFD1A","\uFD1B","\uFD1C","\uFD1D"
    };
}
