/*
 * Reports whether a file with the given name exists under the "duatos" folder at the root of
 * external storage, returning true only in that case.
 */
package com.utils;

import android.os.Environment;

import java.io.File;

public class DuaStorage {

     public static boolean ensureFolderExists(String path) {
        boolean bResult = false;
        String filepath = Environment.getExternalStorageDirectory() + "/duatos/";

        File mediaFile = new File(filepath+path);

        try {
            if (mediaFile.exists()) {
                mediaFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

         bResult = mediaFile.exists();
        return  bResult;
    }
}
