package com.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvolio.database.DatabaseManager;
import com.melvolio.my_quran.helpers.AppUtils;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app under Robolectric as a user's device would: lets time pass and follows started screens. */
public final class AppRun {

    private AppRun() {
    }

    /** The state Splash leaves behind: salat.db open, the app's settings and default city loaded. */
    public static Application splashState() {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseManager.initDatabaseByName(app, "assets_database");
        AppUtils.initUniversalApp(app);
        AppUtils.initDefaultPreferences(app);
        return app;
    }

    /** Lets background tasks finish and the main looper run what they post, for about the given time. */
    public static void settle(long millis) {
        for (long waited = 0; waited < millis; waited += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Creates, starts and resumes the activity that {@code from} started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The visible text of a view tree, one line each, with Bangla digits read as ASCII. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(asciiDigits(((TextView) view).getText().toString())).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    public static String asciiDigits(String s) {
        StringBuilder b = new StringBuilder(s);
        for (int i = 0; i < b.length(); i++) {
            char c = b.charAt(i);
            if (c >= '\u09E6' && c <= '\u09EF') b.setCharAt(i, (char) ('0' + c - '\u09E6'));
        }
        return b.toString();
    }
}
