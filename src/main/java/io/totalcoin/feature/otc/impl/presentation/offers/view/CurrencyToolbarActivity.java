/*
 * Base activity that wires a toolbar. The navigation button acts as back, and the currency menu is
 * wrapped in a CurrencyMenuProvider whose select click asks the dialog launcher feature to hide
 * for this activity.
 */
package io.totalcoin.feature.otc.impl.presentation.offers.view;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.widgets.currency.CurrencyMenuProvider;

public abstract class CurrencyToolbarActivity extends BaseScreenActivity {

    private CurrencyMenuProvider currencyMenuProvider;

    /**
     * Returns null until setupToolbar has run.
     */
    protected CurrencyMenuProvider getCurrencyMenuProvider() {
        return currencyMenuProvider;
    }

    protected void setupToolbar() {
        // The view is looked up in the current layout, so subclasses call setupToolbar only after
        // setContentView.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.inflateMenu(R.menu.toolbar_currency);
        currencyMenuProvider = CurrencyMenuProvider.fromToolbar(toolbar);
        currencyMenuProvider.setSelectClickListener((View.OnClickListener) this::onCurrencyMenuClick);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void onCurrencyMenuClick(View view) {
        FeatureProvider
                .getFeature(this, DialogLauncherProvider.class)
                .launcher()
                .hide(this);
    }
}
