/*
 * Shows a web page whose address comes from the "web_url" extra, but only while the device reports
 * an internet connection. Each onStart checks connectivity: when online it configures the WebView
 * and loads the page, and when offline it shows an indefinite snackbar whose Retry action checks
 * again. A WebViewClient keeps links inside the view and drives the progress bar. Back steps
 * through the page history before it closes the activity.
 */
package com.lorbenex.admin.onsitechecklist;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorbenex.admin.onsitechecklist.network.NetworkCheck;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;
import com.google.android.material.snackbar.Snackbar;

/**
 * An activity for display web page.
 */

public class HelpActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Read once in initView; it may be null when the extra is absent.
     */
    private String url;
    /**
     * Serves only as the anchor view the snackbar attaches to.
     */
    private Button btn_snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        AppUtility.checkScreenOrientation(this);
        initView();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SettingPreference.onAttach(newBase));
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        setUpToolbar();
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        btn_snackbar = findViewById(R.id.btn_snackbar);

        url = getIntent().getStringExtra("web_url");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Because the check runs in onStart rather than onCreate, the check and the page load
        // repeat each time the activity becomes visible again.
        if (NetworkCheck.isInternetAvailable(HelpActivity.this)) {
            setUpWebview();
        } else {
            showSnackBar();
        }
    }

    private void showSnackBar() {
        // LENGTH_INDEFINITE keeps the message on screen until the user taps Retry.
        final Snackbar snackbar = Snackbar.make(btn_snackbar, getString(R.string.please_check_your_internet_connection),
                Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NetworkCheck.isInternetAvailable(HelpActivity.this)) {
                    snackbar.dismiss();
                    setUpWebview();
                } else {
                    // While still offline, the current bar is dismissed and a new one with the
                    // same retry action replaces it, so a bar stays up until the connection
                    // returns.
                    snackbar.dismiss();
                    showSnackBar();
                }
            }
        });

        snackbar.setActionTextColor(ContextCompat.getColor(HelpActivity.this, R.color.red));
        snackbar.show();
    }

    private void setUpWebview() {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Together with the wide viewport, overview mode starts the page zoomed out so its width
        // fits the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView instead of an outside browser, and
                // returning true tells WebView the load is already handled. The bar is hidden
                // here, and onPageStarted shows it again when the new page begins.
                webView.loadUrl(url);
                progressBar.setVisibility(View.GONE);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
            }
        });

        // TextUtils.isEmpty covers both null and empty, so a missing address leaves the view
        // blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void setUpToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.help));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // While the WebView has history, back returns to the previous page; the activity closes
        // only from the first page.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }
}
