/*
 * Opens a prefilled, editable status dialog and posts its text through the nested Post task, which
 * the Facebook dialog reuses. Post sends the request off the main thread through Splash.conn and
 * reports back on the main thread with a toast.
 */
package com.lorvidor.http;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvidor.lib.TaskListener;

import java.net.URLEncoder;

/**
 * The player's Twitter dialog: posts "artist - song" as a status.
 */
public class postTwitter extends Dialog implements OnClickListener {

	/**
	 * Base of both services' post URLs; each caller appends a path that ends in a query key, and
	 * Post adds the encoded message after it.
	 */
	static final String SOCIAL = "http://social.example";

	private EditText tweet;
	private Button postTweet;

	public postTwitter(Context context, String artistName, String songName) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.post_twitter);
		tweet = (EditText) findViewById(R.id.tweet);
		tweet.setText(artistName + " - " + songName);
		postTweet = (Button) findViewById(R.id.postTweet);
		postTweet.setOnClickListener(this);
		findViewById(R.id.cancelTweet).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == postTweet) {
			// Passes no owner, so a tweet never reaches a TaskListener.
			new Post(getContext(), null).execute(SOCIAL + "/twitter/statuses/update?status=", tweet.getText().toString());
		}
		dismiss();
	}

	/** Posts a message and tells the owner, as task 11, what the service answered. */
	static class Post extends AsyncTask<String, Void, String> {
		private final Context context;
		private final TaskListener owner;

		Post(Context context, TaskListener owner) {
			this.context = context;
			this.owner = owner;
		}

		@Override
		protected String doInBackground(String... p) {
			try {
				// p[0] must end at the message's key; the text is URL-encoded, so "Artist - Song"
				// is sent as "Artist+-+Song".
				return Splash.conn.httpMelonPost(p[0] + URLEncoder.encode(p[1], "UTF-8"));
			} catch (Exception e) {
				return "false";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Connection's request answers "false" on any failure, and so does the catch above, so
			// this one check covers both cases.
			if (result.equalsIgnoreCase("false")) {
				Toast.makeText(context, "Post failed, please try again", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "Posted", Toast.LENGTH_SHORT).show();
				if (owner != null) {
					owner.onTaskCompleted(result, 11);
				}
			}
		}
	}
}
