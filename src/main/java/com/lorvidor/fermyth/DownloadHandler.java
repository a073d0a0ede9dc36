/*
 * Fetches one URL into a folder under external storage on a background thread, so downloadFile
 * returns as soon as that thread starts. Before any network access, isWithin checks that the
 * canonical folder lies under the storage root and that the file lies inside that folder. If
 * either check fails, an IOException is thrown, and the thread's catch only logs it. The progress
 * notification (id 42) advances in 2% steps and is then replaced by an auto-cancelling "Download
 * Completed" notification that reuses the same pending intent.
 */
package com.lorvidor.fermyth;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.widget.RemoteViews;

import com.lorvidor.http.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one URL into a folder under external storage on its own thread. A notification shows
 * progress while it runs, and another one the completed download.
 */
public class DownloadHandler {
	private String STORAGE_PATH = "DownloadFolder/";
	private int BUFFER_SIZE = 23 * 1024;
	private PendingIntent pendingIntent;
	private Notification notification;
	private Intent intent;

	public void downloadFile(final Context context, final String url, final String fileName, final String downloadFolder) {
		STORAGE_PATH = downloadFolder;
		Log.d("FERRY", downloadFolder);
		notification = new Notification(R.drawable.download_icon, "Downloading " + fileName,
				System.currentTimeMillis());
		// FLAG_ONGOING_EVENT keeps the progress notification from being dismissed while the thread
		// runs.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.download_progress);
		intent = new Intent(context, context.getApplicationContext()
				.getClass());
		pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notification.contentIntent = pendingIntent;
		
		Thread downloadThread = new Thread() {
			public void run() {
				try {
					File storageRoot = Environment.getExternalStorageDirectory();
					File downloadPath = new File(
							storageRoot,
							STORAGE_PATH);
					// allowSame is true here, so a folder name that resolves to the storage root
					// itself is accepted, while one such as "../x" that resolves above the root is
					// rejected.
					if (!isWithin(storageRoot, downloadPath, true)) {
						throw new IOException("Invalid download folder: " + STORAGE_PATH);
					}
					if (!downloadPath.exists()) {
						downloadPath.mkdirs();
					}

					File downloadFile = new File(downloadPath, fileName);
					// allowSame is false, so a file name that resolves to the folder itself, or
					// one that leaves the folder through "..", is rejected.
					if (!isWithin(downloadPath, downloadFile, false)) {
						throw new IOException("Invalid file name: " + fileName);
					}
					URL urlObj = new URL(url);
					URLConnection con = urlObj.openConnection();
					// sizeKb is the size in KB and onePercentKb is one percent of it. For example,
					// 2048000 bytes gives sizeKb 2000 and onePercentKb 20. An unknown length (-1)
					// gives 0 for both, so the bar moves on every read after the first KB.
					int sizeKb = con.getContentLength() / 1024;
					int onePercentKb = sizeKb/ 100 , startProgress = 0;
					notification.contentView.setProgressBar(R.id.status_progress, 100, startProgress, false);
					NotificationManager notificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.notify(42, notification);
					BufferedInputStream bis = new BufferedInputStream(
							con.getInputStream(), BUFFER_SIZE);
					FileOutputStream fos = new FileOutputStream(downloadFile);
					byte[] bArray = new byte[BUFFER_SIZE];
					int current = 0;
					int bytesRead = 0;
					int progress = 1;
					int nextStepKb = progress*onePercentKb;
					Log.i("Ferry", "mulai");
					// Each pass writes the chunk read on the previous pass. The first write is
					// therefore empty, and the loop stops without writing once read returns -1.
					while (current != -1) {
						fos.write(bArray, 0, current);
						current = bis.read(bArray, 0, BUFFER_SIZE);
						bytesRead+=current;
						// The bar steps through 1, 3, 5 and so on up to 99. With onePercentKb 20,
						// it shows 1 once more than 20 KB are read, then 3 past 60 KB and 5 past
						// 100 KB.
						if (bytesRead/1024>nextStepKb && progress<100) {
							notification.contentView.setProgressBar(R.id.status_progress, 100, progress, false);
							notificationManager.notify(42, notification);
							progress = progress + 2;
							nextStepKb = progress*onePercentKb;
						}
					}
					Log.i("Ferry", "udah");
					fos.close();
					bis.close();

					notificationManager.cancel(42);
					
					notification = new Notification(
							R.drawable.ic_menu_save,
							"Download Completed " + fileName,
							System.currentTimeMillis());
					notification.flags = notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.setLatestEventInfo(context, "Download Completed", fileName, pendingIntent);
					notificationManager.notify(42, notification);
					
				} catch (Exception ex) {
					Log.d("DownloadHandler.download", "Error: " + ex.toString(),
							ex);
				}
			}
		};
		downloadThread.start();
	}

	private static boolean isWithin(File base, File child, boolean allowSame) throws IOException {
		String basePath = base.getCanonicalPath();
		String childPath = child.getCanonicalPath();
		// Canonical paths are compared, so ".." segments and symbolic links are resolved first.
		if (childPath.equals(basePath)) {
			return allowSame;
		}
		// The separator is appended so that a sibling sharing the prefix does not count as inside.
		// For example, child "/sdcard/Download" does not start with "/sdcard/Down/".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return childPath.startsWith(prefix);
	}
}
