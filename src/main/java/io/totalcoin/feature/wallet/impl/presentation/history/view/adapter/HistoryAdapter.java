/*
 * Renders wallet history transactions into RecyclerView rows. The ItemRenderer base calls
 * createViewHolder and bindViewHolder, which hand off to createHolder and bindRow, and
 * TransactionViewHolder then fills the time, status, amount and type views from a TransactionRow.
 * Each row pairs a HistoryTransaction with the Wallet it is shown for, because the wallet's
 * address decides the sign and its coin code labels the amount. Taps reach the listener with the
 * transaction the holder last bound.
 */
package io.totalcoin.feature.wallet.impl.presentation.history.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.models.HistoryTransaction;
import io.totalcoin.feature.wallet.impl.models.TransactionStatus;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.support.FormatUtils;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class HistoryAdapter extends ItemRenderer {

    /**
     * Receives row taps. The constructor requires it to be non-null, so the click handler never
     * checks it.
     */
    private final ItemClickListener<HistoryTransaction> listener;

    @Override
    public void bindViewHolder(RenderableItem item, RecyclerView.ViewHolder rawHolder, int index) {
        // These casts assume the renderer only gets TransactionRow items and holders it made
        // itself; anything else throws ClassCastException.
        TransactionRow row = (TransactionRow) item;
        TransactionViewHolder holder = (TransactionViewHolder) rawHolder;

        bindRow(row, holder, index);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    public HistoryAdapter(Context context, ItemClickListener<HistoryTransaction> listener, int layoutId) {
        super(layoutId, context);
        this.listener = ObjectUtils.requireNonNull(listener);
    }

    public void bindRow(TransactionRow row, TransactionViewHolder holder, int index) {
        holder.bind(row);
    }

    public TransactionViewHolder createHolder(ViewGroup parent) {
        return new TransactionViewHolder(createItemView(parent));
    }

    /**
     * Implementation of ViewHolder for Transaction.
     */
    class TransactionViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView statusView;
        private TextView amountView;
        private TextView typeView;
        private HistoryTransaction transaction;

        TransactionViewHolder(View v) {
            super(v);
            timeView = v.findViewById(R.id.history_transaction_time);
            statusView = v.findViewById(R.id.history_transaction_status);
            amountView = v.findViewById(R.id.history_transaction_amount);
            typeView = v.findViewById(R.id.history_transaction_type);
            // Each holder gets one listener for its whole life. The clicked transaction is read at
            // tap time from the field that bind last set, so a recycled holder reports its current
            // row.
            itemView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View view) {
            int pos = getAdapterPosition();
            // getAdapterPosition returns -1 when the holder is removed or not yet laid out, so
            // such taps are dropped.
            if (pos > -1) {
                listener.onItemClick(transaction, pos);
            }
        }

        void bind(TransactionRow row) {
            transaction = row.getTransaction();
            Wallet wallet = row.getWallet();
            // A row counts as incoming when the order type is 30 or when it was sent to this
            // wallet's own address. For example, a to-address equal to the wallet address gives
            // "+", and anything else gives "-".
            String sign = (transaction.getOrderType() == 30 || wallet.getAddress().equals(transaction.getToAddress())) ? "+" : "-";
            String strTime = Formatters.formatTimeOfDay(getContext(), transaction.getCreatedAt());
            timeView.setText(strTime);

            TransactionStatus transactionStatus = TransactionStatus.fromCode(transaction.getOrderStatus());
            // The colour from the status is set first; the received case below overrides it with
            // green.
            int color = ContextCompat.getColor(getContext(), transactionStatus.getColorRes());
            statusView.setTextColor(color);

            if (transactionStatus == TransactionStatus.COMPLETED) {
                if (sign.equals("+")) {
                    statusView.setText(R.string.transaction_status_received);
                    statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.corp_green));
                } else {
                    statusView.setText(R.string.transaction_status_sent);
                }
            } else {
                statusView.setText(transactionStatus.getLabelRes());
            }

            // For order type 35, the status text already chosen above is wrapped with the exchange
            // label through a format string, so this step must run after the status text is set.
            if (transaction.getOrderType() == 35) {
                String status = statusView.getText().toString();
                String exchange = getContext().getString(R.string.transaction_status_exchange);
                statusView.setText(getContext().getString(R.string.transaction_status_exchange_mask, status, exchange));
            }

            // Joins the formatted total and the wallet's coin code with a space.
            String amount = FormatUtils.joinWithSpace(FormatUtils.formatCoin(transaction.getTotal()), wallet.getCoinCode());
            amountView.setText(amount);

            // Pending rows hide the type label. Otherwise an empty transaction number marks the
            // row as internal, and any other number marks it as external.
            if (transactionStatus == TransactionStatus.PENDING) {
                typeView.setVisibility(View.GONE);
            } else {
                typeView.setVisibility(View.VISIBLE);
                typeView.setText(transaction.getTransactionNumber().isEmpty() ? R.string.history_internal : R.string.history_external);
            }
        }
    }

    /**
     * Identifies that the row represents an Transaction.
     */
    public static class TransactionRow implements RenderableItem {
        /**
         * Also serves as the view type returned by getViewType, which ties rows to this layout.
         */
        public static final int LAYOUT_ID = R.layout.history_transaction_row;

        private HistoryTransaction transaction;
        private final Wallet wallet;

        public TransactionRow(HistoryTransaction transaction, Wallet wallet) {
            this.transaction = transaction;
            this.wallet = wallet;
        }

        public Wallet getWallet() {
            return wallet;
        }

        @Override
        public String getTitle() {
            // The transaction id serves as the row title.
            return transaction.getId();
        }

        @Override
        public int getViewType() {
            return LAYOUT_ID;
        }

        HistoryTransaction getTransaction() {
            return transaction;
        }
    }
}
