/*
 * A mutable holder for an audio item's file name, file path and URL. The name and path have
 * setters and getters, while the URL has only a setter.
 */
package com.melvolio.my_quran.tos.quran.model;

public class AudioSource {
    private String fileName;
    private String filePath;
    private String url;

    public String getFilePath() {
        return this.filePath;
    }

    public void setUrl(String str) {
        this.url = str;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFilePath(String str) {
        this.filePath = str;
    }

    public void setFileName(String str) {
        this.fileName = str;
    }
}
