/*
 * Builds and shows a dialog that advertises another app described by an AlarmItem: its image from
 * assets, its title, a scrolling description, and cancel and download buttons labelled from
 * AppConfig.currentReciter. Download dismisses the dialog and opens the store page for the item's
 * package name. The context must be an Activity, since it is cast for the store call and for the
 * finishing checks.
 */
package com.melvolio.salattime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.salattime.india.R;
import com.utils.PrayerUtils;

import java.io.InputStream;

public class MoreAppsDialog {

    private static void onDownloadClicked(Dialog dialog, Context context, AlarmItem alarmItem, View v) {
        dialog.dismiss();
        PrayerUtils.openPlayStore((Activity) context, alarmItem.getPackageName());
    }


    private static void onCancelClicked(Dialog dialog, View v) {
        dialog.dismiss();
    }


    public static void showMoreAppDialog(Context context, AlarmItem alarmItem) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_download);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        ImageView img = (ImageView) dialog.findViewById(R.id.img);

        try {
            // Example: an image name of quran gives more_apps_images/quran-min.png.
            // Try-with-resources closes the stream, and any failure only leaves the image empty
            // while the dialog is still shown.
            String imgName = alarmItem.getImageName() + "-min.png";
            Drawable d;
            try (InputStream ims = context.getAssets().open("more_apps_images/" + imgName)) {
                d = Drawable.createFromStream(ims, null);
            }

            // setBackground exists only from Jelly Bean on, so older platforms use
            // setBackgroundDrawable instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                img.setBackground(d);
            } else {
                img.setBackgroundDrawable(d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tvChangeTranslator = (TextView) dialog
                .findViewById(R.id.tvChangeTranslator);
        tvChangeTranslator.setText(alarmItem.getTitle());
        TextView tvReadMe = (TextView) dialog.findViewById(R.id.tvReadMe);
        tvReadMe.setText(alarmItem.getDescription());
        tvReadMe.setMovementMethod(new ScrollingMovementMethod());
        Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
        buttonCancel.setText(AppConfig.currentReciter.getCancel());
        buttonCancel.setOnClickListener(v -> onCancelClicked(dialog, v));
        Button buttonDownload = (Button) dialog
                .findViewById(R.id.buttonDownload);
        buttonDownload.setText(AppConfig.currentReciter.getDownload());

        buttonDownload.setOnClickListener(v -> onDownloadClicked(dialog, context, alarmItem, v));


        // Returns without showing when the activity is finishing, or is destroyed (checked from
        // API 17, where isDestroyed exists), because a dialog cannot attach to a window that is
        // going away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {

                return;
            }
        } else {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        dialog.show();


    }

}
