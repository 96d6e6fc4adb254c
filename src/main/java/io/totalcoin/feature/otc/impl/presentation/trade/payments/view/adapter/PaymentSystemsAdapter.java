/*
 * Renders payment-method rows in a RendererAdapter list. Each PaymentSystemItem holds one
 * OtcPaymentMethod and a crypto label. The view holder binds the icon, the name and a best-price
 * line. It forwards each row tap to the click listener with the method and its position. The
 * crypto string given to the renderer decides which of the method's two best prices appears.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.payments.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.base.support.ComparableDecimal;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;

import java.math.BigDecimal;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class PaymentSystemsAdapter extends ItemRenderer<PaymentSystemsAdapter.PaymentSystemItem, PaymentSystemsAdapter.PaymentSystemViewHolder> {
    private final ItemClickListener<OtcPaymentMethod> itemClickListener;
    private final String crypto;

    public PaymentSystemsAdapter(Context context, ItemClickListener<OtcPaymentMethod> itemClickListener, String crypto) {
        super(PaymentSystemItem.LAYOUT_RES, context);

        this.itemClickListener = requireNonNull(itemClickListener);
        this.crypto = requireNonNull(crypto);
    }

    @Override
    public void bindViewHolder(PaymentSystemItem item, PaymentSystemViewHolder holder, int position) {
        holder.bind(item);
    }

    @Override
    public PaymentSystemViewHolder createViewHolder(ViewGroup parent) {
        // Rows are inflated from PaymentSystemItem.LAYOUT_RES, which the constructor hands to the
        // base class.
        return new PaymentSystemViewHolder(createItemView(parent));
    }

    public class PaymentSystemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView bestPrice;

        private OtcPaymentMethod item;

        PaymentSystemViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.otc_bank_icon);
            name = (TextView) itemView.findViewById(R.id.otc_bank_name);
            bestPrice = (TextView) itemView.findViewById(R.id.otc_best_price);

            itemView.setOnClickListener(this::onItemClicked);
        }

        /**
         * getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the row is being removed
         * or is not yet laid out, so such taps are dropped.
         */
        private void onItemClicked(View view) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition > -1) {
                itemClickListener.onItemClick(item, adapterPosition);
            }
        }

        public void bind(PaymentSystemItem paymentSystemItem) {
            item = paymentSystemItem.getPaymentSystem();

            // The placeholder is resolved on every bind. A missing drawable fails fast with
            // IllegalStateException.
            Drawable placeholder = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.ic_placeholder_coin_vector);
            if (placeholder == null) {
                throw new IllegalStateException("Required resources not found!");
            }

            // Picasso rejects an empty path, so an empty icon URL shows the placeholder directly.
            // Otherwise the image is scaled to fit, and the placeholder covers both loading and
            // failure.
            if (item.getIcon().isEmpty()) {
                icon.setImageDrawable(placeholder);
            } else {
                Picasso.get()
                        .load(item.getIcon())
                        .fit()
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(icon);
            }

            name.setText(item.getName());

            // With crypto equal to "BUY" the sell-side price is shown. Any other value shows the
            // buy-side price.
            BigDecimal bestPriceNumber;
            if ("BUY".equals(crypto)) {
                bestPriceNumber = item.getBestPriceSell();
            } else {
                bestPriceNumber = item.getBestPriceBuy();
            }

            String bestPriceText;
            // Only a positive price is shown, formatted as fiat in the method's currency next to
            // the item's crypto. A price of 0 or below gives the no-best-price text.
            if (ComparableDecimal.of(bestPriceNumber).isGreaterThan(BigDecimal.ZERO)) {
                bestPriceText = itemView
                        .getContext()
                        .getString(
                                R.string.otc_offers_best_price_mask,
                                NumberFormatter.formatFiat(bestPriceNumber, item.getCurrencyId()),
                                paymentSystemItem.getCrypto()
                        );
            } else {
                bestPriceText = itemView.getContext().getString(R.string.otc_offers_no_best_price);
            }

            bestPrice.setText(bestPriceText);
        }
    }


    /**
     * List item for one payment method. The method is required, but crypto may be null.
     */
    public static class PaymentSystemItem implements RenderableItem {
        public static final int LAYOUT_RES = R.layout.item_view_payment_system;

        private final OtcPaymentMethod paymentSystem;
        private final String crypto;

        public PaymentSystemItem(OtcPaymentMethod paymentSystem, String crypto) {
            this.paymentSystem = requireNonNull(paymentSystem);
            this.crypto = crypto;
        }

        OtcPaymentMethod getPaymentSystem() {
            return paymentSystem;
        }

        String getCrypto() {
            return crypto;
        }

        /**
         * The method id, as text, serves as the item's title.
         */
        @Override
        public String getTitle() {
            return String.valueOf(paymentSystem.getId());
        }

        /**
         * The layout resource id doubles as the view type.
         */
        @Override
        public int getViewType() {
            return LAYOUT_RES;
        }
    }
}
