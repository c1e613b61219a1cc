package com.melvolio.my_quran.tos.quran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.stubs.LocalHosts;
import com.testsupport.AppRun;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The state the Quran screens find once a user has a translation and nothing else on storage: the
 * language and table saved as the language dialog saves them, the served zip unzipped into
 * Quran_APP/db/ as it unzips it, the app state loaded as Splash loads it, and the Quran home screen
 * open (it opens the database).
 */
public final class QuranRun {

    private QuranRun() {
    }

    /** As a fresh start: no strings loaded yet, one storage root (the app keeps its paths in statics), no Quran_APP. */
    public static void freshStart() throws IOException {
        AppConfig.currentReciter = null;
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConfig.externalStorageRoot));
        delete(new File(AppConfig.quranAppDir));
        LocalHosts.start();
    }

    static QuranActivity open(String language, String table) throws IOException {
        freshStart();
        delete(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        AppUtils.commitString(app, AppConfig.languageCodePrefKey, language);
        AppUtils.commitString(app, AppConfig.translationTablePrefKey, table);
        AppConfig.currentReciter = null;
        AppUtils.initUniversalApp(app);
        File dir = new File(AppConfig.databaseDir);
        dir.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream("stubs/files/quran-db/" + language + ".zip"))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                Files.copy(zip, new File(dir, entry.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        QuranActivity quran = Robolectric.buildActivity(QuranActivity.class).setup().get();
        awaitLoading();
        return quran;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    /** Lets time pass until {@code done} holds (10 s at most). */
    static void await(BooleanSupplier done) {
        for (int waited = 0; waited < 10000 && !done.getAsBoolean(); waited += 100) AppRun.settle(100);
    }

    /** Lets the screen's loading task finish: its progress dialog closes when it is done. */
    static void awaitLoading() {
        AppRun.settle(100);
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Installs an app that takes shared text, so the share buttons open the chooser. */
    static void installShareTarget() {
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.packageName = "some.app";
        receiver.activityInfo.name = "Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), receiver);
    }

    /** A private field of a screen, read as the tests need it. */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
