/*
 * Screen that shows a fixed help page in a WebView, with a back image that closes it.
 */
package com.zenreria.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zenreria.ui.R;

public class HelpWebActivity extends Activity {
	private ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_web);
		back = (ImageView) findViewById(R.id.id_help_webview_imageview_back);
		WebView webView = (WebView) findViewById(R.id.id_web_serial_help);
		// The WebView keeps its default settings.
		webView.loadUrl("http://www.help.example/user/planGuide.html");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends this activity so the previous screen in the back stack shows again.
				finish();
			}
		});
	}
}
