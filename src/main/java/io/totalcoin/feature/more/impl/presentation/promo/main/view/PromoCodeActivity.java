/*
 * Entry screen for promo codes that offers two routes: scanning a code or typing one. Scanning
 * opens the scanner feature for a result; a non-empty scanned string hands off to
 * EnterPromoCodeActivity, which applies it at once, and this screen then closes. Manual entry
 * opens that same screen with no code and leaves this one on the back stack.
 */
package io.totalcoin.feature.more.impl.presentation.promo.main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.feature.more.impl.presentation.promo.code.view.EnterPromoCodeActivity;
import io.totalcoin.feature.scanner.api.component.ScannerComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.utils.StringUtils;

public class PromoCodeActivity extends BaseScreenActivity {

    /**
     * Request code that onActivityResult uses to recognise the scanner's reply.
     */
    private static final int SCANNER_REQUEST_CODE = 18;

    public static Intent createIntent(Context context) {
        return new Intent(context, PromoCodeActivity.class);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(AppResources.Layouts.activity_promo_code);
        setupViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, cancelled scans and null data are all ignored without any
        // message.
        if (requestCode == SCANNER_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String promoCode = data.getStringExtra("SCANNER_FEATURE_RESULT");
            if (StringUtils.isNotEmpty(promoCode)) {
                startActivity(EnterPromoCodeActivity.createIntent(this, promoCode));
                // Finishing here means that backing out of the entry screen skips this chooser
                // after a successful scan.
                finish();
            } else {
                // The scanner returned OK but with an empty or missing string, so the user is told
                // the value is invalid and stays on this screen.
                showToast(AppResources.Strings.common_invalid_value);
            }
        }
    }

    private void setupViews() {
        Toolbar toolbar = findViewById(AppResources.Ids.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigateUp);

        findViewById(AppResources.Ids.scanner_action_item_view).setOnClickListener(this::onScanClicked);
        findViewById(AppResources.Ids.promo_code_action_item_view).setOnClickListener(this::onPromoCodeClicked);
    }

    private void onNavigateUp(View v) {
        onBackPressed();
    }

    private void onScanClicked(View v) {
        ScannerComponent scannerComponent = FeatureProvider.getFeature(this, ScannerComponent.class);
        Intent scannerIntent = scannerComponent.getNavigator().createIntent(this);
        startActivityForResult(scannerIntent, SCANNER_REQUEST_CODE);
    }

    private void onPromoCodeClicked(View v) {
        startActivity(EnterPromoCodeActivity.createIntent(this, null));
    }
}
