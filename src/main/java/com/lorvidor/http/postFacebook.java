/*
 * Opens a dialog prefilled with "artist - song", which the user may edit before posting. Posting
 * hands the edited text to postTwitter.Post, together with a Facebook feed URL that carries the
 * song id, and either button closes the dialog.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvidor.lib.TaskListener;

/**
 * The player's Facebook dialog: posts "artist - song" to the feed. A player that listens for tasks
 * gets the post's answer as task 11.
 */
public class postFacebook extends Dialog implements OnClickListener {

	private final Activity activity;
	private final int songId;
	private EditText msgFb;
	private Button postFb;

	public postFacebook(Context context, Activity activity, String artistName, String songName, int songId) {
		super(context);
		this.activity = activity;
		this.songId = songId;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.post_fb);
		((TextView) findViewById(R.id.textPostFB)).setText("Share to Facebook");
		msgFb = (EditText) findViewById(R.id.msgFb);
		msgFb.setText(artistName + " - " + songName);
		postFb = (Button) findViewById(R.id.postFb);
		postFb.setOnClickListener(this);
		findViewById(R.id.cancelFb).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == postFb) {
			// An activity that is not a TaskListener passes null, so the post still runs and only
			// the callback is skipped.
			TaskListener owner = activity instanceof TaskListener ? (TaskListener) activity : null;
			new postTwitter.Post(getContext(), owner).execute(postTwitter.SOCIAL + "/facebook/me/feed?songId=" + songId + "&message=",
					msgFb.getText().toString());
		}
		// Runs for both buttons; a post already started keeps running after the dialog closes.
		dismiss();
	}
}
