/*
 * Shows crypto indicators as rows of a name beside a coloured trade label with an icon. setSignals
 * replaces the list, onCreateViewHolder inflates a SignalViewHolder, and bind maps the indicator's
 * description string to a colour, a label and a drawable. Any description outside the five known
 * values is shown with the flat style.
 */
package io.totalcoin.feature.coin.impl.presentation.analysis.view.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.coin.impl.CoinResources;
import io.totalcoin.feature.coin.impl.CoinResources.Strings;
import io.totalcoin.feature.coin.impl.models.CryptoIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SignalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before setSignals is called.
     */
    private List<CryptoIndicator> signals = Collections.emptyList();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSignalViewHolder((SignalViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSignalViewHolder(parent, viewType);
    }

    /**
     * viewType is ignored: every row is a SignalViewHolder.
     */
    public SignalViewHolder createSignalViewHolder(ViewGroup parent, int viewType) {
        return new SignalViewHolder(LayoutInflater.from(parent.getContext()).inflate(CoinResources.layout.list_item_signal, parent, false));
    }

    public void bindSignalViewHolder(SignalViewHolder holder, int position) {
        holder.bind(getSignal(position));
    }

    private CryptoIndicator getSignal(int position) {
        return signals.get(position);
    }

    @Override
    public int getItemCount() {
        return signals.size();
    }

    /**
     * A null list becomes an empty one. This method does not notify the adapter, so the caller
     * must trigger a redraw to see the new signals.
     */
    public void setSignals(List<CryptoIndicator> signals) {
        this.signals = signals != null ? new ArrayList<>(signals) : Collections.emptyList();
    }

    /**
     * A non-static inner class, so each holder refers to its enclosing adapter.
     */
    class SignalViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView valueView;

        SignalViewHolder(View itemView) {
            super(itemView);
            nameView = ((TextView) itemView.findViewById(CoinResources.id.signal_name));
            valueView = ((TextView) itemView.findViewById(CoinResources.id.signal_value));
        }

        void bind(CryptoIndicator signal) {
            nameView.setText(signal.getName());

            final Resources resources = itemView.getContext().getResources();

            // The flat style is the default, so a description with no matching case still shows a
            // full label, colour and icon.
            String label = resources.getString(Strings.asset_trade_flat);
            int indicatorColor = resources.getColor(CoinResources.color.flat_indicator);
            Drawable indicator = resources.getDrawable(CoinResources.drawable.flat_indicator);

            // A null description throws NullPointerException in a string switch. For example,
            // "LONG" picks the long colour, label and drawable, while "SIDEWAYS" keeps the flat
            // defaults.
            switch (signal.getDescription()) {
                case "EXTRA_LONG":
                    indicatorColor = resources.getColor(CoinResources.color.extra_long);
                    label = resources.getString(Strings.asset_trade_extra_long);
                    indicator = resources.getDrawable(CoinResources.drawable.extra_long_indicator);
                    break;
                case "LONG":
                    indicatorColor = resources.getColor(CoinResources.color.long_indicator);
                    label = resources.getString(Strings.asset_trade_long);
                    indicator = resources.getDrawable(CoinResources.drawable.long_indicator);
                    break;
                // This case sets the same values as the defaults above.
                case "FLAT":
                    indicatorColor = resources.getColor(CoinResources.color.flat_indicator);
                    label = resources.getString(Strings.asset_trade_flat);
                    indicator = resources.getDrawable(CoinResources.drawable.flat_indicator);
                    break;
                case "SHORT":
                    indicatorColor = resources.getColor(CoinResources.color.short_indicator);
                    label = resources.getString(Strings.asset_trade_short);
                    indicator = resources.getDrawable(CoinResources.drawable.short_indicator);
                    break;
                case "EXTRA_SHORT":
                    indicatorColor = resources.getColor(CoinResources.color.extra_short_indicator);
                    label = resources.getString(Strings.asset_trade_extra_short);
                    indicator = resources.getDrawable(CoinResources.drawable.extra_short_indicator);
                    break;
            }

            valueView.setText(label);
            valueView.setTextColor(indicatorColor);
            // The icon goes on the left side at its intrinsic size, and the top, right and bottom
            // are cleared.
            valueView.setCompoundDrawablesWithIntrinsicBounds(indicator, null, null, null);
        }
    }
}
