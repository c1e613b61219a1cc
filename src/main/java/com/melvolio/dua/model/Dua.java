package com.melvolio.dua.model;

/**
 * One dua record. Ids are strings compared with equals. In DuaPagerFragment, "0" means no
 * preselected dua.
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

    public void setDuaId(String duaId) {
        this.duaId = duaId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArabicText() {
        return arabicText;
    }

    public void setArabicText(String arabicText) {
        this.arabicText = arabicText;
    }

    public String getTransliteration() {
        return transliteration;
    }

    public void setTransliteration(String transliteration) {
        this.transliteration = transliteration;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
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

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }
}
