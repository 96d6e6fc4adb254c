/*
 * Turns active OTC deals into list rows. The renderer supplies the layout, builds one
 * ActiveDealViewHolder per row with the listeners and navigator it was given, and hands binding to
 * that holder. Each holder looks up its views once, wires the details area to the deal listener
 * and three message views to the messages listener. On every bind it fills the texts, tints the
 * header, loads the payment icon, and shows the message views only when the navigator supports the
 * deal id. Clicks read the item stored by the last bind, so bind must run before a click can be
 * handled.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.deals.view.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;
import io.totalcoin.lib.core.ui.navigation.Navigator;

import java.util.Arrays;
import java.util.List;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static io.totalcoin.lib.core.ui.util.Formatters.formatAmount;
import static io.totalcoin.lib.core.ui.util.Formatters.formatAmountRounded;
import static io.totalcoin.lib.core.ui.util.ViewUtils.forEachView;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * Renders active deal list items.
 */
public class ActiveDealAdapter extends ItemRenderer<ActiveDealAdapter.ActiveDealItem, ActiveDealAdapter.ActiveDealViewHolder> {

    /**
     * The two listeners and the navigator are kept only to hand to each new holder in
     * createViewHolder. requireNonNull in the constructor makes a null fail at construction rather
     * than at the first click or bind.
     */
    private final ItemClickListener<OtcDeal> clickListener;
    private final ItemClickListener<OtcDeal> messagesListener;
    private final Navigator unreadFilter;

    /**
     * Instantiates a new ActiveDealAdapter adapter.
     *
     * @param context the context
     */
    public ActiveDealAdapter(@NonNull final Context context,
                             @NonNull final ItemClickListener<OtcDeal> clickListener,
                             @NonNull final ItemClickListener<OtcDeal> messagesListener,
                             @NonNull final Navigator filter) {
        super(ActiveDealItem.LAYOUT_RES, context);

        this.clickListener = requireNonNull(clickListener);
        this.messagesListener = requireNonNull(messagesListener);
        this.unreadFilter = requireNonNull(filter);
    }

    @Override
    public void bindViewHolder(final @NonNull ActiveDealItem item,
                               final @NonNull ActiveDealViewHolder holder,
                               final int position) {
        holder.bind(item);
    }

    @Override
    public ActiveDealViewHolder createViewHolder(final @NonNull ViewGroup parent) {
        return new ActiveDealViewHolder(createItemView(parent), clickListener, messagesListener, unreadFilter);
    }

    /**
     * Custom {@link RenderableItem} implementation.
     */
    public static class ActiveDealItem implements RenderableItem {

        /**
         * The same id is both the layout that is inflated and the view type, so every
         * ActiveDealItem maps to this one holder type.
         */
        @LayoutRes
        public static final int LAYOUT_RES = R.layout.list_item_deal_active;

        private final OtcDeal deal;

        public ActiveDealItem(final OtcDeal deal) {
            this.deal = deal;
        }

        /**
         * The deal id serves as the item's title.
         */
        @Override
        public String getTitle() {
            return deal.getDealId();
        }

        @Override
        public int getViewType() {
            return LAYOUT_RES;
        }

        /**
         * Gets active deal.
         *
         * @return the active deal
         */
        public OtcDeal getDeal() {
            return deal;
        }

    }

    /**
     * Custom {@link RecyclerView.ViewHolder} implementation for {@link ActiveDealItem}s.
     */
    public class ActiveDealViewHolder extends RecyclerView.ViewHolder {

        private final TextView typeView;
        private final TextView cryptoView;
        private final TextView fiatView;

        private final TextView paymentNameView;
        private final ImageView paymentIconView;
        private final TextView nicknameView;

        private final LinearLayout header;

        /**
         * The three message views act as one group: they share a click handler, and bind shows or
         * hides them together.
         */
        private final List<View> messageViews;
        private final Navigator filter;

        /**
         * Set on each bind and read by the click handlers, so a recycled holder reports clicks for
         * the deal it was bound to last.
         */
        private ActiveDealItem item;

        ActiveDealViewHolder(final @NonNull View itemView,
                             final @NonNull ItemClickListener<OtcDeal> clickListener,
                             final @NonNull ItemClickListener<OtcDeal> messagesListener,
                             final @NonNull Navigator filter) {
            super(itemView);

            this.filter = requireNonNull(filter);

            header = itemView.findViewById(R.id.deal_active_header);

            typeView = itemView.findViewById(R.id.deal_type);
            cryptoView = itemView.findViewById(R.id.deal_crypto);
            fiatView = itemView.findViewById(R.id.deal_fiat);

            final TextView detailsView = itemView.findViewById(R.id.deal_active_details);

            nicknameView = itemView.findViewById(R.id.deal_user_nickname);
            paymentNameView = itemView.findViewById(R.id.deal_payment_name);
            paymentIconView = itemView.findViewById(R.id.deal_payment_icon);

            messageViews = Arrays.asList(
                    itemView.findViewById(R.id.deal_active_messages),
                    itemView.findViewById(R.id.deal_active_messages_text),
                    itemView.findViewById(R.id.deal_active_messages_view)
            );

            // Only the details view reports deal clicks, not the whole row.
            detailsView.setOnClickListener(v -> handleDealClick(clickListener, v));

            forEachView(messageViews, (v) -> attachMessagesClick(messagesListener, v));
        }

        private void handleDealClick(final @NonNull ItemClickListener clickListener, final @NonNull View view) {
            // getAdapterPosition returns NO_POSITION (-1) while the holder has no settled
            // position, for example during a removal, so such clicks are dropped.
            final int adapterPosition = getAdapterPosition();
            if (adapterPosition > -1) {
                clickListener.onItemClick(item.getDeal(), adapterPosition);
            }
        }

        private void attachMessagesClick(final @NonNull ItemClickListener listener, final @NonNull View view) {
            view.setOnClickListener(v -> handleMessageClick(listener, v));
        }

        /**
         * This uses the same -1 guard as the deal click; the messages listener receives the same
         * deal and position.
         */
        private void handleMessageClick(final @NonNull ItemClickListener listener, final @NonNull View view) {
            final int adapterPosition = getAdapterPosition();
            if (adapterPosition > -1) {
                listener.onItemClick(item.getDeal(), adapterPosition);
            }
        }

        void bind(final @NonNull ActiveDealItem item) {
            this.item = item;

            final OtcDeal deal = item.getDeal();
            // isBuy reflects the current user's side, not the raw deal type; see resolveDealType.
            final boolean isBuy = resolveDealType(deal).equalsIgnoreCase("BUY");

            // A DISPUTE status, matched in any case, takes precedence over the side. For example,
            // a disputed buy deal shows the dispute label; any other status shows buy or sell.
            typeView.setText(deal.getStatus().equalsIgnoreCase("DISPUTE") ? R.string.otc_dispute :
                    isBuy ? R.string.otc_buy : R.string.otc_sell);

            // mutate() gives this header its own drawable state, so recoloring it does not tint
            // other rows that share the same background. The cast assumes the header's background
            // is a GradientDrawable and throws ClassCastException otherwise.
            GradientDrawable drawable = (GradientDrawable) header.getBackground().mutate();
            // The color choice follows the same precedence as the label: dispute first, then buy
            // or sell.
            drawable.setColor(ContextCompat.getColor(getContext(), deal.getStatus().equalsIgnoreCase("DISPUTE") ?
                    R.color.otc_deal_dispute : isBuy ? R.color.otc_deal_buy : R.color.otc_deal_sell));

            cryptoView.setText(formatAmount(deal.getCoins(), deal.getCryptoCurrency()));
            fiatView.setText(formatAmountRounded(deal.getAmount(), deal.getCurrency()));

            // Shows the counterparty: the respondent's nickname when the current user initiated
            // the deal, otherwise the initiator's.
            final String nickname = deal.getInitiator().isCurrentUser() ?
                    deal.getRespondent().getNickname() : deal.getInitiator().getNickname();
            nicknameView.setText(nickname);

            paymentNameView.setText(deal.getPaymentSystem().getName());

            // The placeholder is used for an empty icon and as Picasso's placeholder and error
            // image, so a missing resource fails the bind with IllegalStateException.
            final Drawable placeholder = ContextCompat.getDrawable(getContext(), R.drawable.ic_placeholder_coin_vector);
            if (placeholder == null) {
                throw new IllegalStateException("Required resources not found!");
            }

            // An empty icon string skips the network load. Otherwise Picasso fits the image to the
            // view and falls back to the placeholder on error. Both branches set the image, so a
            // recycled row does not keep an earlier deal's icon.
            if (deal.getPaymentSystem().getIcon().isEmpty()) {
                paymentIconView.setImageDrawable(placeholder);
            } else {
                Picasso.get()
                        .load(deal.getPaymentSystem().getIcon())
                        .fit()
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(paymentIconView);
            }

            // Visibility is set in both directions on every bind, so a recycled row cannot keep
            // message views from a previous deal.
            final boolean isSupported = filter.isSupported(deal.getDealId());
            forEachView(messageViews, (v) -> setVisibleIf(isSupported, v));
        }

        private void setVisibleIf(final boolean visible, final @NonNull View view) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }

        /**
         * Returns the side from the current user's point of view; the deal type is inverted when
         * the user is the initiator. Example: type "buy" with the user as initiator gives SELL,
         * and the same deal seen by the respondent gives BUY. Any type other than BUY, in any
         * case, is treated as SELL.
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
    }

}
