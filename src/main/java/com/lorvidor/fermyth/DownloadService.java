/*
 * Receives download requests as intents carrying URL, file name and folder extras, and hands each
 * one to a new DownloadHandler.
 */
package com.lorvidor.fermyth;

import android.app.IntentService;
import android.content.Intent;

public class DownloadService extends IntentService {
public static final String DOWNLOAD_URL = "downloadURL";
public static final String DOWNLOAD_FILE_NAME = "downloadFileName";
public static final String DOWNLOAD_FOLDER = "downloadFolder";


public DownloadService() {
super("DownloadService");
}

@Override
protected void onHandleIntent(Intent intent) {
String url = intent.getStringExtra(DOWNLOAD_URL);
String fileName = intent.getStringExtra(DOWNLOAD_FILE_NAME);
String downloadFolder = intent.getStringExtra(DOWNLOAD_FOLDER);

DownloadHandler dh = new DownloadHandler();
// downloadFile only starts a thread, so this method returns before the file is fetched.
dh.downloadFile(getApplicationContext(), url, fileName, downloadFolder);
}

}
