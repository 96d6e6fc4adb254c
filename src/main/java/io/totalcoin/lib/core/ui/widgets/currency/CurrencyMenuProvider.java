/*
 * Backs the toolbar's change-currency menu item with an inflated action view holding a currency
 * label and a clickable selector; fromToolbar recovers the provider from the toolbar menu so
 * callers can set the label text and click handling.
 */
package io.totalcoin.lib.core.ui.widgets.currency;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;

import io.totalcoin.lib.core.ui.R;

public class CurrencyMenuProvider extends ActionProvider {
    private static final int changeCurrencyMenuId = R.id.menu_action_change_currency;

    private View selectCurrencyView;
    private TextView currencyTextView;

    public CurrencyMenuProvider(Context context) {
        super(context);
    }

    /**
     * Throws NullPointerException when the item has no action provider, and IllegalStateException
     * when the provider is of another type.
     */
    public static CurrencyMenuProvider fromToolbar(Toolbar toolbar) {
        ActionProvider provider = MenuItemCompat.getActionProvider(toolbar.getMenu().findItem(changeCurrencyMenuId));
        if (provider == null) throw new NullPointerException();
        if (!(provider instanceof CurrencyMenuProvider)) {
            throw new IllegalStateException("Unexpected behavior");
        }
        return (CurrencyMenuProvider) provider;
    }

    @Override
    public View onCreateActionView() {
        return View.inflate(getContext(), R.layout.view_menu_currency, null);
    }

    @Override
    public View onCreateActionView(MenuItem item) {
        // The inherited version calls the no-argument onCreateActionView. The setters depend on
        // the two children cached here, so they work only after this has run.
        View view = super.onCreateActionView(item);
        selectCurrencyView = view.findViewById(R.id.select_currency_view);
        currencyTextView = view.findViewById(R.id.currency_text_view);
        return view;
    }

    public void setCurrencyText(String currencyText) {
        currencyTextView.setText(currencyText);
    }

    public void setSelectClickListener(View.OnClickListener listener) {
        selectCurrencyView.setOnClickListener(listener);
    }
}
