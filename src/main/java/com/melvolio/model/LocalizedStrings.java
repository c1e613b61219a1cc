/*
 * Holds one language's user-facing texts, filled by Gson from a JSON object whose keys are the
 * SerializedName values. There are no setters or constructor arguments, so instances get their
 * values only through deserialization; otherwise every field stays null. Each getter returns its
 * field unchanged. A key missing from the JSON leaves its field null, and no getter substitutes a
 * default.
 */
package com.melvolio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Containing the title, headers, messages, etc of a language which are rendered to the user.
 */
public class LocalizedStrings {
    /**
     * Gson matches keys exactly and case-sensitively, so "Rate_App" in the JSON would not fill
     * this field. Expose only takes effect when Gson is built with
     * excludeFieldsWithoutExposeAnnotation. In that case, a new field added without it would
     * silently stay null.
     */
    @Expose
    @SerializedName("rate_app")
    private String rateApp;
    @Expose
    @SerializedName("feedback")
    private String feedback;
    @Expose
    @SerializedName("share_app")
    private String shareApp;
    @Expose
    @SerializedName("more_apps")
    private String moreApps;
    @Expose
    @SerializedName("other_apps")
    private String otherApps;
    /**
     * The play options below are separate keys with separate fields. A language file that supplies
     * only some of them gets nulls for the rest.
     */
    @Expose
    @SerializedName("play_with_bismillah")
    private String playWithBismillah;
    @Expose
    @SerializedName("play_audio")
    private String playAudio;
    @Expose
    @SerializedName("repeat_verses")
    private String repeatVerses;
    @Expose
    @SerializedName("play_verse_by_verse")
    private String playVerseByVerse;
    @Expose
    @SerializedName("pause")
    private String pause;
    @Expose
    @SerializedName("play_with_translation")
    private String playWithTranslation;
    @Expose
    @SerializedName("added_to_bookmark")
    private String addedToBookmark;
    @Expose
    @SerializedName("removed_from_bookmark")
    private String removedFromBookmark;
    @Expose
    @SerializedName("share_with")
    private String shareWith;
    /**
     * Keys here differ from the Java names only in case style, so the mapping is one-to-one.
     * Changing a SerializedName value breaks reading of existing language files without any error.
     */
    @Expose
    @SerializedName("no_translator_result_found")
    private String noTranslatorResultFound;
    @Expose
    @SerializedName("localized_letter")
    private String localizedLetter;
    /**
     * Separate from arabic_keyboard_prompt further down; each key fills only its own field.
     */
    @Expose
    @SerializedName("localized_keyboard_prompt")
    private String localizedKeyboardPrompt;
    @Expose
    @SerializedName("play_without_translation")
    private String playWithoutTranslation;
    @Expose
    @SerializedName("tilawat_mode")
    private String tilawatMode;
    @Expose
    @SerializedName("translation_mode")
    private String translationMode;
    @Expose
    @SerializedName("increase_decrease_font")
    private String increaseDecreaseFont;
    @Expose
    @SerializedName("native_font")
    private String nativeFont;
    @Expose
    @SerializedName("arabic_font")
    private String arabicFont;
    /**
     * select_language and change_language are distinct keys, so both must appear in the JSON for
     * both getters to return text.
     */
    @Expose
    @SerializedName("select_language")
    private String selectLanguage;
    @Expose
    @SerializedName("change_language")
    private String changeLanguage;
    @Expose
    @SerializedName("search")
    private String search;
    @Expose
    @SerializedName("language_name")
    private String languageName;
    @Expose
    @SerializedName("search_result_not_found")
    private String searchResultNotFound;
    /**
     * The qibla and compass texts are stored as plain strings. Any numbers shown with them are not
     * part of this class.
     */
    @Expose
    @SerializedName("qibla_compass")
    private String qiblaCompass;
    @Expose
    @SerializedName("city_to_kaaba_distance")
    private String cityToKaabaDistance;
    @Expose
    @SerializedName("qibla_direction_from_north")
    private String qiblaDirectionFromNorth;
    /**
     * The key qibla_nb is used exactly as it stands; the field name only follows it in camel case.
     */
    @Expose
    @SerializedName("qibla_nb")
    private String qiblaNb;
    @Expose
    @SerializedName("no_compass_found")
    private String noCompassFound;
    @Expose
    @SerializedName("compass_info")
    private String compassInfo;
    @Expose
    @SerializedName("dua_durood")
    private String duaDurood;
    @Expose
    @SerializedName("copy_paste_message")
    private String copyPasteMessage;
    /**
     * important_days and important_days_full are two independent entries, not a short and long
     * form derived from one value.
     */
    @Expose
    @SerializedName("important_days")
    private String importantDays;
    @Expose
    @SerializedName("important_days_full")
    private String importantDaysFull;
    @Expose
    @SerializedName("holidays")
    private String holidays;
    @Expose
    @SerializedName("alarm")
    private String alarm;
    /**
     * set_alarm_message, see_alarm and set_alarm each map to their own field, so a JSON that
     * repeats one text under several keys fills each field separately.
     */
    @Expose
    @SerializedName("set_alarm_message")
    private String setAlarmMessage;
    @Expose
    @SerializedName("see_alarm")
    private String seeAlarm;
    @Expose
    @SerializedName("set_alarm")
    private String setAlarm;
    @Expose
    @SerializedName("time_table")
    private String timeTable;
    @Expose
    @SerializedName("select_country")
    private String selectCountry;
    @Expose
    @SerializedName("download")
    private String download;
    @Expose
    @SerializedName("download_quran")
    private String downloadQuran;
    /**
     * digits is read as a single string like every other entry. Nothing here splits or checks it.
     */
    @Expose
    @SerializedName("digits")
    private String digits;
    @Expose
    @SerializedName("alarm_toast_message")
    private String alarmToastMessage;
    @Expose
    @SerializedName("localized_quran_sharif")
    private String localizedQuranSharif;
    @Expose
    @SerializedName("chapter")
    private String chapter;
    @Expose
    @SerializedName("chapter_list")
    private String chapterList;
    @Expose
    @SerializedName("surah_list")
    private String surahList;
    @Expose
    @SerializedName("saved_ayats")
    private String savedAyats;
    /**
     * The placeholder and its Arabic variant are separate keys, so a language file can fill one
     * and leave the other null.
     */
    @Expose
    @SerializedName("topic_search_placeholder")
    private String topicSearchPlaceholder;
    @Expose
    @SerializedName("topic_search_placeholder_arabic")
    private String topicSearchPlaceholderArabic;
    @Expose
    @SerializedName("arabic_keyboard_prompt")
    private String arabicKeyboardPrompt;
    @Expose
    @SerializedName("topic_search_result_title")
    private String topicSearchResultTitle;

    /**
     * Stored as given in the JSON. This class does not check that it forms a URL or ends with a
     * separator.
     */
    @Expose
    @SerializedName("translated_audio_base_url")
    private String translatedAudioBaseUrl;

    /**
     * These four keys use table_ and column_ prefixes, unlike the texts around them. They are
     * still stored and returned exactly as other strings, and all use is left to callers.
     */
    @Expose
    @SerializedName("table_ayat_meaning")
    private String tableAyatMeaning;

    @Expose
    @SerializedName("table_word_suggestion")
    private String tableWordSuggestion;

    @Expose
    @SerializedName("column_surah_name")
    private String columnSurahName;

    @Expose
    @SerializedName("column_surah_name_meaning")
    private String columnSurahNameMeaning;

    /**
     * Short generic keys such as ok, from and to still need an exact, case-sensitive match. A JSON
     * key "OK" would leave this field null.
     */
    @Expose
    @SerializedName("ok")
    private String ok;

    @Expose
    @SerializedName("cancel")
    private String cancel;

    @Expose
    @SerializedName("from")
    private String from;

    @Expose
    @SerializedName("to")
    private String to;

    @Expose
    @SerializedName("error")
    private String error;

    @Expose
    @SerializedName("downloading")
    private String downloading;

    @Expose
    @SerializedName("check_internet")
    private String checkInternet;

    @Expose
    @SerializedName("change_reciter")
    private String changeReciter;

    @Expose
    @SerializedName("change_translator")
    private String changeTranslator;

    /**
     * Enable and disable texts are separate keys. If one is missing, its getter returns null even
     * when the other is present.
     */
    @Expose
    @SerializedName("enable_background_play")
    private String enableBackgroundPlay;

    @Expose
    @SerializedName("disable_background_play")
    private String disableBackgroundPlay;

    /**
     * Read from key "times". Its getter is named getTimesLabel, not getTimes.
     */
    @Expose
    @SerializedName("times")
    private String times;

    /**
     * Each getter returns the deserialized field as is: null when the key was missing, empty when
     * the JSON held an empty string.
     */
    public String getRateApp() {
        return rateApp;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getShareApp() {
        return shareApp;
    }

    public String getMoreApps() {
        return moreApps;
    }

    public String getOtherApps() {
        return otherApps;
    }

    public String getPlayWithBismillah() {
        return playWithBismillah;
    }

    public String getPlayAudio() {
        return playAudio;
    }

    public String getRepeatVerses() {
        return repeatVerses;
    }

    public String getPlayVerseByVerse() {
        return playVerseByVerse;
    }

    public String getPause() {
        return pause;
    }

    public String getPlayWithTranslation() {
        return playWithTranslation;
    }

    public String getAddedToBookmark() {
        return addedToBookmark;
    }

    public String getRemovedFromBookmark() {
        return removedFromBookmark;
    }

    public String getShareWith() {
        return shareWith;
    }

    public String getNoTranslatorResultFound() {
        return noTranslatorResultFound;
    }

    public String getLocalizedLetter() {
        return localizedLetter;
    }

    public String getLocalizedKeyboardPrompt() {
        return localizedKeyboardPrompt;
    }

    public String getPlayWithoutTranslation() {
        return playWithoutTranslation;
    }

    public String getTilawatMode() {
        return tilawatMode;
    }

    public String getTranslationMode() {
        return translationMode;
    }

    public String getIncreaseDecreaseFont() {
        return increaseDecreaseFont;
    }

    public String getNativeFont() {
        return nativeFont;
    }

    public String getArabicFont() {
        return arabicFont;
    }

    public String getSelectLanguage() {
        return selectLanguage;
    }

    public String getChangeLanguage() {
        return changeLanguage;
    }

    public String getSearch() {
        return search;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getSearchResultNotFound() {
        return searchResultNotFound;
    }

    public String getQiblaCompass() {
        return qiblaCompass;
    }

    public String getCityToKaabaDistance() {
        return cityToKaabaDistance;
    }

    public String getQiblaDirectionFromNorth() {
        return qiblaDirectionFromNorth;
    }

    public String getQiblaNb() {
        return qiblaNb;
    }

    public String getNoCompassFound() {
        return noCompassFound;
    }

    public String getCompassInfo() {
        return compassInfo;
    }

    public String getDuaDurood() {
        return duaDurood;
    }

    public String getCopyPasteMessage() {
        return copyPasteMessage;
    }

    public String getImportantDays() {
        return importantDays;
    }

    public String getImportantDaysFull() {
        return importantDaysFull;
    }

    public String getHolidays() {
        return holidays;
    }

    public String getAlarm() {
        return alarm;
    }

    public String getSetAlarmMessage() {
        return setAlarmMessage;
    }

    public String getSeeAlarm() {
        return seeAlarm;
    }

    public String getSetAlarm() {
        return setAlarm;
    }

    public String getTimeTable() {
        return timeTable;
    }

    public String getSelectCountry() {
        return selectCountry;
    }

    public String getDownload() {
        return download;
    }

    public String getDownloadQuran() {
        return downloadQuran;
    }

    public String getDigits() {
        return digits;
    }

    public String getAlarmToastMessage() {
        return alarmToastMessage;
    }

    public String getLocalizedQuranSharif() {
        return localizedQuranSharif;
    }

    public String getChapter() {
        return chapter;
    }

    public String getChapterList() {
        return chapterList;
    }

    public String getSurahList() {
        return surahList;
    }

    public String getSavedAyats() {
        return savedAyats;
    }

    public String getTopicSearchPlaceholder() {
        return topicSearchPlaceholder;
    }

    public String getTopicSearchPlaceholderArabic() {
        return topicSearchPlaceholderArabic;
    }

    public String getArabicKeyboardPrompt() {
        return arabicKeyboardPrompt;
    }

    public String getTopicSearchResultTitle() {
        return topicSearchResultTitle;
    }

    /**
     * Returns the stored text without adding or trimming anything.
     */
    public String getTranslatedAudioBaseUrl() {
        return translatedAudioBaseUrl;
    }

    public String getTableAyatMeaning() {
        return tableAyatMeaning;
    }

    public String getTableWordSuggestion() {
        return tableWordSuggestion;
    }

    public String getColumnSurahName() {
        return columnSurahName;
    }

    public String getColumnSurahNameMeaning() {
        return columnSurahNameMeaning;
    }

    public String getOk() {
        return ok;
    }

    public String getCancel() {
        return cancel;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getError() {
        return error;
    }

    public String getDownloading() {
        return downloading;
    }

    public String getCheckInternet() {
        return checkInternet;
    }

    public String getChangeReciter() {
        return changeReciter;
    }

    public String getChangeTranslator() {
        return changeTranslator;
    }

    public String getEnableBackgroundPlay() {
        return enableBackgroundPlay;
    }

    public String getDisableBackgroundPlay() {
        return disableBackgroundPlay;
    }

    /**
     * The only getter whose name adds a word that its key and field lack.
     */
    public String getTimesLabel() {
        return times;
    }
}
