/*
 * Started through open, which puts the address in the "url" extra; onCreate reads it back and
 * loads it in the layout's WebView.
 */
package com.lorriria.driverlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.pelvevik.pyy.mododriverlibrary.R;

/**
 * A web page that the game opens with openUrl.
 */
public class ModoGameWebviewActivity extends Activity {
    private static final String EXTRA_URL = "url";

    public static void open(Activity activity, String url) {
        activity.startActivity(new Intent(activity, ModoGameWebviewActivity.class).putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modogame_webview);
        WebView webView = findViewById(R.id.my_webview);
        // No WebViewClient or settings are changed, so the page runs with the WebView's defaults.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
