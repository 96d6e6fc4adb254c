/*
 * Renders one payment-method row in the bank list and reports clicks on it. bind keeps the method
 * it was given in a field and fills the icon and name views. The row's click handler later reports
 * that stored method, together with the holder's current adapter position, to the listener passed
 * in at construction. So bind must have run before a click can report a real item.
 */
package io.totalcoin.feature.otc.impl.presentation.requisitesbanks;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.binding.ListItemBankBinding;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;
import io.totalcoin.lib.core.utils.ObjectUtils;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

class BankViewHolder extends RecyclerView.ViewHolder {

    private final ListItemBankBinding binding;
    private final ItemClickListener<OtcPaymentMethod> clickListener;

    private OtcPaymentMethod bank;

    BankViewHolder(ListItemBankBinding binding, ItemClickListener<OtcPaymentMethod> clickListener) {
        super(binding.getRoot());
        this.binding = binding;
        this.clickListener = ObjectUtils.requireNonNull(clickListener);
        itemView.setOnClickListener(this::handleClick);
    }

    private void handleClick(View ignored) {
        // getAdapterPosition returns -1 while the holder has no position in the adapter, for
        // example while its item is being removed, so such clicks are dropped instead of reporting
        // a stale index.
        final int index = getAdapterPosition();
        if (index > -1) {
            clickListener.onItemClick(bank, index);
        }
    }

    public void bind(OtcPaymentMethod bank) {
        this.bank = requireNonNull(bank);
        final Drawable placeholder = ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_placeholder_coin_vector);
        // An empty icon string skips the network load and shows the placeholder coin drawable
        // directly.
        if (bank.getIcon().isEmpty()) {
            binding.otcBankIcon.setImageDrawable(placeholder);
        } else {
            // fit() scales the image to the ImageView's laid-out size, and the same placeholder
            // shows until the download finishes or if it fails to produce an image.
            Picasso.get()
                    .load(bank.getIcon())
                    .fit()
                    .placeholder(placeholder)
                    .into(binding.otcBankIcon);
        }
        binding.otcBankName.setText(bank.getName());
    }
}
