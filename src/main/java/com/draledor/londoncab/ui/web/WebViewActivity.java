/*
 * Drawer screen that shows a web page in a WebView, set up from three intent extras: Title, Page
 * Name and webPageUrl. onCreate reads them before initViews, which puts the title into the
 * progress text and chooses the address to load. WebPageClient shows the progress layout while
 * each page loads and hides it when loading finishes. It also keeps every followed link inside the
 * same WebView.
 */
package com.draledor.londoncab.ui.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.draledor.londoncab.ui.base.BaseDrawerActivity;

import app.resources2.AnimationResources;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

public class WebViewActivity extends BaseDrawerActivity {

    private String title, pageName;
    private ViewGroup progressLayout;
    private TextView progressText;
    private String webPageUrl;

    private void initViews() {

        WebView web = findViewById(ViewIds.webview1);
        progressLayout = findViewById(ViewIds.layout_progress);
        progressText = findViewById(ViewIds.textView_progress);
        String msg = String.format("Loading %s...", title);
        progressText.setText(msg);
        web.canGoForward();
        web.setWebViewClient(new WebPageClient());
        web.getSettings().setLoadsImagesAutomatically(true);
        web.getSettings().setJavaScriptEnabled(true);
        web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // A page name takes precedence and is appended to a fixed base path. webPageUrl is loaded
        // only when the page name is null or empty. With neither set, nothing is loaded.
        if (pageName != null && !pageName.isEmpty()) {
            String url = "https://dispatching.cabservice.example/mobileapppublicpages/" + pageName;
            web.loadUrl(url);
        } else {
            if (webPageUrl != null && !webPageUrl.isEmpty()) {
                web.loadUrl(webPageUrl);
            }
        }
    }

    @Override
    public String getScreenName() {
        // The Title extra doubles as the screen name and is null when the intent did not carry it.
        return title;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide animation replaces the default closing
        // transition.
        overridePendingTransition(AnimationResources.enter_from_left, AnimationResources.exit_to_right);
    }

    @Override
    public int getContentLayoutId() {
        return LayoutResources.activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        title = intent.getStringExtra("Title");
        pageName = intent.getStringExtra("Page Name");
        webPageUrl = intent.getStringExtra("webPageUrl");
        setScreenTitle(title);
        initViews();
    }


    private class WebPageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            progressLayout.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressLayout.setVisibility(View.VISIBLE);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation inside this WebView
            // instead of handing the address elsewhere.
            view.loadUrl(url);
            return true;
        }
    }
}
