/*
 * Renders OTC deals as list rows showing the side, both amounts, the payment system name, the
 * update time, the status and the counterparty. The renderer creates a DealViewHolder per row with
 * the click and messages listeners. Because the holder is an inner class, it reads the navigator
 * and the context from the enclosing renderer at bind time. Each bind stores the item that both
 * click handlers later pass on together with the holder's adapter position.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.deals.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.DateTime;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;
import io.totalcoin.lib.core.ui.navigation.Navigator;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static io.totalcoin.lib.core.ui.util.Formatters.formatAmount;
import static io.totalcoin.lib.core.ui.util.Formatters.formatAmountRounded;
import static io.totalcoin.lib.core.ui.util.Formatters.formatTime;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * Renders deal list items.
 */
public class DealAdapter extends ItemRenderer<DealAdapter.DealItem, DealAdapter.DealViewHolder> {

    private final ItemClickListener<OtcDeal> clickListener;
    private final ItemClickListener<OtcDeal> messagesListener;
    /**
     * This is not passed to the holder's constructor; DealViewHolder reads it through the
     * enclosing instance in bind.
     */
    private final Navigator filter;

    /**
     * Instantiates a new DealAdapter.
     *
     * @param context       the context
     * @param clickListener the view holder click listener
     */
    public DealAdapter(@NonNull final Context context,
                       @NonNull final ItemClickListener<OtcDeal> clickListener,
                       @NonNull final ItemClickListener<OtcDeal> messagesListener,
                       @NonNull final Navigator filter) {
        super(DealItem.LAYOUT_RES, context);
        this.clickListener = requireNonNull(clickListener);
        this.messagesListener = requireNonNull(messagesListener);
        this.filter = requireNonNull(filter);
    }

    @Override
    public void bindViewHolder(final @NonNull DealItem item,
                               final @NonNull DealViewHolder holder,
                               final int position) {
        holder.bind(item);
    }

    @Override
    public DealViewHolder createViewHolder(final @NonNull ViewGroup parent) {
        return new DealViewHolder(createItemView(parent), clickListener, messagesListener);
    }

    /**
     * Custom {@link RenderableItem} implementation.
     */
    public static class DealItem implements RenderableItem {

        /**
         * Used both to inflate the row and as its view type.
         */
        @LayoutRes
        public static final int LAYOUT_RES = R.layout.list_item_deal;

        private final OtcDeal deal;

        public DealItem(final OtcDeal deal) {
            this.deal = deal;
        }

        @Override
        public String getTitle() {
            return deal.getDealId();
        }

        @Override
        public int getViewType() {
            return LAYOUT_RES;
        }

        public OtcDeal getDeal() {
            return deal;
        }
    }

    /**
     * Custom {@link RecyclerView.ViewHolder} implementation for {@link DealItem}s.
     */
    public class DealViewHolder extends RecyclerView.ViewHolder {

        private final TextView statusView;

        private final TextView typeView;
        private final TextView cryptoView;
        private final TextView fiatView;
        private final TextView bankView;
        private final TextView timeView;
        private final TextView nicknameView;

        private final ImageView messagesIcon;

        /**
         * Written by bind and read by both click handlers.
         */
        private DealItem item;

        DealViewHolder(final View itemView,
                       final ItemClickListener<OtcDeal> clickListener,
                       final ItemClickListener<OtcDeal> messagesListener) {
            super(itemView);

            typeView = itemView.findViewById(R.id.deal_type);
            cryptoView = itemView.findViewById(R.id.deal_crypto);
            fiatView = itemView.findViewById(R.id.deal_fiat);
            bankView = itemView.findViewById(R.id.deal_bank);
            statusView = itemView.findViewById(R.id.deal_status);
            timeView = itemView.findViewById(R.id.deal_time);

            nicknameView = itemView.findViewById(R.id.deal_user_nickname);

            messagesIcon = itemView.findViewById(R.id.deal_messages);

            // The whole row reports deal clicks, while the messages icon has its own listener.
            // Because it has its own click listener, the icon takes its taps itself instead of
            // passing them to the row.
            itemView.setOnClickListener(v -> handleItemClick(clickListener, v));
            messagesIcon.setOnClickListener(v -> handleMessagesClick(messagesListener, v));
        }

        private void handleItemClick(final @NonNull ItemClickListener clickListener,
                                     final @NonNull View view) {
            // Taps while the holder has no valid adapter position (-1) are ignored; the messages
            // handler below uses the same guard.
            final int adapterPosition = getAdapterPosition();
            if (adapterPosition > -1) {
                clickListener.onItemClick(item.getDeal(), adapterPosition);
            }
        }

        private void handleMessagesClick(final @NonNull ItemClickListener messagesListener,
                                         final @NonNull View view) {
            final int adapterPosition = getAdapterPosition();
            if (adapterPosition > -1) {
                messagesListener.onItemClick(item.getDeal(), adapterPosition);
            }
        }

        void bind(final @NonNull DealItem item) {
            this.item = item;

            final OtcDeal deal = item.getDeal();
            // The side is seen from the current user: a respondent on a BUY deal sees BUY, and the
            // initiator of that deal sees SELL.
            final boolean isBuy = resolveDealType(deal).equalsIgnoreCase("BUY");

            // Here the color goes on the type text, and a dispute gets no label or color of its
            // own.
            typeView.setText(isBuy ? R.string.otc_buy : R.string.otc_sell);
            typeView.setTextColor(ContextCompat.getColor(getContext(),
                    isBuy ? R.color.otc_deal_buy : R.color.otc_deal_sell));

            cryptoView.setText(formatAmount(deal.getCoins(), deal.getCryptoCurrency()));
            fiatView.setText(formatAmountRounded(deal.getAmount(), deal.getCurrency()));
            bankView.setText(deal.getPaymentSystem().getName());

            // The update date is wrapped in a Joda DateTime before formatting.
            timeView.setText(formatTime(new DateTime(deal.getUpdateDate())));
            // resolveStatusText and the switch below map statuses the same way, and the switch's
            // setText runs last, so its text is what shows.
            statusView.setText(resolveStatusText(getContext(), deal));

            // Matching is case-sensitive: COMPLETED, REFUSED and CANCELLED get localized strings.
            // Any other value, such as "DISPUTE" or "completed", is shown raw. A null status
            // throws NullPointerException here.
            switch (deal.getStatus()) {
                case "COMPLETED":
                    statusView.setText(R.string.otc_deal_status_completed);
                    break;

                case "REFUSED":
                    statusView.setText(R.string.otc_deal_status_refused);
                    break;

                case "CANCELLED":
                    statusView.setText(R.string.otc_deal_status_cancelled);
                    break;

                default:
                    statusView.setText(deal.getStatus());
            }

            // Shows the other party: the respondent when the current user initiated the deal,
            // otherwise the initiator.
            final String nickname = deal.getInitiator().isCurrentUser() ?
                    deal.getRespondent().getNickname() : deal.getInitiator().getNickname();
            nicknameView.setText(nickname);

            // Set in both directions on every bind, so a recycled row does not keep the icon state
            // of an earlier deal.
            messagesIcon.setVisibility(filter.isSupported(deal.getDealId()) ? VISIBLE : GONE);
        }

        /**
         * Inverts the raw type when the current user is the initiator; anything other than BUY, in
         * any case, counts as SELL.
         */
        @NonNull
        private String resolveDealType(@NonNull final OtcDeal deal) {
            final String type;

            final boolean initiator = deal.getInitiator().isCurrentUser();
            if (initiator) {
                type = deal.getType().equalsIgnoreCase("BUY") ?
                        "SELL" :
                        "BUY";
            } else {
                type = deal.getType().equalsIgnoreCase("BUY") ?
                        "BUY" :
                        "SELL";
            }

            return type;
        }

        /**
         * The same case-sensitive mapping as the switch in bind: known statuses become localized
         * strings and others are returned unchanged.
         */
        @NonNull
        private String resolveStatusText(@NonNull final Context context, @NonNull final OtcDeal deal) {
            final String text;

            switch (deal.getStatus()) {
                case "COMPLETED":
                    text = context.getString(R.string.otc_deal_status_completed);
                    break;

                case "REFUSED":
                    text = context.getString(R.string.otc_deal_status_refused);
                    break;

                case "CANCELLED":
                    text = context.getString(R.string.otc_deal_status_cancelled);
                    break;

                default:
                    text = deal.getStatus();
            }

            return text;
        }

    }

}
