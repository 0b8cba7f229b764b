/*
 * Downloads a file from a URL into the app download directory while a horizontal dialog shows the
 * percentage, then opens the saved file with a package-install intent. The constructor builds the
 * dialog and onPreExecute shows it. doInBackground streams the bytes and publishes percentages,
 * which onProgressUpdate applies. onPostExecute dismisses the dialog and acts on the "success" or
 * "failed" string. fileName is set in the background step and read in onPostExecute, so it only
 * holds a path once the connection has opened and the length has been read.
 */
package com.example.chinaunicomwjx.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.example.chinaunicomwjx.utils.UtilStatic;
import com.example.chinaunicomwjx.utils.UtilsFile;
import com.example.chinaunicomwjx.utils.UtilsToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载最新安装包
 * 
 *
 */
public class AppDownloaderTask extends AsyncTask<String, Integer, String> {

	private Context mContext;
	private ProgressDialog progressDialog;
	private String fileName;

	public AppDownloaderTask(Context context) {
		this.mContext = context;
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
		progressDialog.setCancelable(false);
	}

	@Override
	protected void onPreExecute() {
		progressDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {

		int count;
		String res = null;
		InputStream input = null;
		FileOutputStream output = null;

		try {
			URL url = new URL(params[0]);
			URLConnection connection = url.openConnection();
			input = connection.getInputStream();

			// This is -1 when the server sends no length; the percentage below is computed from it
			// as is.
			int lenghtOfFile = connection.getContentLength();

			// Build the filename
			fileName = UtilsFile.getAppDownloadDir(mContext)+ File.separator + 
					UtilStatic.getNameFromUrl(params[0]);
			output = new FileOutputStream(fileName);
			int total = 0;
			byte data[] = new byte[1024];

			while ((count = input.read(data)) != -1) {
				total += count;

				// The float division keeps the fraction before scaling: 512000 of 1024000 bytes
				// gives 0.5 * 100 = 50, where integer division would give 0 until the end.
				publishProgress((int) ((float) total / lenghtOfFile * 100f));
				output.write(data, 0, count);
			}
			output.flush();
			res = "success";
		} catch (Exception e) {
			e.printStackTrace();
			res = "failed";
		} finally {
			// Runs on success and failure alike; an error while closing turns an earlier "success"
			// into "failed".
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException e) {
				e.printStackTrace();
				res = "failed";
			}
		}
		return res;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(String res) {
		progressDialog.dismiss();
		// doInBackground only returns "success" or "failed", so these two cases cover every
		// outcome.
		switch (res) {
		case "success":
			File file = new File(fileName);
			if (file.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
                mContext.startActivity(intent);
			} else {
				Log.e("--安装提示--", "未找到安装包");
			}
			break;
		case "failed":
			UtilsToast.showLongToast(mContext, "下载失败，~~(>_<)~~");
			break;
		}
	}
}
