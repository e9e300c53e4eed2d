/*
 * Shows the bundled HTML manual in a WebView built in code.
 */
package com.melletro.videokit;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockActivity;
import com.snod.otxw.R;

/**
 * Shows the user manual page from the assets.
 */
public class AndrovidManualActivity extends SherlockActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setTitle(R.string.USER_MANUAL);
	    
	    WebView webView = new WebView(this);
	    // links open inside the page
	    webView.setWebViewClient(new WebViewClient());
	    // The android_asset URL reads from the app's assets folder, so the manual needs no
	    // network.
	    webView.loadUrl("file:///android_asset/Manual/index.html");
	    setContentView(webView);
	}
}
