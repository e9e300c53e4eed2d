/*
 * Keeps links clicked in the change-log dialog's web view loading inside that same view.
 */
package com.melletro.dialogs;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ChangeLogViewClient extends WebViewClient
{
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		view.loadUrl(url);
		return true;
	}
}
