/*
 * Shows one exchange-rate row. ExchangeRateItem holds a coin code, its rate and a fiat code, each
 * required non-null when the item is built. bindViewHolder passes those three values to
 * ExchangeRateViewHolder.bind, which fills a title and a formatted price. The sort icon inside the
 * row forwards clicks to the shared WalletListener as a history request. The view type is the
 * layout resource id, so every item of this class shares one view type and one holder pool.
 */
package io.totalcoin.feature.wallet.impl.presentation.main.view.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.presentation.main.view.support.WalletListener;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

public class ExchangeRateAdapter extends ItemRenderer<ExchangeRateAdapter.ExchangeRateItem, ExchangeRateAdapter.ExchangeRateViewHolder> {

    private final WalletListener presenter;

    public ExchangeRateAdapter(Context context, WalletListener presenter) {
        super(ExchangeRateItem.layoutId, context);
        this.presenter = ObjectUtils.requireNonNull(presenter);
    }

    @Override
    public ExchangeRateViewHolder createViewHolder(ViewGroup parent) {
        return new ExchangeRateViewHolder(createItemView(parent));
    }

    @Override
    public void bindViewHolder(ExchangeRateItem item, ExchangeRateViewHolder viewHolder, int position) {
        // Values are read from the item at bind time, so the holder keeps no reference to the item
        // and shows whatever item was bound last.
        viewHolder.bind(item.getCurrency(), item.getRate(), item.getFiatCurrency());
    }

    public static class ExchangeRateItem implements RenderableItem {
        public static final int layoutId = R.layout.list_item_exchange_rate;

        private final String currency;
        private final BigDecimal rate;
        private final String fiatCurrency;

        public ExchangeRateItem(String currency, BigDecimal rate, String fiatCurrency) {
            this.currency = ObjectUtils.requireNonNull(currency);
            this.rate = ObjectUtils.requireNonNull(rate);
            this.fiatCurrency = ObjectUtils.requireNonNull(fiatCurrency);
        }

        @Override
        public String getTitle() {
            // The coin code doubles as the title, so two items for the same coin report the same
            // title.
            return currency;
        }

        @Override
        public int getViewType() {
            return layoutId;
        }

        String getCurrency() {
            return currency;
        }

        BigDecimal getRate() {
            return rate;
        }

        String getFiatCurrency() {
            return fiatCurrency;
        }
    }

    class ExchangeRateViewHolder extends RecyclerView.ViewHolder {

        private TextView priceTitleTextView;
        private TextView priceValueTextView;

        ExchangeRateViewHolder(View view) {
            super(view);
            priceTitleTextView = view.findViewById(R.id.price_title_text_view);
            priceValueTextView = view.findViewById(R.id.price_value_text_view);
            // Only the sort icon is made clickable; the row itself gets no listener, and the
            // icon's click goes to onHistoryClicked.
            view.findViewById(R.id.sort_wallets_image_view).setOnClickListener(this::onSortClicked);
        }

        private void onSortClicked(View view) {
            presenter.onHistoryClicked();
        }

        void bind(String currency, BigDecimal rate, String fiatCurrency) {
            // The coin code is upper-cased before it fills the title mask, so "btc" becomes "BTC".
            // toUpperCase() with no argument uses the device's default locale.
            priceTitleTextView.setText(itemView.getContext()
                    .getString(R.string.wallet_exchange_rate_title_mask, currency.toUpperCase()));
            priceValueTextView.setText(NumberFormatter.formatFiat(rate, fiatCurrency));
        }
    }
}
