/*
 * Puts a caller-chosen web page on screen. The launching intent supplies both the header text and
 * the address, and both are read once in onCreate. The WebView runs the page's JavaScript. The
 * back image ends the activity.
 */
package com.prinobex;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows a simulation page: the "title" extra in the header and the "simulationUrl" extra in a
 * WebView with JavaScript on.
 */
public class SimulationShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulation_show);

        ((TextView) findViewById(R.id.textTitle)).setText(getIntent().getStringExtra("title"));

        WebView webView = findViewById(R.id.webViewSimulation);
        webView.getSettings().setJavaScriptEnabled(true);
        // Giving the WebView a plain WebViewClient keeps link navigation inside this view. Without
        // a client, a clicked link would be handed to another app.
        webView.setWebViewClient(new WebViewClient());
        // Each launch shows the one URL carried by its intent. Moving to another page means
        // starting the activity again with a new extra.
        webView.loadUrl(getIntent().getStringExtra("simulationUrl"));

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes only this screen, so the user returns to the activity below it
                // in the back stack.
                finish();
            }
        });
    }
}
