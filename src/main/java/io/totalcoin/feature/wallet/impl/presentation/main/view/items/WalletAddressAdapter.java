/*
 * Renders the row that shows the selected wallet's receive address. With a null wallet the row
 * switches to an add-wallet prompt instead. Taps on the address or the tag send that string to
 * WalletListener.onCurrencySelected, which the dashboard copies to the clipboard. XRP addresses
 * are split into the address and a destination tag, and ETH wallets get an extra warning line.
 */
package io.totalcoin.feature.wallet.impl.presentation.main.view.items;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.presentation.main.view.support.WalletListener;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.util.ViewAnimations;

public class WalletAddressAdapter extends ItemRenderer {

    private final WalletListener listener;

    @Override
    public void bindViewHolder(RenderableItem item, RecyclerView.ViewHolder viewHolder, int position) {
        bindAddress((AddressItem) item, (AddressHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return createAddressHolder(parent);
    }

    public WalletAddressAdapter(Context context, WalletListener listener) {
        super(AddressItem.layoutRes, context);

        // The listener must be non-null, because both click handlers call it.
        this.listener = requireNonNull(listener);
    }

    public void bindAddress(AddressItem item, AddressHolder holder, int position) {
        // An AddressItem built with a null wallet passes null here, which selects the add-wallet
        // prompt in bind.
        holder.bind(item.getWallet());
    }

    public AddressHolder createAddressHolder(ViewGroup parent) {
        return new AddressHolder(createItemView(parent));
    }

    class AddressHolder extends RecyclerView.ViewHolder {

        private TextView titleTextView;
        private TextView valueTextView;
        private TextView warningTextView;
        private TextView tagValueTextView;
        private TextView addWalletTextView;
        private TextView addWalletDescriptionTextView;
        private View addressLayout;
        private View tagLayout;

        private String addressValue;
        private String tagValue;

        AddressHolder(View itemView) {
            super(itemView);

            titleTextView = itemView.findViewById(R.id.wallet_address_title_text_view);
            valueTextView = itemView.findViewById(R.id.wallet_address_value_text_view);
            warningTextView = itemView.findViewById(R.id.eth_warning_text_view);
            tagValueTextView = itemView.findViewById(R.id.wallet_tag_value_text_view);
            addWalletTextView = itemView.findViewById(R.id.add_wallet_text_view);
            addWalletDescriptionTextView = itemView.findViewById(R.id.add_wallet_description_text_view);
            addressLayout = itemView.findViewById(R.id.wallet_address_layout);
            tagLayout = itemView.findViewById(R.id.wallet_tag_layout);

            // The click targets are the address and tag layouts, not the whole row, so taps on the
            // prompt text do nothing.
            addressLayout.setOnClickListener(this::onAddressClick);
            tagLayout.setOnClickListener(this::onTagClick);
        }

        private void onAddressClick(View v) {
            // Clicks are ignored while the holder has no adapter position (-1). The values sent
            // are the ones stored by the last bind.
            if (getAdapterPosition() > -1) {
                listener.onCurrencySelected(addressValue);
            }
        }

        private void onTagClick(View v) {
            if (getAdapterPosition() > -1) {
                listener.onCurrencySelected(tagValue);
            }
        }

        void bind(Wallet wallet) {
            if( wallet == null ){
                // INVISIBLE keeps the address's space, so the row height does not jump when it
                // switches between prompt and address; the tag is fully removed.
                addressLayout.setVisibility(View.INVISIBLE);
                tagLayout.setVisibility(View.GONE);
                ViewAnimations.show(addWalletTextView);
                ViewAnimations.show(addWalletDescriptionTextView);
            } else{
                ViewAnimations.show(addressLayout);
                addWalletTextView.setVisibility(View.INVISIBLE);
                addWalletDescriptionTextView.setVisibility(View.GONE);

                if (isXrp(wallet)) {
                    // The split uses the regex \?dt= with the question mark escaped. For example,
                    // "rAbc?dt=123" gives address "rAbc" and tag "123".
                    String[] addressParams = wallet.getAddress().split("\\?dt=");
                    addressValue = addressParams[0];
                    // With no "?dt=" part the split has one element, so tagValue is null. The tag
                    // layout is still shown, with empty text.
                    tagValue = addressParams.length > 1 ? addressParams[1] : null;
                    tagLayout.setVisibility(View.VISIBLE);
                } else {
                    addressValue = wallet.getAddress();
                    tagLayout.setVisibility(View.GONE);
                }
                if (isEth(wallet)) {
                    warningTextView.setVisibility(View.VISIBLE);
                } else {
                    warningTextView.setVisibility(View.GONE);
                }
                // The title fills the coin code into the wallet_your_wallet_address_mask string,
                // and the value line shows only the address part.
                titleTextView.setText(itemView.getContext().getString(R.string.wallet_your_wallet_address_mask, wallet.getCoinCode()));
                valueTextView.setText(addressValue);
                tagValueTextView.setText(tagValue);
            }
        }
    }

    private boolean isXrp(Wallet wallet) {
        return wallet.getCoinCode().equalsIgnoreCase("XRP");
    }

    private boolean isEth(Wallet wallet) {
        return wallet.getCoinCode().equalsIgnoreCase("ETH");
    }

    public static class AddressItem implements RenderableItem {

        public static final int layoutRes = R.layout.list_item_wallet_address;
        private final Wallet wallet;

        public AddressItem(Wallet wallet) {
            this.wallet = wallet;
        }

        public Wallet getWallet() {
            return wallet;
        }

        @Override
        public String getTitle() {
            // A wallet's guid is its title. The prompt row uses a fixed title, so all null-wallet
            // items share one.
            return wallet == null ? "list_item_wallet_address" : wallet.getGuid();
        }

        @Override
        public int getViewType() {
            return layoutRes;
        }
    }
}
