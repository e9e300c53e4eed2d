/*
 * Keeps links clicked in the buy-pro dialog's web view loading inside that same view.
 */
package com.melletro.dialogs;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BuyProViewClient extends WebViewClient
{
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		view.loadUrl(url);
		return true;
	}
}
