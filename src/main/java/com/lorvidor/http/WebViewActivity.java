/*
 * Shows the page named by the URL extra in a WebView with JavaScript enabled. Links open in the
 * same view, and a progress bar is visible while a page loads. Back steps through the page history
 * before it leaves the activity.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class WebViewActivity extends Activity { 

	public static final String INTENT_PARAM_URL = "URL";
	public static final String INTENT_PARAM_TITLE = "TITLE";
	
	private static final String TAG = "Menoo.WebViewActivity";
	
	private WebView mWebView;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Log.i(TAG,"URL:" + url);
					view.loadUrl(url);
					return true;
				}
		});
		mWebView.setWebChromeClient(new WebChromeClient()
		{
		    public void onProgressChanged(WebView view, int progress)
		    {
		        progressBar.setProgress(progress);

			// At 100 the page has finished and the bar hides; any lower value makes it visible
			// again.
			if(progress == 100){
		                progressBar.setVisibility(View.GONE);
		        }else
		        {
		                progressBar.setVisibility(View.VISIBLE);
		        }
		    }
		});
	}

	@Override
	public void onStart() { 
		super.onStart(); // Always call the superclass method first

		Intent intent = getIntent();
		// The intent must carry extras, because getExtras returns null when there are none.
		// onStart runs on every return to the screen, so the page reloads from this URL each time.
		String url = intent.getExtras().getString(INTENT_PARAM_URL);

		mWebView.loadUrl(url);
	}

	public void onRightActionClicked(View v) { }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        return super.onKeyDown(keyCode, event);
    }
}
