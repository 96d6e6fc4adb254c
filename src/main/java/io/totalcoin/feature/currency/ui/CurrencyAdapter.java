/*
 * Shows currency codes in a RecyclerView and reports taps by code and position. setCurrencies
 * replaces the whole list and redraws every row; each row's code view takes the currency's enabled
 * flag as its selected state, which the currency dialog uses to mark the chosen currency.
 */
package io.totalcoin.feature.currency.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.ui.R;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.Collections;
import java.util.List;

public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.CurrencyViewHolder> {

    private List<PreferenceCurrency> currencies;
    private final ItemClickListener<String> clickListener;

    public CurrencyAdapter(ItemClickListener<String> clickListener) {
        // Starts empty, so getItemCount is 0 and no row is bound before setCurrencies.
        this.currencies = Collections.emptyList();

        this.clickListener = ObjectUtils.requireNonNull(clickListener);

        notifyDataSetChanged();
    }

    @Override
    public CurrencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_currency_second, parent, false);
        return new CurrencyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CurrencyViewHolder holder, int position) {
        holder.bind(currencies.get(position));
    }

    @Override
    public int getItemCount() {
        return currencies.size();
    }

    @Override
    public long getItemId(int position) {
        // The int hashCode widened to long, so ids are only as distinct as the currencies'
        // hashCode values.
        return currencies.get(position).hashCode();
    }

    public void setCurrencies(List<PreferenceCurrency> currencies) {
        // Replaces the list with copyList's result and redraws all rows, as no finer change
        // notification is sent.
        this.currencies = CollectionUtils.copyList(currencies);

        notifyDataSetChanged();
    }

    class CurrencyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView codeTextView;

        CurrencyViewHolder(View itemView) {
            super(itemView);

            codeTextView = itemView.findViewById(R.id.currency_code_text_view);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION is -1, returned while the holder has no adapter position, for example
            // during a layout pass after removal; only positions 0 and up are looked up.
            if (position > RecyclerView.NO_POSITION) {
                String currencyCode = currencies.get(position).getCode();
                clickListener.onItemClick(currencyCode, position);
            }
        }

        void bind(PreferenceCurrency currency) {
            codeTextView.setText(currency.getCode());
            codeTextView.setSelected(currency.isEnabled());
        }
    }
}
