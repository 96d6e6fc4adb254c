/*
 * Binds one wallet into a draggable row: the coin name goes to the text view, and the coin icon is
 * loaded from a URL built from the coin code.
 */
package io.totalcoin.feature.wallet.impl.presentation.walletsettings.adapter;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.databinding.DraggableWalletItemBinding;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.ui.util.Formatters;

class WalletViewHolder extends RecyclerView.ViewHolder {
    private final DraggableWalletItemBinding binding;

    WalletViewHolder(DraggableWalletItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bind(@NonNull Wallet wallet) {
        // Picasso shows the placeholder while the icon loads. fit() scales the image to the
        // ImageView's measured size, so the load waits for layout.
        Drawable defaultPlaceholder = ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_placeholder_coin_vector);
        String currencyIconUrl = Formatters.buildCurrencyIconUrl(wallet.getCoinCode());

        Picasso.get()
            .load(currencyIconUrl)
            .fit()
            .placeholder(defaultPlaceholder)
            .into(binding.logoImage);

        binding.cryptoNameText.setText(wallet.getCoinName());
    }
}
