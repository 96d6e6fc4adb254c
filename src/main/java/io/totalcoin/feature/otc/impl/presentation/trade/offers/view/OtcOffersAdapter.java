/*
 * Turns OtcOffer objects into list rows for RendererAdapter. OfferItem wraps one offer, reports
 * the row layout as its view type and the offer id as its title. The renderer inflates the row
 * binding into an OfferViewHolder, whose bind fills the price, limits, trader name, deal
 * statistics, status and response time, and whose click handler sends the bound offer and its
 * adapter position to the listener. Deal statistics are recomputed from the user's counters on
 * every bind.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.offers.view;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.binding.ItemViewOfferBinding;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcOffer;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.ViewHelper;

import java.math.BigDecimal;

/**
 * Created with the same layout resource that OfferItem returns as its view type, which is how
 * RendererAdapter links items to this renderer.
 */
public class OtcOffersAdapter extends ItemRenderer<OtcOffersAdapter.OfferItem, OtcOffersAdapter.OfferViewHolder> {
    private final ItemClickListener<OtcOffer> clickListener;

    OtcOffersAdapter(Context context, ItemClickListener<OtcOffer> clickListener) {
        super(OfferItem.layoutRes, context);
        this.clickListener = requireNonNull(clickListener);
    }

    @Override
    public void bindViewHolder(OfferItem item, OfferViewHolder holder, int position) {
        holder.bind(item.getOffer());
    }

    @Override
    public OfferViewHolder createViewHolder(ViewGroup parent) {
        ItemViewOfferBinding binding = ItemViewOfferBinding.inflate(LayoutInflater.from(getContext()), parent, false);
        return new OfferViewHolder(binding);
    }

    public class OfferViewHolder extends RecyclerView.ViewHolder {

        private final ItemViewOfferBinding binding;

        /**
         * Updated on every bind, so a recycled holder always reports the offer it currently shows.
         */
        private OtcOffer offer;

        OfferViewHolder(ItemViewOfferBinding binding) {
            super(binding.getRoot());
            this.binding = requireNonNull(binding);
            itemView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View view) {
            // getAdapterPosition returns -1 when the holder is no longer tied to an adapter
            // position, for example during removal; such clicks are ignored.
            int position = getAdapterPosition();
            if (position > -1) {
                clickListener.onItemClick(offer, position);
            }
        }

        public void bind(OtcOffer offer) {
            this.offer = offer;

            // The offer type is matched case-insensitively; "SELL" uses the sell limits text and
            // any other type uses the buy text.
            @StringRes int limitsStringResId = offer.getType().equalsIgnoreCase("SELL") ? R.string.otc_offers_limits_sell : R.string.otc_offers_limits_buy;

            binding.otcOfferPriceTitle.setText(itemView.getContext().getString(R.string.otc_offer_rate_title_template, this.offer.getCryptocurrency()));
            binding.otcOfferPrice.setText(NumberFormatter.formatFiat(offer.getPrice(), this.offer.getCurrency().getFiatCode()));
            binding.otcOfferLimit.setText(getContext().getString(limitsStringResId,
                    offer.getLimitMin(),
                    this.offer.getLimitMax(),
                    this.offer.getCurrency().getFiatCode()));

            binding.otcOfferUserName.setText(offer.getUser().getNickname());

            // Deals counted are confirmed plus refused. For example, 9 confirmed and 1 refused
            // give 10 deals and a rate of 9 / 10 * 100 = 90.
            int dealsCount = 0;

            dealsCount += offer.getUser().getConfirmedCount();
            dealsCount += 0;

            dealsCount += offer.getUser().getRefusedCount();

            double rate;
            // With no deals the rate is set to 0, because 0.0 / 0.0 would be NaN, and
            // BigDecimal.valueOf cannot accept NaN.
            if (dealsCount == 0) {
                rate = 0d;
            } else {
                double positiveDeals = offer.getUser().getConfirmedCount();
                double totalDeals = dealsCount;
                rate = positiveDeals / totalDeals * 100;
            }

            String positiveRate = Formatters.formatPercent(BigDecimal.valueOf(rate), false);

            binding.otcOfferUserDealsCount.setText(itemView.getContext().getString(R.string.otc_offers_deals_count, dealsCount, positiveRate, this.offer.getUser().getTextReviewCount()));

            // Pro status rate message
            String userRateString = getContext().getString(R.string.otc_user_not_verified);
            Drawable statusDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_user_not_verified_vector);

            // Pro trader status takes priority over verified, and an offer with neither keeps the
            // not-verified text and icon set above.
            if (this.offer.getUser().isProTrader()) {
                userRateString = getContext().getString(R.string.otc_status_pro);
                statusDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_pro_status_vector);
            } else if (this.offer.getUser().isVerified()) {
                userRateString = getContext().getString(R.string.otc_user_is_verified);
                statusDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_user_verified_vector);
            }

            binding.statusTextView.setText(userRateString);
            binding.statusImageView.setImageDrawable(statusDrawable);
            binding.responseTimeImageView.setImageDrawable(getSpeedIcon(this.offer.getUser().getTimeoutAccept()));
            binding.responseTimeTextView.setText(itemView.getContext().getString(R.string.otc_response_time_template, this.offer.getUser().getTimeoutAccept()));
        }

        /**
         * The icon is fast for a time of 3 or less, medium for 4 to 6 and long above 6, so a value
         * of 5 shows the medium icon.
         */
        private Drawable getSpeedIcon(int acceptanceTime) {
            if (acceptanceTime <= 3) {
                return ViewHelper.getDrawable(getContext(), R.drawable.ic_fast_accept_vector);
            } else if (acceptanceTime <= 6) {
                return ViewHelper.getDrawable(getContext(), R.drawable.ic_medium_accept_vector);
            } else {
                return ViewHelper.getDrawable(getContext(), R.drawable.ic_long_accept_vector);
            }
        }
    }

    public static class OfferItem implements RenderableItem {
        public static final int layoutRes = R.layout.item_view_offer;

        private final OtcOffer offer;

        public OfferItem(OtcOffer offer) {
            this.offer = offer;
        }

        @Override
        public String getTitle() {
            // The offer id is used as the item's title, which serves as its identity in the list.
            return offer.getId();
        }

        @Override
        public int getViewType() {
            return layoutRes;
        }

        OtcOffer getOffer() {
            return this.offer;
        }
    }
}
