package com.melvolio.my_quran.helpers;

/**
 * Plain holder for four strings: translator name, count, translation key and display count. Each
 * starts null, and the setters store values exactly as given.
 */
public class TextRecord {
	private String primary, secondary, tertiary, quaternary;

	public String getTranslatorName() {
		return primary;
	}

	public void setTranslatorName(String primary) {
		this.primary = primary;
	}

	public String getCount() {
		return secondary;
	}

	public void setCount(String secondary) {
		this.secondary = secondary;
	}

	public String getTranslationKey() {
		return tertiary;
	}

	public void setTranslationKey(String tertiary) {
		this.tertiary = tertiary;
	}

	public String getDisplayCount() {
		return quaternary;
	}

	public void setDisplayCount(String quaternary) {
		this.quaternary = quaternary;
	}

}
