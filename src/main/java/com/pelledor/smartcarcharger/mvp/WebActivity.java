/*
 * Displays either a URL or an inline HTML string in a WebView, with a progress bar and a title
 * that follow loading. initData binds the views and reads two intent extras, and initWebView uses
 * those fields, so it depends on running after initData. Link clicks, geolocation prompts and
 * downloads go through the handlers installed in initWebView. The back key walks the WebView
 * history first, and onDestroy detaches and destroys the WebView and clears
 * AppConfig.isWebShowing.
 */
package com.pelledor.smartcarcharger.mvp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.base.BaseActivity;
import com.pelledor.smartcarcharger.config.AppConfig;

public class WebActivity extends BaseActivity {

    @BindView(R.id.iv_home_menu)
    ImageView ivHomeMenu;
    @BindView(R.id.tv_main_title)
    TextView tvMainTitle;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    /**
     * Taken from the "WEB" extra and loaded only when html is null.
     */
    private String webUrl;
    /**
     * Taken from the "keyword" extra; any non-null value is rendered as the page body.
     */
    private String html;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Binding fills the @BindView fields, and initWebView uses webView, so binding has to
        // happen before it.
        ButterKnife.bind(this);
        webUrl = getIntent().getStringExtra("WEB");
        html = getIntent().getStringExtra("keyword");
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // Geolocation here only takes effect together with the permission prompt handler in the
        // chrome client below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Lower-casing lets HTTP and https links match too; such links are loaded into
                // this same view and true cancels the original navigation, while false lets the
                // WebView handle any other scheme itself.
                if (url.toLowerCase().startsWith("http")) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides and the header takes the page title; any other value shows
                // the bar at that progress, so 40 gives a bar at 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    tvMainTitle.setText(view.getTitle());
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // The dialog shows the requesting origin; OK grants access, while Cancel or
                // dismissing denies it. The false third argument means the choice is not
                // remembered, so the same origin can be asked again.
                new AlertDialog.Builder(WebActivity.this)
                        .setMessage(origin)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Sets the header as soon as a title arrives, before loading reaches 100.
                tvMainTitle.setText(title);

            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to another app through ACTION_VIEW instead of being fetched
                // inside the WebView.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        // Inline HTML content takes precedence over the URL
        if (html == null) {
            webView.loadUrl(webUrl);
        } else {
            // Putting the charset in the MIME type lets non-ASCII text in the HTML display
            // correctly.
            webView.loadData(html, "text/html; charset=UTF-8", "UTF-8");
        }

    }


    @OnClick({R.id.iv_home_menu})
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        // Resets the shared flag so other code can tell no web page is on screen.
        AppConfig.isWebShowing = false;
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the activity only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
