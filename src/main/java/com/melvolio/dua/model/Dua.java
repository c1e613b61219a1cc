package com.melvolio.dua.model;

/**
 * One dua record. Ids are strings compared with equals. In DuaPagerFragment, "0" means no
 * preselected dua. The setters are named after the dua_details columns (id, cat_id, title, arabic,
 * transliteration, meaning, source, note, extra) and fill the fields in that order, which is how the
 * screens read them.
 */
public class Dua {

    private String duaId;
    private String title;
    private String arabicText;
    private String transliteration;
    private String translation;
    private String explanation;
    private String source;
    private String reference;
    /**
     * Base file name without extension, since ".mp3" is appended when storage is checked. Null or
     * empty means no audio, and the play button is hidden.
     */
    private String audioName;

    public String getDuaId() {
        return duaId;
    }

    public void setId(String duaId) {
        this.duaId = duaId;
    }

    public String getTitle() {
        return title;
    }

    public void setCategoryId(String title) {
        this.title = title;
    }

    public String getArabicText() {
        return arabicText;
    }

    public void setTitle(String arabicText) {
        this.arabicText = arabicText;
    }

    public String getTransliteration() {
        return transliteration;
    }

    public void setArabic(String transliteration) {
        this.transliteration = transliteration;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTransliteration(String translation) {
        this.translation = translation;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setMeaning(String explanation) {
        this.explanation = explanation;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getReference() {
        return reference;
    }

    public void setNote(String reference) {
        this.reference = reference;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setExtra(String audioName) {
        this.audioName = audioName;
    }
}
