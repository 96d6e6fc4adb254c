/*
 * Binds one order row in the history list and reports taps on it. ButterKnife fills the annotated
 * views and colors when the holder is built. bind stores the order and writes its time, its amount
 * with currency, and a type label with a color. onClick sends the stored order and its adapter
 * position to the listener.
 */
package io.totalcoin.feature.coin.impl.presentation.history.view.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import io.totalcoin.feature.coin.impl.R;
import io.totalcoin.feature.coin.impl.models.OrderItem;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;
import io.totalcoin.lib.core.ui.util.Formatters;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * These fields stay package-visible because the binding class in this package assigns them
     * directly.
     */
    @BindView(R.id.time_text_view)
    TextView mTimeTextView;
    @BindView(R.id.type_text_view)
    TextView mTypeTextView;
    @BindView(R.id.value_text_view)
    TextView mValueTextView;
    @BindColor(R.color.order_status_completed)
    int mCompletedColor;
    @BindColor(R.color.order_status_rejected)
    int mRejectedColor;
    private final ItemClickListener<OrderItem> listener;
    private OrderItem orderItem;

    OrderViewHolder(View itemView, ItemClickListener<OrderItem> onOrderItemClickListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        listener = requireNonNull(onOrderItemClickListener);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition gives -1 (RecyclerView.NO_POSITION) while the holder has no adapter
        // position, and orderItem stays null until the first bind, so such taps are ignored.
        int position = getAdapterPosition();
        if (position > -1 && orderItem != null) {
            listener.onItemClick(orderItem, position);
        }
    }

    void bind(OrderItem orderItem, String orderCurrency) {
        // Kept so that onClick can hand this same order to the listener.
        this.orderItem = orderItem;
        mTimeTextView.setText(Formatters.formatTime(orderItem.getCreatedAt()));
        mValueTextView.setText(Formatters.formatAmount(orderItem.getAmount(), orderCurrency));
        // status 20 is shown as a canceled order
        if (orderItem.getOrderStatus() == 20) {
            mTypeTextView.setText(R.string.order_type_canceled);
            mTypeTextView.setTextColor(mRejectedColor);
        } else {
            // type 2 is shown as bought, any other type as sold
            mTypeTextView.setText(orderItem.getOrderType() == 2
                    ? R.string.order_type_bought
                    : R.string.order_type_sold);
            mTypeTextView.setTextColor(orderItem.getOrderType() == 2
                    ? mCompletedColor
                    : mRejectedColor);
        }
    }
}
