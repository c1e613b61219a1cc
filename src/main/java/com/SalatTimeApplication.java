package com;

import android.app.Application;
import android.graphics.Typeface;

import com.melvolio.my_quran.helpers.AppConfig;

/**
 * The application object. It is reachable from anywhere through getInstance and holds the face
 * for text in the app's language.
 */
public class SalatTimeApplication extends Application {

    private static SalatTimeApplication instance;
    private Typeface banglaTypeface;

    public static SalatTimeApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Bangla text gets the Bangla face, loaded once; any other language gets null, the default
     * face, as the screens do for their own labels.
     */
    public Typeface getTypeface() {
        if (!"bn".equals(AppConfig.translationId)) {
            return null;
        }
        if (banglaTypeface == null) {
            banglaTypeface = Typeface.createFromAsset(getAssets(), "fonts/bangla/bensen_handwriting.ttf");
        }
        return banglaTypeface;
    }
}
