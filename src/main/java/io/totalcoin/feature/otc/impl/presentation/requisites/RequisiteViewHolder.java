/*
 * Holds one requisite row's view binding. bind() stores the card and fills the icon, the name and
 * currency label and the requisites text. The delete button sends the last bound card to the
 * listener.
 */
package io.totalcoin.feature.otc.impl.presentation.requisites;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.binding.ListItemRequisitesBinding;
import io.totalcoin.lib.core.base.data.pojo.Card;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

class RequisiteViewHolder extends RecyclerView.ViewHolder {

    private final ListItemRequisitesBinding binding;
    private final RequisiteDeleteListener listener;

    /**
     * Null until bind() is first called, then replaced each time the recycled holder is bound
     * again.
     */
    private Card requisite;

    RequisiteViewHolder(ListItemRequisitesBinding binding, RequisiteDeleteListener listener) {
        super(binding.getRoot());
        this.binding = binding;
        this.listener = requireNonNull(listener);
        // The click handler is set only once. It reads the current requisite field, so it always
        // follows the latest bind.
        binding.removeRequisitesButton.setOnClickListener(this::onDeleteClicked);
    }

    private void onDeleteClicked(View view) {
        listener.onDeleteClick(requisite);
    }

    public void bind(Card data) {
        requisite = requireNonNull(data);
        Context context = itemView.getContext();
        Drawable placeholder = ContextCompat.getDrawable(context, R.drawable.ic_placeholder_coin_vector);

        // An empty icon string shows the placeholder without a network load. A non-empty one is
        // loaded by Picasso and fitted to the image view.
        if (data.getBankPaymentSystem().getIcon().isEmpty()) {
            binding.paymentMethodImageView.setImageDrawable(placeholder);
        } else {
            Picasso.get()
                    .load(data.getBankPaymentSystem().getIcon())
                    .fit()
                    .placeholder(placeholder)
                    .into(binding.paymentMethodImageView);
        }
        // The template is filled with the payment system's name and its currency id, in that
        // order.
        binding.paymentMethodNameTextView.setText(context.getString(R.string.otc_bank_name_template, data.getBankPaymentSystem().getName(), data.getBankPaymentSystem().getCurrencyId()));
        binding.paymentMethodNumberTextView.setText(data.getRequisites());
    }
}
