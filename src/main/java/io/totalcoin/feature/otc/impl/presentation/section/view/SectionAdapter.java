/*
 * Shows a row of bank icons from URL strings, with one ImageView per item loaded by Picasso.
 * setBankIcons swaps in a new list and redraws everything, while updateBankIcon replaces a single
 * URL in place and redraws only that item. The adapter keeps the caller's list rather than a copy.
 */
package io.totalcoin.feature.otc.impl.presentation.section.view;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.util.ViewHelper;

import java.util.Collections;
import java.util.List;

public class SectionAdapter extends RecyclerView.Adapter {

    /**
     * updateBankIcon writes into this list, so it must be mutable once it has entries; the
     * presenter passes an ArrayList.
     */
    private List<String> bankIcons;

    public SectionAdapter() {
        // Starts as an empty immutable list so getItemCount is 0 before data arrives; its size of
        // 0 keeps updateBankIcon from calling set on it.
        this.bankIcons = Collections.emptyList();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates BankIconViewHolder.
        bindBankIcon((BankIconViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBankIconHolder(parent, viewType);
    }

    public BankIconViewHolder createBankIconHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_icon_view, parent, false);
        return new BankIconViewHolder(itemView);
    }

    public void bindBankIcon(BankIconViewHolder holder, int position) {
        final String bankIcon = bankIcons.get(position);
        holder.loadIcon(bankIcon);
    }

    @Override
    public int getItemCount() {
        return bankIcons.size();
    }

    public void setBankIcons(List<String> icons) {
        this.bankIcons = icons;
        notifyDataSetChanged();
    }

    public void updateBankIcon(int position, String iconUrl) {
        // Positions beyond the list are ignored, e.g. position 3 with three icons; the presenter
        // picks positions 0 to 3.
        if (position < bankIcons.size()) {
            bankIcons.set(position, iconUrl);
            notifyItemChanged(position);
        }
    }

    static class BankIconViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;

        BankIconViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.bank_icon_image_view);
        }

        void loadIcon(String iconUrl) {
            final Drawable placeholder = ViewHelper.getDrawable(itemView.getContext(), R.drawable.ic_placeholder_coin_vector);
            // A missing placeholder drawable throws at once instead of loading without one.
            if (placeholder == null) {
                throw new IllegalStateException("Required resources not found!");
            }
            // fit() scales the image to the ImageView's size; the placeholder shows while loading
            // and replaces a failed load.
            Picasso.get()
                    .load(iconUrl)
                    .fit()
                    .error(placeholder)
                    .placeholder(placeholder)
                    .into(icon);
        }
    }
}
