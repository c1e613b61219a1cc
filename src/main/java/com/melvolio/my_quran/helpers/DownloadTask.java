/*
 * Downloads one file into the translation folder while a horizontal progress dialog is shown.
 * onPreExecute builds the dialog, doInBackground streams the bytes and publishes whole-number
 * percentages, and onProgressUpdate passes them to the dialog. onPostExecute then dismisses it and
 * either sends message 0 to the handler or shows an error. Cancelling the dialog cancels the task,
 * and onCancelled then deletes the file. The file name and URL come from AppConfig.currentFileName
 * and AppConfig.currentUrl, which must be set before execute().
 */
package com.melvolio.my_quran.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, String, String> {

	private String url, message;
	private Context context;
	private Handler handler;

	private final String tag = "LogoQuiz";
	private String suraName;

	/**
	 * Set only when the bytes read equal the Content-Length. handleResult uses it to choose
	 * between the handler message and the error text.
	 */
	private boolean downloaded = false;
	private ProgressDialog progressDialog;
	private boolean cancelled = false;
	private long totalLength;
	public final File externalDir = Environment
			.getExternalStorageDirectory();
	private String baseName;

	public DownloadTask(final Context context, String bn, String m, String name,
			Handler hdlr) {
		this.context = context;
		this.handler = hdlr;
		this.message = m;
		this.baseName = bn;
		suraName = name;
		Log.v("today7", "SURA NAME: " + suraName);
	}

	/**
	 * Resolves external/Quran_APP/TRANSLATION/<AppConfig.translationFolder>/<fileName> and creates
	 * the directories if they are missing. A null fileName makes the File constructor throw, which
	 * is caught, and null is returned.
	 */
	public final File localFile(final String fileName, final Context context) {
		File file = null;
		try {
			File dc = new File(externalDir, "Quran_APP/TRANSLATION/"
					+ AppConfig.translationFolder + "/");
			if (!dc.exists()) {
				dc.mkdirs();
			}
			file = new File(dc, fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	@Override
	protected String doInBackground(String... args) {
		if (!cancelled) {
			System.out.println("json file calling");
			try {
				// Reads args[1], so execute needs at least two arguments. With fewer, the index
				// exception is caught below and nothing is downloaded.
				Log.i("TEST", "URL: " + args[1] + args[0]);
				url = args[0];

				downloadToFile(AppConfig.currentFileName, AppConfig.currentUrl, context);

			} catch (Exception e) {

				e.printStackTrace();
			}

		} else {
			System.out.println("json file cancelled");
		}
		return null;
	}

	@Override
	protected void onCancelled(String result) {
		handleCancel(result);
	}

	protected void handleCancel(String result) {
		System.out.println("json cancel called ");

		// Set before the delete, so a doInBackground that has not started yet skips the download.
		cancelled = true;
		System.out.println("json cancel on oncancel execute ");
		File file = localFile(AppConfig.currentFileName, context);
		if (file.exists()) {
			if (file.isFile()) {
				System.out.println("json file exists and is file  ");
				boolean del = AppUtils.deleteFile(AppConfig.translationDir + AppConfig.translationFolder+"/"+AppConfig.currentFileName);
				System.out.println("json file delete value " + del);
			}
		}
		super.onCancelled(result);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	protected void handleResult(String result) {
		System.out.println("json onpost execute");
		/* Here check if we got the data or no */
		progressDialog.dismiss();
		if (downloaded) {/* Here we got the data */
			handler.sendEmptyMessage(0);
		} else { /* Here json is not yet available */
			AppUtils.showMessage(context,
					"Error in downloading");
		}
	}

	/**
	 * An existing file is left untouched. In that case downloaded stays false, so handleResult
	 * reports an error.
	 */
	public void downloadToFile(String baseName, String url, Context context) {
		File file = localFile(baseName, context);
		Log.v("today6", "downloader shomoy file path: "+file.getAbsolutePath());
		Log.v("today6", "downloader shomoy file url: "+url);
		Log.i("TEST", "DownloaderTask - FilePath: " + file.getAbsolutePath());
		if (!file.exists()) {
			try {
				URL toDownload = new URL(url);
				HttpURLConnection urlConnection = (HttpURLConnection) toDownload
						.openConnection();

				urlConnection.setConnectTimeout(5000);
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				// getContentLength returns -1 when the server sends no length. The equality check
				// below then never passes.
				totalLength = urlConnection.getContentLength();
				Log.i("DREG", "File length: " + totalLength);
				if (urlConnection.getResponseCode() == 200) {

					// URL.openStream opens its own connection rather than reading from
					// urlConnection.
					InputStream input = new BufferedInputStream(
							toDownload.openStream(), 10240);
					OutputStream output = null;
					try {
						output = new FileOutputStream(file);

						byte data[] = new byte[1024];
						long total = 0;
						int count = -1;
						while ((count = input.read(data)) != -1) {
							total += count;
							// The multiplication is done in long before the cast, so large files
							// do not overflow int. For example, 512000 of 1024000 bytes gives
							// (512000*100)/1024000 = 50.
							publishProgress("" + (int) ((total * 100) / totalLength));
							output.write(data, 0, count);
						}
						Log.i("TEST", "Length Of File: " + totalLength
								+ "\nTotal Downloaded: " + total);
						if (totalLength == total) {
							downloaded = true;
							Log.i("TEST", "Download Succeeded.");
						}
						output.flush();
					} finally {
						try {
							if (output != null) {
								output.close();
							}
						} finally {
							input.close();
						}
					}
				}
				urlConnection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure removes the partly written file, so the next call does not mistake
				// it for a finished download.
				if (!downloaded) {
					file.delete();
				}
			}
		}
	}

	protected void showProgress(String... prog) {
		Log.i("DREG", "Percentage: " + prog[0]);
		// Expects the plain integer strings produced in downloadToFile. Any other text would make
		// parseInt throw on the UI thread.
		progressDialog.setProgress(Integer.parseInt(prog[0]));
	}
	@Override
	protected void onPreExecute() {

		/*
		 * Here display communicating progress dialog with cancel button
		 */
		progressDialog = AppUtils.createProgressDialog(context);
		if(suraName!=null)
			progressDialog.setTitle(suraName + " " + AppConfig.currentReciter.getDownloading());
		else
			progressDialog.setTitle(AppConfig.currentReciter.getDownloading());
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		progressDialog.setCanceledOnTouchOutside(false);
		// File Downloader task which will wait till operation
		// comes either finished or cancelled. We need to over
		// the onCancel and write our own code here

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) interrupts the background thread. AsyncTask then calls onCancelled
				// instead of onPostExecute, which routes through handleCancel.
				cancel(true);
			}
		});
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		showProgress(values);
	}

}
