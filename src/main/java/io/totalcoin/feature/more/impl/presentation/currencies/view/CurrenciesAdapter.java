/*
 * RecyclerView adapter that shows one row per currency with its code, name and an enabled switch.
 * setItems replaces the whole list and redraws it. A switch change by the user writes the new
 * state into that item and then reports the item and position to the click listener. The USD row's
 * switch is disabled.
 */
package io.totalcoin.feature.more.impl.presentation.currencies.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.Collections;
import java.util.List;

public class CurrenciesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ItemClickListener<PreferenceCurrency> clickListener;
    /**
     * Starts empty, so the list shows no rows until setItems is first called.
     */
    private List<PreferenceCurrency> items = Collections.emptyList();

    CurrenciesAdapter(ItemClickListener<PreferenceCurrency> clickListener) {
        this.clickListener = ObjectUtils.requireNonNull(clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.Layouts.list_item_available_currencies, parent, false);
        return new CurrencyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CurrencyViewHolder currencyViewHolder = (CurrencyViewHolder) holder;
        currencyViewHolder.bind(getItem(position));
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hashCode, so two items with equal hashes get the same id.
        return items.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private PreferenceCurrency getItem(int position) {
        return items.get(position);
    }

    void setItems(List<PreferenceCurrency> currencies) {
        this.items = CollectionUtils.copyList(currencies);
        // Rebinds every row, which calls setChecked on each switch; onCheckedChanged relies on its
        // isShown check to tell these calls apart from user toggles.
        notifyDataSetChanged();
    }

    class CurrencyViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        private TextView codeTextView;
        private TextView nameTextView;
        private SwitchCompat enabledSwitch;

        CurrencyViewHolder(View view) {
            super(view);
            codeTextView = (TextView) view.findViewById(AppResources.Ids.currency_code_text_view);
            nameTextView = (TextView) view.findViewById(AppResources.Ids.currency_name_text_view);
            enabledSwitch = (SwitchCompat) view.findViewById(AppResources.Ids.enabled_switch);
            enabledSwitch.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!buttonView.isShown()) {
                // Only changes of a switch that is shown are handled
                return;
            }
            int position = getAdapterPosition();
            // getAdapterPosition returns -1 while the holder has no adapter position, as during a
            // data set change, so such events are ignored.
            if (position > -1) {
                // The item is updated before the listener runs because the listener reads
                // isEnabled to decide whether to add or remove the code.
                getItem(position).setEnabled(isChecked);
                clickListener.onItemClick(getItem(position), position);
            }
        }

        void bind(PreferenceCurrency currency) {
            codeTextView.setText(currency.getCode());
            nameTextView.setText(currency.getName());
            enabledSwitch.setChecked(currency.isEnabled());
            // Disabling the USD switch keeps USD from being switched off, since USD is the
            // fallback quote currency in the screen's click handler.
            enabledSwitch.setEnabled(!"USD".equalsIgnoreCase(currency.getCode()));
        }

    }
}
