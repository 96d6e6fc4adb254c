package io.zalsarix.feature.more.impl.presentation.affiliate.web.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import base.BaseActivity;
import res.LayoutIds;
import res.ViewIds;
import util.StringUtils;

/**
 * In-app browser driven by intent extras. The loading overlay stays until the first page finishes.
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    private LinearLayout loadingLayout;

    public static Intent createIntent(Context context, String url) {
        // By default the title is empty and JavaScript is on.
        return createIntentWithOptions(context, url, "", true);
    }

    public static Intent createIntentWithOptions(Context context, String url, String title, boolean isUseJavaScript) {
        return new Intent(context, WebViewActivity.class)
                .putExtra("url", url)
                .putExtra("title", title)
                .putExtra("use_js", isUseJavaScript);
    }

    private void initViews() {
        webView = findViewById(ViewIds.web_view);
        loadingLayout = findViewById(ViewIds.loading_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_web_view);

        initViews();

        Intent intent = getIntent();
        // Missing extras become empty strings, so loadUrl and setTitle never get null.
        String url = StringUtils.nullToEmpty(intent.getStringExtra("url"));
        setTitle(StringUtils.nullToEmpty(intent.getStringExtra("title")));

        // An intent without this extra falls back to JavaScript off, unlike createIntent.
        boolean useJs = intent.getBooleanExtra("use_js", false);
        webView.getSettings().setJavaScriptEnabled(useJs);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingLayout.setVisibility(View.GONE);
            }
        });

        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the client keeps a late onPageFinished from touching loadingLayout after
        // destruction.
        webView.setWebViewClient(null);
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }
}
