/*
 * Downloads a URL into a file under external storage unless that file already exists, reporting
 * byte progress to DuaPagerAdapter's static progress dialog. getCacheFile builds the target path
 * and creates its folders. downloadFile calls it, reads the whole body into memory, then writes
 * the file in one go. downloadFile returns null when the file already existed or was written, and
 * an error message otherwise.
 */
package com.melvolio.salattime;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    public static final File externalDir = Environment.getExternalStorageDirectory();

    /**
     * The url argument is used as the file name inside cachePath. An exception while making the
     * folders yields null; context is not used.
     */
    public static final File getCacheFile(String cachePath, String url, Context context) {
        File cacheFile = null;

        try {
            File cacheDir = new File(externalDir, cachePath + "/");
            if (!cacheDir.exists())
                cacheDir.mkdirs();

            cacheFile = new File(cacheDir, url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cacheFile;
    }

    public static String downloadFile(String cachePath, String filename, String urlToDownload, Context context) {

        String errorMessage = null;

        File f = getCacheFile(cachePath, filename, context);
        // An existing file counts as already cached, so no request is made and the method returns
        // null.
        if(!f.exists()) {
            try {
                URL url = new URL(urlToDownload);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                // Connecting and reading each time out after 5000 ms. A timeout throws, and its
                // text becomes the returned message.
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                c.setRequestMethod("GET");
                c.connect();

                if (c.getResponseCode() == 200) {
                    // Get File Length
                    int fileLenght = c.getContentLength();

                    InputStream input = c.getInputStream();
                    try {

                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                    byte[] mybuffer = new byte[1024];

                    long total = 0;
                    int count;
                    while ((count = input.read(mybuffer)) != -1) {
                        total += count;
                        if (count > 0) {                            // Publish the progress
                            // Worked example: after 512 bytes of a 2048-byte body, 512*100/2048
                            // gives 25. Because total is a long, total*100 stays within range for
                            // large files.
                            int progress = (int) (total * 100 / fileLenght);
                            DuaPagerAdapter.progressDialog.setProgress(progress);
                            buffer.write(mybuffer, 0, count);
                        }
                    }

                    byte[] data = buffer.toByteArray();
                    buffer.close();

                    // Cache file in cache path
                    if (data != null && data.length > 0) {
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(f);
                            fos.write(data);
                            fos.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            errorMessage = ex.toString();
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (Exception closeEx) {
                                    closeEx.printStackTrace();
                                }
                            }
                            // Deleting the partly written file matters because the exists check
                            // above would otherwise treat it as a complete download on the next
                            // call.
                            f.delete();
                        }
                    }

                    } finally {
                    // Close
                    input.close();
                    // Runs even when reading throws, so the stream and connection are released
                    // before the outer catch sets the message.
                    c.disconnect();
                    }
                } else {
                    c.disconnect();
                    errorMessage = "Server returned HTTP" + c.getResponseCode() + " " + c.getResponseMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.toString();
                System.out.println(errorMessage);
            }
        }

        return errorMessage;
    }



}
