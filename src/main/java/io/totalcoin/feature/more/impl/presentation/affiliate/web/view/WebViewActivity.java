/*
 * Shows one URL in a WebView, with a title and optional JavaScript taken only from the extras that
 * createIntent writes. onCreate reads those extras, sets the title, enables or disables
 * JavaScript, registers a client that hides the loading layout when a page finishes and then loads
 * the URL. onDestroy detaches the client again.
 */
package io.totalcoin.feature.more.impl.presentation.affiliate.web.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import io.totalcoin.feature.more.impl.R;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.utils.StringUtils;

public class WebViewActivity extends BaseScreenActivity {

    /**
     * Keys shared by createIntent and onCreate; both sides must use the same strings.
     */
    private static String EXTRA_URL = "url";
    private static String EXTRA_TITLE = "title";
    private static String EXTRA_USE_JS = "use_js";

    private WebView webView;

    private LinearLayout loadingLayout;

    public static Intent createIntent(Context context, String url, String title, boolean useJs) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_USE_JS, useJs);
        return intent;
    }

    /**
     * Short form: empty title and JavaScript enabled.
     */
    public static Intent createIntent(Context context, String url) {
        return createIntent(context, url, "", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);

        // Must follow setContentView, since findViewById searches the inflated layout, and must
        // precede any use of webView below.
        initViews();

        Intent intent = getIntent();
        // Missing extras become empty strings, and a missing use_js flag defaults to false, so an
        // intent not built by createIntent loads with JavaScript off.
        String url = StringUtils.nullToEmpty(intent.getStringExtra(EXTRA_URL));
        String title = StringUtils.nullToEmpty(intent.getStringExtra(EXTRA_TITLE));
        boolean useJS = intent.getBooleanExtra(EXTRA_USE_JS, false);

        setTitle(title);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(useJS);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Nothing here shows the loading layout again, so navigations after the first
                // finished page run with no loader.
                loadingLayout.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the client stops a late onPageFinished from reaching loadingLayout after
        // destruction.
        webView.setWebViewClient(null);
    }

    private void initViews() {
        webView = findViewById(R.id.web_view);
        loadingLayout = findViewById(R.id.loading_layout);
    }
}
