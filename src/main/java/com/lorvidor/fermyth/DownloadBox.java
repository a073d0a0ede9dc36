/*
 * Shows a download confirmation dialog for a list of selected songs and lets the user pick between
 * the two file formats the account permits. On OK it runs a background task that, for each song,
 * authenticates, fetches its lyric path and requests a purchase, then records successful purchases
 * in the local download table. The constructor reads the bitrate setting and the permitted formats
 * before showing the dialog, and onClick handles its buttons. InsertDBTask runs insertDB off the
 * UI thread, then opens the download queue screen and starts DownloadFunction.download when the
 * "download" preferences show nothing in progress. drmType and contentType are shared: the radio
 * buttons set them, and insertDB applies them to every song in the batch.
 */
package com.lorvidor.fermyth;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvidor.bean.DataList;
import com.lorvidor.bean.Song;
import com.lorvidor.bean.SongParcelable;
import com.lorvidor.db.TodoDbAdapter;
import com.lorvidor.fermyth.db.dbFunct;
import com.lorvidor.http.DownloadQue;
import com.lorvidor.http.R;
import com.lorvidor.http.Splash;
import com.lorvidor.task.InternetChecking;

import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class DownloadBox implements View.OnClickListener {
	private TodoDbAdapter dbHelper;
	/**
	 * Static, so each new instance overwrites it, and it is the context that Notif and the
	 * progress dialog use.
	 */
	static Context context;
	Activity activity;
	ArrayList<DataList> dataSelected;
	static String notificationServiceName;
	static NotificationManager mNotificationManager;
	Notification notification;
	PendingIntent pendingIntent;
	Intent intent;
	Dialog choiceDialog;
	Button ok, cancel;
	RadioButton mp3;
	RadioButton dcf;
	String songId;
	/**
	 * Each song's file path is this directory plus its song id plus contentType, e.g. id 123 in
	 * MP3 mode gives the directory followed by "123.mp3".
	 */
	String PATH = Environment.getExternalStorageDirectory()
			+ "/download/melon/";
	SongParcelable dataParcer = new SongParcelable();
	/**
	 * Bitrate sent with each purchase request; it stays null when the setting cursor has no row.
	 */
	String bit;
	boolean downloaded = false;
	ByteArrayBuffer byteBuffer = new ByteArrayBuffer(50);
	DownloadFunction downFunc;
	int userId;
	InternetChecking checkInternet;
	int posisi = 0;
	/**
	 * Set to 1 when the server reports the download limit and reset to 0 when a song succeeds;
	 * onPostExecute reads it to choose the message shown.
	 */
	int logError = 0;
	String drmType;
	String contentType;

	public DownloadBox(ArrayList<DataList> data, Context context,
			Activity activity, int userId) {
		dataSelected = data;
		DownloadBox.context = context;
		this.activity = activity;
		checkInternet = new InternetChecking(activity);
		dbHelper = new TodoDbAdapter(context);
		downFunc = new DownloadFunction(context, activity, userId);
		// Defaults to the DRM format, so if both formats are allowed and the user presses OK
		// without choosing, the batch is requested as ".dcf".
		drmType = "D";
		contentType = ".dcf";
		dbHelper.open();
		Cursor cur = dbHelper.getSetting();
		activity.startManagingCursor(cur);
		if (cur.moveToFirst()) {
			bit = Integer.toString(cur.getInt(1));
		}
		dbHelper.close();

		this.userId = userId;
		choiceDialog = new Dialog(context);
		choiceDialog.setTitle("Download Confirmation           ");

		choiceDialog.setContentView(R.layout.download_dialog);

		TextView tvs = (TextView) choiceDialog.findViewById(R.id.NumberSelection);
		tvs.setText(Integer.toString(data.size()) + " Songs Selected");

		ok = (Button) choiceDialog.findViewById(R.id.OK);
		ok.setOnClickListener(this);

		cancel = (Button) choiceDialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		// DB FUNCTION
		dbFunct dbLocal = new dbFunct(context);
		// Judging by the branches, index 0 gates the dcf option and index 1 the mp3 option; values
		// other than 0 or 1 match no branch and leave the defaults and both buttons enabled.
		int nilai[] = dbLocal.checkDrmType(userId);
		dcf = (RadioButton) choiceDialog.findViewById(R.id.dcf);
		mp3 = (RadioButton) choiceDialog.findViewById(R.id.mp3);
		if (nilai[0] == 1 && nilai[1] == 1) {
			dcf.setChecked(false);
			mp3.setChecked(false);
			dcf.setOnClickListener(this);
			mp3.setOnClickListener(this);

		} else if (nilai[0] == 0 && nilai[1] == 1) {
			dcf.setChecked(false);
			drmType = "N";
			contentType = ".mp3";
			dcf.setEnabled(false);
			mp3.setChecked(true);

		} else if (nilai[0] == 1 && nilai[1] == 0) {
			mp3.setChecked(false);
			drmType = "D";
			contentType = ".dcf";
			mp3.setEnabled(false);
			dcf.setChecked(true);
		} else if (nilai[0] == 0 && nilai[1] == 0) {
			dcf.setChecked(false);
			mp3.setChecked(false);
			dcf.setEnabled(false);
			mp3.setEnabled(false);
			
			// With neither format permitted, OK is disabled, so only cancel can close the dialog.
			ok.setEnabled(false);
		}
		choiceDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.OK) {
			// An empty selection skips the task and only dismisses the dialog.
			if (dataSelected.size() > 0) {
				if (checkInternet.isInternetOn() == true) {
					InsertDBTask queryDB = new InsertDBTask();
					queryDB.execute();
				} else {
					Toast.makeText(context,
							"No internet connection available",
							Toast.LENGTH_SHORT).show();
				}
			}
			choiceDialog.dismiss();
		} else if (v.getId() == R.id.cancel) {
			choiceDialog.dismiss();
		} else if (v.getId() == R.id.mp3) {
			mp3.setChecked(true);
			dcf.setChecked(false);
			drmType = "N";
			contentType = ".mp3";
		} else if (v.getId() == R.id.dcf) {
			mp3.setChecked(false);
			dcf.setChecked(true);
			drmType = "D";
			contentType = ".dcf";
		}
	}

	/**
	 * Depends on the static context set by a constructor; the fixed id 285 makes each call replace
	 * the previous notification instead of adding another.
	 */
	public static void Notif(String tulisan, int pos) {
		notificationServiceName = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) context
				.getSystemService(notificationServiceName);

		int icon = R.drawable.download_icon;
		CharSequence tickerText = "MelOn Notification";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);

		CharSequence contentTitle = "MelOn Download";
		CharSequence contentText = tulisan;
		Intent notificationIntent = new Intent(context, DownloadQue.class);
		int id = 285;

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		mNotificationManager.notify(id, notification);
	}

	/**
	 * Returns "true" or "false" as text. Because each song overwrites hasil, the value reflects
	 * the last song processed unless a break ends the loop early.
	 */
	private String insertDB() {
		String hasil = "false";
		dbHelper.open();
		for (int i = 0; i < dataSelected.size(); i++) {
			String slfFilePath = "";
			DataList buyItem = (DataList) dataSelected.get(i);
			Log.d("FERRY REALTIME", Integer.toString(buyItem.getGenreId()));

			Song s = new Song(
					buyItem.getSongId(),
					buyItem.getSongName(),
					buyItem.getArtistName(),
					buyItem.getAlbumName(),
					PATH + buyItem.getSongId() + contentType,
					buyItem.getAlbumId(), buyItem.getPlaytime(),
					buyItem.getGenreId(), buyItem.getSlfLyricYN());
			// Every selected song is added to dataParcer before its purchase is attempted,
			// whatever the outcome.
			dataParcer.add(s);
			String back = Splash.conn.httpMelonAuthenticate();
			// A failed authentication marks the result "false" and moves on to the next song
			// without purchasing.
			if (back.equalsIgnoreCase("false")) {
				hasil = back;
			} else {

				String json = Splash.conn.httpMelonGetString("http://203.0.113.10:8000/"
						+ "mapi/songs/" + buyItem.getSongId() + "/lyric");

				// With no lyric response, slfFilePath stays an empty string and the purchase still
				// goes ahead.
				if (json == null || json.equalsIgnoreCase("false")) {

				} else {
					try {
						Gson gson = new Gson();
						DataList objs = gson.fromJson(json, DataList.class);

						// Paths of 10 characters or fewer are treated as absent.
						if (objs.getSlfLyricFilePath() != null
								&& objs.getSlfLyricFilePath().length() > 10) {
							slfFilePath = objs.getSlfLyricFilePath();
						}
					} catch (Exception e) {
						Log.e("Melon", e.toString());
						hasil = "false";
						break;
					}
				}

				Log.d("Melon", "DRM Type : " + drmType);
				back = Splash.conn.httpMelonPurchase(userId,
						buyItem.getSongId(), drmType, bit, "Y");

				if (back.equalsIgnoreCase("false")) {
					hasil = back;
				} else {
					if (back.contains("\"statusCode\":500")) {
						// EC999 means the requested bitrate is unavailable, so the purchase is
						// repeated with an empty bitrate and the retry's response feeds the checks
						// below.
						if (back.contains("EC999")) {
							Log.d("Melon", "Bitrate doesn't exist");
							back = Splash.conn.httpMelonPurchase(userId,
									buyItem.getSongId(), drmType, "", "Y");
							Log.i("Melon", "after gagal bit rate : " + back);
							if (!back.equalsIgnoreCase("false")) {
								try {
									Gson gson = new Gson();
									DataList objs = gson.fromJson(back,
											DataList.class);

									buyItem.setBolProgress(true);
									buyItem.setMessage(objs.getMessage());
									buyItem.setSlfLyricFilePath(slfFilePath);
								} catch (Exception e) {
									Log.e("Melon", e.toString());
									hasil = "false";
									break;
								}
							}

						}
					} else {
						try {
							Gson gson = new Gson();
							DataList objs = gson.fromJson(back, DataList.class);

							buyItem.setBolProgress(true);
							buyItem.setMessage(objs.getMessage());
							buyItem.setSlfLyricFilePath(slfFilePath);
						} catch (Exception e) {
							Log.e("Melon", e.toString());
							hasil = "false";
							break;
						}
					}

					// On the download-limit code, the loop stops. On the first song the result is
					// "false"; on a later song it is "true" so the earlier purchases still start
					// downloading.
					if (back.contains("\"statusCode\":420")) {
						if (back.contains("EA004")) {
							Log.d("Melon", "Download limit is over");
							logError = 1;
							if (i == 0) {
								hasil = "false";
								break;
							} else {
								hasil = "true";
							}
							break;
						}
					} else if (back.contains("\"statusCode\":403")) {
						// An authentication failure on purchase leaves this song out of the
						// download table.
						if (back.contains("EC100")) {
							Log.d("Melon", "Failure to authenticate user");
							hasil = "false";
						}
					} else {
						// Any other response is treated as success: the song details are fetched
						// to get the genre id, then the song is written to the download table and
						// its file extension recorded under its id.
						logError = 0;
						back = Splash.conn.httpMelonGetString("http://203.0.113.10:8000/"
								+ "mapi/songs/" + buyItem.getSongId());
						if (back.equalsIgnoreCase("false")) {
							hasil = back;
						} else {
							try {
								Gson gson = new Gson();
								DataList objs = gson.fromJson(back,
										DataList.class);
								buyItem.setGenreId(objs.getGenreId());
								Log.i("Melon", "Download GenreId = "
										+ objs.getGenreId());
								dataSelected.set(i, buyItem);

								// An empty genre name and a download status of 0 are stored for
								// every new row.
								dbHelper.addSongDownload(buyItem.getSongId(),
										buyItem.getSongName(), buyItem
												.getArtistId(), buyItem
												.getArtistName(), buyItem
												.getGenreId(), "", buyItem
												.getAlbumId(), buyItem
												.getAlbumName(), buyItem
												.getPlaytime(), 0, buyItem
												.getSlfLyricYN(), userId,
										buyItem.getSlfLyricFilePath(),
										buyItem.getMessage());
								Log.d("Melon","Content Type = "+contentType);
								dbFunct dbInsert = new dbFunct(context);
								dbInsert.insertType(Integer.toString(buyItem.getSongId()), contentType);
								Log
										.i("Song Name", ""
												+ buyItem.getSongName());
								hasil = "true";
							} catch (Exception e) {
								Log.e("Melon", e.toString());
								hasil = "false";
								break;
							}
						}
					}
				}

			}

		}
		// Reached after normal completion and after every break, so the adapter is always closed.
		dbHelper.close();
		return hasil;
	}

	private class InsertDBTask extends AsyncTask<String, Void, String> {
		/**
		 * Built when the task is created, from the static context of the latest DownloadBox.
		 */
		ProgressDialog dialog = new ProgressDialog(context);

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Please wait...");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread, so insertDB must not touch views; all UI work waits for
			// onPostExecute.
			String result = insertDB();
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result.equalsIgnoreCase("true")) {
				// "true" with logError 1 means the limit was hit after at least one song went
				// through.
				if(logError == 1)
						Toast.makeText(context, "Downloadable Limit Count is over",
						Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(context, "Your item will be downloaded",
							Toast.LENGTH_SHORT).show();
				Intent myIntent = new Intent(context, DownloadQue.class);
				activity.startActivity(myIntent);
				
				// If the current screen is already the queue, it is finished so only the newly
				// started queue remains.
				if (activity.getClass().equals(DownloadQue.class)) {
					activity.finish();
				}
				int isDownloading = context.getSharedPreferences("download",
						Splash.MODE_PRIVATE).getInt("status", 0);
				// Status 0 means no download is running; percent is reset to "0" before starting
				// so progress begins from zero.
				if (isDownloading == 0) {
					try {
						context.getSharedPreferences("download",
								Splash.MODE_PRIVATE).edit().putString(
								"percent", "0").commit();
						downFunc.download();
					} catch (Exception e) {
						Log.e("Melon", "Melon Download error : " + e.toString());
					}
				}
			} else {
				Log.d("Melon", "Download Error : " + result);
				// A "false" result is reported as a timeout unless the limit flag was set.
				if(logError == 1)
					Toast.makeText(context, "Downloadable Limit Count is over",
					Toast.LENGTH_SHORT).show();
			else
				Toast
					.makeText(
							context,
							"Sorry, unable to complete download due to connection time out. Please re-download the song.",
							Toast.LENGTH_SHORT).show();
			}
		}
	}

}
