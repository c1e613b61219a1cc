/*
 * Widget configuration screen that lets the user pick one of two themes for the widgets. onCreate
 * presets a cancelled result and exits unless a valid widget id arrived in the extras; otherwise
 * it opens a single-choice dialog with the stored theme already checked. Picking an item stores
 * "1" or "2" under the theme preference, starts WidgetService so the widgets redraw, and returns
 * RESULT_OK with the widget id. Cancelling the dialog closes the screen and keeps the cancelled
 * result.
 */
package com.widget;

import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.melvolio.salattime.india.R;
import com.utils.Constants;
import com.utils.PrayerUtils;

public class WidgetThemeConfigure extends AppCompatActivity {
    private int widgetId = 0;
    private AlertDialog themeDialog;

    /**
     * Handles dialog cancel action.
     *
     * @param dialog
     *         Related dialog object.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        closeActivity();
    }

    /**
     * Handles dialog item click action, and
     * stores the selected theme.
     *
     * @param dialog
     *         Related dialog object.
     * @param which
     *         Id/position of the item that was clicked.
     */
    private void onThemeItemClick(DialogInterface dialog, int which) {
        selectTheme(which, dialog);
    }

    /**
     * Saves selected theme.
     *
     * @param theme
     *         Theme to save.
     * @param dialog
     *         Current dialog, which is going to be dismissed.
     */
    private void saveTheme(String theme, DialogInterface dialog) {
        dialog.dismiss();
        PrayerUtils.setStringPreference(this, Constants.widgetThemeKey, theme);
        finishWithResult();
    }

    /**
     * From API 21, finishAndRemoveTask also drops the task from the recents list; older versions
     * just finish.
     */
    private void closeActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            finishAndRemoveTask();
        else
            finish();
    }

    /**
     * Shows dialog for selection of theme; either 1 or 2.
     */
    private void showThemeDialog() {
        // Dismisses any dialog already showing, so only one is on screen.
        if (themeDialog != null && themeDialog.isShowing())
            themeDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.WidgetDialogStyle);
        builder.setTitle("Select Theme");
        final String[] themes = new String[]{"Theme 1", "Theme 2"};
        String selectedTheme = PrayerUtils.getStringPreference(this, Constants.widgetThemeKey);
        // Stored themes are "1" or "2" and map to zero-based list positions: "2" gives 1. With
        // nothing stored, -1 leaves no item checked.
        int selectedIndex = selectedTheme.isEmpty() ? -1 : Integer.parseInt(selectedTheme) - 1;
        builder.setSingleChoiceItems(themes, selectedIndex, (dialog, which) -> onThemeItemClick(dialog, which));
        themeDialog = builder.create();
        themeDialog.show();
        themeDialog.setOnCancelListener(dialog -> onDialogDismissed(dialog));
    }

    /**
     * Maps list position 0 to "1" and position 1 to "2". Any other position returns without saving
     * and leaves the dialog open.
     */
    public void selectTheme(int which, DialogInterface dialog) {
        String theme;
        switch (which) {
            case 0:
                theme = "1";
                break;
            case 1:
                theme = "2";
                break;
            default:
                return;
        }
        saveTheme(theme, dialog);
    }

    void finishWithResult() {
        // WidgetService receives an intent with no action, treats it as a tick, and redraws every
        // widget with the new theme.
        WidgetService.start(this);
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrayerUtils.setupStatusBar(this);
        // Preset so that leaving before a choice is made reports a cancelled configuration.
        setResult(RESULT_CANCELED);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // INVALID_APPWIDGET_ID is 0, the same as the field's starting value, so a launch without
        // extras also exits here.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            closeActivity();
            return;
        }
        showThemeDialog();
    }
}
