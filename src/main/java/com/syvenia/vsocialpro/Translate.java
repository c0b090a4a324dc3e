/*
 * Opens a web translation page in a WebView with JavaScript enabled. It exposes an object named
 * "demo" whose clickOnAndroid method a page can call. Such calls arrive off the main thread, so
 * they are posted to mHandler, which was created on the main thread, and that then runs the page's
 * wave() script. The custom WebViewClient loads every link inside this same WebView instead of
 * handing it to another app. chat_back closes the screen.
 */
package com.syvenia.vsocialpro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Translate extends Activity {
	private WebView webView;
	private Handler mHandler = new Handler();

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.translate);
		webView = (WebView) findViewById(R.id.tr_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new Object() {
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void clickOnAndroid() {

				mHandler.post(new Runnable() {
					public void run() {
						webView.loadUrl("javascript:wave()");
					}

				});
			}
		}, "demo");
		webHtml();
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	private void webHtml() {
		try {
			webView.loadUrl("https://translate.google.com");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void chat_back(View v) {
		finish();
	}
}
