/*
 * Renders one card per Wallet. WalletCardItem wraps the wallet, and bindViewHolder hands it to
 * WalletCardViewHolder.bind. bind fills the coin name, icon, crypto balance, fiat balance and the
 * amount locked in deals, and it also remembers the wallet for clicks. A debounced click on the
 * row reports that remembered wallet to the shared WalletListener through onWalletSelected. Icons
 * are loaded with Picasso, with a coin placeholder shown both while loading and on failure.
 */
package io.totalcoin.feature.wallet.impl.presentation.main.view.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.presentation.main.view.support.WalletListener;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.support.FormatUtils;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.listener.DebouncedClickListener;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

public class WalletCardAdapter extends ItemRenderer<WalletCardAdapter.WalletCardItem, WalletCardAdapter.WalletCardViewHolder> {

    private final WalletListener presenter;

    WalletCardAdapter(Context context, WalletListener presenter) {
        super(WalletCardItem.layoutId, context);
        this.presenter = ObjectUtils.requireNonNull(presenter);
    }

    @Override
    public WalletCardViewHolder createViewHolder(ViewGroup parent) {
        return new WalletCardViewHolder(createItemView(parent));
    }

    @Override
    public void bindViewHolder(WalletCardItem item, WalletCardViewHolder viewHolder, int position) {
        viewHolder.bind(item.getWallet());
    }

    public static class WalletCardItem implements RenderableItem {

        public static final int layoutId = R.layout.list_item_wallet_card;

        private final Wallet wallet;

        WalletCardItem(Wallet wallet) {
            // Both getTitle and bind call methods on this wallet, so the item needs a non-null
            // wallet.
            this.wallet = wallet;
        }

        public Wallet getWallet() {
            return wallet;
        }

        @Override
        public String getTitle() {
            // The wallet guid serves as the title, giving each card a value tied to its own
            // wallet.
            return wallet.getGuid();
        }

        @Override
        public int getViewType() {
            return layoutId;
        }
    }

    class WalletCardViewHolder extends RecyclerView.ViewHolder {

        private TextView walletNameTextView;
        private ImageView walletIconImageView;
        private TextView walletBalanceTextView;
        private TextView walletBalanceFiatTextView;
        /**
         * Set in bind and read on click, so a recycled holder reports the wallet it currently
         * shows rather than the one it was created for.
         */
        private Wallet wallet;
        private TextView blockedFundsTextView;

        WalletCardViewHolder(View view) {
            super(view);
            walletNameTextView = view.findViewById(R.id.wallet_name_text_view);
            walletIconImageView = view.findViewById(R.id.wallet_icon_image_view);
            walletBalanceTextView = view.findViewById(R.id.wallet_balance_text_view);
            walletBalanceFiatTextView = view.findViewById(R.id.wallet_balance_fiat_text_view);
            blockedFundsTextView = view.findViewById(R.id.blocked_funds_text_view);

            itemView.setOnClickListener(new DebouncedClickListener(this::onItemClicked, () -> true));
        }

        private void onItemClicked(View view) {
            // A position of -1 means the holder has no adapter position, so the click is ignored
            // instead of sending a wallet that may be stale.
            if (getAdapterPosition() > -1) {
                presenter.onWalletSelected(wallet);
            }
        }

        void bind(Wallet wallet) {
            this.wallet = wallet;
            loadIcon(walletIconImageView, Formatters.buildCurrencyIconUrl(wallet.getCoinCode()));
            walletNameTextView.setText(wallet.getCoinName());

            walletBalanceTextView.setText(NumberFormatter.formatCoin(wallet.getBalance(), wallet.getCoinCode()));

            // The available fiat balance is rounded to two decimals, so 12.345 becomes 12.34
            // before formatting, and the fiat code is then appended after a space.
            walletBalanceFiatTextView.setText(FormatUtils.joinWithSpace(
                    formatBalance(wallet.getCurrencyAvailableBalance()),
                    wallet.getFiatCode()));

            // The locked crypto balance is formatted together with the coin code and inserted into
            // the blocked-in-deals string template.
            blockedFundsTextView.setText(getContext().getString(
                    R.string.wallet_blocked_in_deals_template,
                    Formatters.formatAmount(wallet.getCryptoLockedBalance(), wallet.getCoinCode())));
        }

        private void loadIcon(ImageView imageView, String iconUrl) {
            // fit() sizes the image to the ImageView's bounds, and the same placeholder drawable
            // is used for both the pending load and an error.
            Picasso.get()
                    .load(iconUrl)
                    .fit()
                    .placeholder(ViewHelper.getDrawable(imageView.getContext(),
                            R.drawable.ic_placeholder_coin_vector))
                    .error(ViewHelper.getDrawable(imageView.getContext(),
                            R.drawable.ic_placeholder_coin_vector))
                    .into(imageView);
        }

        private String formatBalance(BigDecimal balance) {
            return FormatUtils.formatDecimal(scaleToTwoDecimals(balance), 2, 2);
        }

        private BigDecimal scaleToTwoDecimals(BigDecimal decimal) {
            // ROUND_HALF_DOWN rounds an exact half toward zero, so 1.005 becomes 1.00 while 1.006
            // becomes 1.01. A null balance throws here.
            return decimal.setScale(2, BigDecimal.ROUND_HALF_DOWN);
        }
    }
}
