/*
 * Shows payment methods as list rows. Each PaymentSystemItem wraps an OtcPaymentMethod. The
 * renderer inflates a PaymentSystemViewHolder for each row. Binding stores the method in the
 * holder, so a tap sends that method and its adapter position to the injected click listener.
 */
package io.totalcoin.feature.otc.impl.presentation.offers.view.paymentsystem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class PaymentSystemAdapter extends ItemRenderer<PaymentSystemAdapter.PaymentSystemItem, PaymentSystemAdapter.PaymentSystemViewHolder> {

    /**
     * Receives row taps. The constructor rejects null, so onItemClick can call it without a check.
     */
    private final ItemClickListener<OtcPaymentMethod> paymentSystems;

    /**
     * The int goes to the base renderer in the same position where the other renderers pass their
     * item's layout id.
     */
    public PaymentSystemAdapter(Context context, int paymentsItem, ItemClickListener<OtcPaymentMethod> paymentsItem1) {
        super(paymentsItem, context );
        this.paymentSystems = ObjectUtils.requireNonNull(paymentsItem1);
    }

    @Override
    public void bindViewHolder(PaymentSystemItem paymentSystemItem, PaymentSystemViewHolder holder, int position) {
        holder.bind(paymentSystemItem);
    }

    @Override
    public PaymentSystemViewHolder createViewHolder(ViewGroup parent) {
        return new PaymentSystemViewHolder(createItemView(parent));
    }

    /**
     * The class is inner, not static, so its holders can reach the adapter's listener and context.
     */
    public class PaymentSystemViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        private OtcPaymentMethod item;

        PaymentSystemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.otc_bank_icon);
            name = itemView.findViewById(R.id.otc_bank_name);
            itemView.setOnClickListener(v -> onItemClick(itemView));
        }

        private void onItemClick(View v) {
            // getAdapterPosition returns -1 when the holder has no current position, for example
            // while its row is being removed. Such taps are dropped instead of being reported with
            // an invalid index.
            int adapterPosition = getAdapterPosition();
            if (-1 < adapterPosition)
                paymentSystems.onItemClick(item, adapterPosition);
        }

        public void bind(PaymentSystemItem item){
            // The payment is stored because holders are recycled, and a click must report the item
            // bound most recently.
            this.item = item.getPayment();
            Drawable placeholder = ContextCompat.getDrawable(getContext(), R.drawable.ic_placeholder_coin_vector);

            // An empty icon string gets the placeholder directly without calling Picasso. getIcon
            // must not return null, or isEmpty throws.
            if (item.getPayment().getIcon().isEmpty()) {
                icon.setImageDrawable(placeholder);
            } else {
                // fit() scales the image to the ImageView's measured size. The placeholder stays
                // visible until loading finishes.
                Picasso.get()
                        .load(item.getPayment().getIcon())
                        .fit()
                        .placeholder(placeholder)
                        .into(icon);
            }
            name.setText(item.getPayment().getName());
        }
    }

    public static class PaymentSystemItem implements RenderableItem {

        /**
         * The layout id also serves as the view type, so every payment row shares one view type.
         */
        public static final int layoutId = R.layout.item_otc_payment_system_view;
        private final OtcPaymentMethod payment;

        public PaymentSystemItem(OtcPaymentMethod payment) {
            this.payment = payment;
        }

        OtcPaymentMethod getPayment(){
            return payment;
        }

        @Override
        public String getTitle() {
            // The title is the payment id as text, so each method gets its own title.
            return String.valueOf(payment.getId());
        }

        @Override
        public int getViewType() {
            return layoutId;
        }
    }
}
