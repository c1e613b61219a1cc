/*
 * Maps translation and recitation file names to paths under external storage in Quran_APP,
 * creating the folder and a .nomedia marker on every call, and downloads files that are missing.
 * downloadFile resolves its target through quranFile, buffers the whole response in memory and
 * writes it in one step. On a network exception it switches to the UI thread to hide the
 * verse-playback controls, reset the play button and show a toast. For that path the Context
 * passed in must be an Activity.
 */
package com.melvolio.my_quran.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.melvolio.my_quran.tos.quran.VersesListActivity2;
import com.melvolio.salattime.india.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TranslationFiles {
	/*
	 * 
	 * Check if the current file is available in SD card if the file is
	 * available in SD then get the info from there otherwise download from the
	 * remote server and save it in SD card
	 */

	private static final File externalRoot = Environment.getExternalStorageDirectory();

	/**
	 * Resolves Quran_APP/TRANSLATION/<languageCode>/<fileName>. The directory and marker are
	 * created even when fileName is null, in which case null is returned. Any exception is logged
	 * and also yields null.
	 */
	public static final File translationFile(String fileName,
			String languageCode) {
		File file = null;
		try{
			File dir = new File(externalRoot, "Quran_APP/TRANSLATION/"
					+ languageCode + "/");
			Log.v("today6", "file create hoy 2: " + dir.getAbsolutePath());
			if (!dir.exists()) {
				dir.mkdirs();
				Log.v("today", "directory path: " + dir.getAbsolutePath());
				Log.v("today", "directory create hoise");
			}
			else
				Log.v("today", "file to exist e kore na");
			// An empty .nomedia file tells the Android media scanner to skip this folder, so
			// downloaded audio and text do not appear in media apps.
			File nomediaFile = new File(dir.getAbsolutePath() + "/.nomedia");

			Log.v("today", nomediaFile.getAbsolutePath());
			Log.v("today", "nomedia initialize hoise");
			if (!nomediaFile.exists()) {
				// The parent is dir itself, so this mkdirs only repeats the step above.
				File tempDir = new File(nomediaFile.getParent());
				tempDir.mkdirs();
				Log.v("today", "nomedia create hoise");
				nomediaFile.createNewFile();
			}
			if (fileName != null) {
				file = new File(dir, fileName);
				Log.v("today6", "file path again: " + file.getAbsolutePath());
			}
		}catch (Exception e){
			Log.v("today", ""+e.getMessage());
			e.printStackTrace();
		}

		return file;
	}

	/**
	 * With isTranslation set, the path is
	 * Quran_APP/TRANSLATION/<AppConfig.translationId>/<folderName>/. Otherwise reciterKey and
	 * folderName are joined with no separator, so reciterKey "R/" with folder "001" gives
	 * Quran_APP/R/001/.
	 */
	public static final File quranFile(String folderName, String fileName,boolean isTranslation,String reciterKey) {
		File file = null;
		try{
			File dir;
			if(isTranslation){
				 dir = new File(externalRoot, "Quran_APP/TRANSLATION/"+ AppConfig.translationId + "/" + folderName + "/");
				Log.v("today6", "file create hoy 1");
			}
			else {
				dir = new File(externalRoot, "Quran_APP/"+reciterKey+folderName + "/");
				Log.v("today6", "file create hoy 2:"+externalRoot+"/Quran_APP//"+reciterKey+"/"+folderName);
			}

			if (!dir.exists()) {
				dir.mkdirs();
				Log.v("today", "directory path: " + dir.getAbsolutePath());
				Log.v("today", "directory create hoise");
			}
			else
				Log.v("today", "file to exist e kore na");
			File nomediaFile = new File(dir.getAbsolutePath() + "/.nomedia");

			Log.v("today", nomediaFile.getAbsolutePath());
			Log.v("today", "nomedia initialize hoise");
			if (!nomediaFile.exists()) {
				File tempDir = new File(nomediaFile.getParent());
				tempDir.mkdirs();
				Log.v("today", "nomedia create hoise");
				nomediaFile.createNewFile();
			}
			if (fileName != null) {
				file = new File(dir, fileName);
			}
		}
		catch (Exception e){
			Log.v("today", ""+e.getMessage());
			e.printStackTrace();
		}

		return file;
	}

	public static void downloadFile(String folderName, String fileName, String url,
			final Context context,boolean isTranslation,String reciterKey) {
		/*
		 * Now download this file from remote server
		 */
		File file = TranslationFiles.quranFile(folderName, fileName,isTranslation,reciterKey);
		// Only missing files are fetched. An existing file is never re-downloaded, and a null path
		// from quranFile skips everything.
		if (file != null && !file.exists()) {
			HttpURLConnection con = null;
			InputStream in = null;
			try {
				URL obj = new URL(url);
				con = (HttpURLConnection) obj
						.openConnection();
				// The connect step and each read are limited to 5 seconds, so a stalled server ends in
				// the message below.
				con.setConnectTimeout(5000);
				con.setReadTimeout(5000);
				con.setRequestMethod("GET");
				con.connect();
				// A non-200 response writes nothing and shows no message, because only exceptions
				// reach the failure handler.
				if (con.getResponseCode() == 200) {
					in = con.getInputStream();

					// Buffering the whole body first means a read that fails midway leaves nothing
					// on disk.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					int bufferSize = 1024;
					byte[] buffer = new byte[bufferSize];

					// we need to know how may bytes were read to write them to
					// the byteBuffer
					int len = 0;
					while ((len = in.read(buffer)) != -1) {
						if (len > 0)
							baos.write(buffer, 0, len);
					}

					byte bytes[] = baos.toByteArray();
					baos.close();
					/*
					 * Here we are getting file inputstream in bytes . Now we
					 * are going to save this bytes as file
					 */
					if (bytes != null && bytes.length > 0) {
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(file);
							fos.write(bytes);
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
							try {
								if (fos != null)
									fos.close();
							} catch (Exception ex) {
							}
							// A failed write deletes the partial file so that the exists() check
							// above does not treat it as complete.
							file.delete();
						}
					}
					in.close();
				}
				con.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (in != null)
						in.close();
				} catch (Exception ex) {
				}
				if (con != null)
					con.disconnect();
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (AppConfig.progressShown) {
							AppConfig.progressShown = false;
							try {
								VersesListActivity2.playVersesLayout.setVisibility(View.GONE);
							} catch (Exception ex) {
							}
						}
						Toast.makeText(context, "Server Not Responding.\nTry Later", Toast.LENGTH_LONG).show();
						// The static views may be unset when that screen is not showing, hence the
						// null checks before resetting the label and icon.
						if (VersesListActivity2.playVerseText != null && VersesListActivity2.playVerseIcon != null) {
							VersesListActivity2.playVerseText.setText(AppConfig.currentReciter.getPlayVerseByVerse());
							VersesListActivity2.playVerseIcon.setBackgroundResource(R.drawable.quran_ic_play);
						}
					};
				});

			}
		}
	}
}
