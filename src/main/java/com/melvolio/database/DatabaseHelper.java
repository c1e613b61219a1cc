package com.melvolio.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Database helper class. Which provide DB copy option from the asset folder or the download directory to internal storage.
 */

public class DatabaseHelper extends SQLiteOpenHelper {
    private Context context;
    private final String databasePath;
    public static String[] fileNames;
    public static String databaseName;
    public static int version;
    private SQLiteDatabase database;

    private static String sourceType;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application and DB file paths.
     *
     * @param context
     */
    DatabaseHelper(Context context, String source, String[] splitFileNames, String dbName, int appVersion) {
        super(context, dbName, null, appVersion);
        fileNames = splitFileNames;
        databaseName = dbName;
        version = appVersion;
        this.context = context;
        sourceType = source;
        databasePath = getDatabasePath(context);
    }

    @SuppressLint("SdCardPath")
    public static String getDatabasePath(Context context) {
        return (Build.VERSION.SDK_INT >= 4.2) ? context.getApplicationInfo().dataDir + "/databases/" : "/data/data/" + context.getPackageName() + "/databases/";
    }

    /**
     * Copy single/multiple database file from the asset folder or the download directory to the application internal storage.
     *
     * @param context
     * @param dbFile
     * @throws IOException
     */
    private static void copyDatabaseFile(Context context, File dbFile) throws IOException {
        Log.d("DREG", dbFile.getAbsolutePath() + " dbFile.notexists");
        OutputStream myOutput = new FileOutputStream(dbFile);
        InputStream myInput = null;
        byte[] buffer = new byte[1024];
        int bytesRead;
        boolean copied = false;

        try {
            for (String fileName : fileNames) {
                if (sourceType.equals("assets_database")) myInput = context.getAssets().open(fileName);
                else {
                    //for downloaded database
                    File myFile = new File(com.melvolio.my_quran.helpers.AppConfig.databaseDir, fileName);
                    myInput = new FileInputStream(myFile);
                }
                while ((bytesRead = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, bytesRead);
                }
                myInput.close();
                myInput = null;
            }

            myOutput.flush();
            myOutput.close();
            copied = true;
        } finally {
            if (!copied) {
                try {
                    if (myInput != null) myInput.close();
                } catch (IOException ignored) {
                }
                try {
                    myOutput.close();
                } catch (IOException ignored) {
                }
                // Remove the incomplete file so that the next attempt copies it again.
                dbFile.delete();
            }
        }
    }

    /**
     * Delete all files except the databases of the current version (the salat and the translation
     * database stay side by side) from the databases directory.
     * And create file directory to the internal storage if there is no directory available
     *
     * @param context
     */
    private static void prepareDatabase(Context context) {
        try {
            File pFile = new File(getDatabasePath(context));

            if (pFile.exists()) {
                Log.d("DREG", pFile.getAbsolutePath() + " pFile.exists");

                if (pFile.isDirectory()) {
                    File[] contents = pFile.listFiles();

                    if (contents != null && contents.length > 0) {
                        for (File file : contents) {
                            if (file.isFile()) {
                                if (!file.getName().contains(version + ".db")) {
                                    Log.d("DREG", databaseName + " for loop");
                                    file.delete();
                                }
                            }
                        }
                    }
                } else {
                    pFile.delete();
                    pFile.mkdirs();
                }
            } else {
                pFile.mkdirs();
            }

            // Setup phase: copy a database file to the application internal storage.
            File dbFile = new File(pFile, databaseName);

            if (!dbFile.exists()) {
                copyDatabaseFile(context, dbFile);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Check if the database exists
     *
     * @return true if exist, false if not
     */
    private boolean databaseExists() {
        boolean databaseExistence;
        try {
            String myPath = databasePath + databaseName;
            SQLiteDatabase checkDatabase = SQLiteDatabase.openDatabase(myPath,
                    null, SQLiteDatabase.OPEN_READWRITE);

            Log.d("DREG_databaseExist", myPath + " " + checkDatabase.isOpen());
            checkDatabase.close();

            databaseExistence = true;
        } catch (SQLiteException ignored) {
            databaseExistence = false;
        }
        return databaseExistence;
    }

    /**
     * Will ensure that the database is accessible.
     * If the database is not found in the device internal storage, it will try to copy it from its source.
     */
    public void ensureDatabase() {
        if (!databaseExists()) {
            prepareDatabase(context);
        }
    }

    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // do nothing
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // do nothing
    }
}
