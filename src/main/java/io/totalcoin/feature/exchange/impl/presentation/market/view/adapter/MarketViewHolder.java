/*
 * Fills one market row from a Crypto: Picasso loads the coin icon with a placeholder, and the
 * name, BTC rate, fiat price and a colored change line with an arrow image are set on text views.
 * Row clicks report the latest bound item and its adapter position to the shared
 * ItemClickListener. The holder also acts as the ImageProvider from which the placeholder helpers
 * read the icon view.
 */
package io.totalcoin.feature.exchange.impl.presentation.market.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.exchange.impl.R;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.listener.DrawableLoadCallback;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.ViewHelper;

import java.math.BigDecimal;

public class MarketViewHolder
        extends RecyclerView.ViewHolder
        implements ViewHelper.ImageProvider {

    static final int layoutRes = R.layout.list_item_market;

    private Crypto item;
    private ImageView icon;
    private TextView name;
    private TextView price;
    private TextView rate;
    private TextView change;

    MarketViewHolder(ItemClickListener<Crypto> itemClickListener, View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.crypto_image_view);
        name = itemView.findViewById(R.id.crypto_name_text_view);
        price = itemView.findViewById(R.id.crypto_price_text_view);
        rate = itemView.findViewById(R.id.crypto_rate_text_view);
        change = itemView.findViewById(R.id.crypto_change_text_view);
        itemView.setFocusable(true);
        // The lambda reads item only at click time, so it reports whatever Crypto the last bind
        // stored.
        itemView.setOnClickListener(view -> dispatchItemClick(itemClickListener, view));
    }

    private void dispatchItemClick(ItemClickListener itemClickListener, View view) {
        int position = this.getAdapterPosition();
        // getAdapterPosition is -1 while the row is removed or awaiting layout, so such clicks are
        // dropped.
        if (-1 < position) {
            itemClickListener.onItemClick(item, position);
        }
    }

    @Override
    public ImageView getImageView() {
        return icon;
    }

    public void bind(Crypto item) {
        this.item = item;
        itemView.setTag(item.getCode());
        Picasso.get().load(Formatters.buildCurrencyIconUrl(this.item.getCode())).fit().placeholder(ViewHelper.getViewHolderDrawable(this, R.drawable.ic_placeholder_coin_vector)).into(icon, new DrawableLoadCallback(this, R.drawable.ic_placeholder_coin_vector));
        name.setText(this.item.getName());
        bindRate(this.item);
        bindPrice(this.item);
        bindChange(itemView.getContext(), change, this.item);
    }

    private void bindRate(Crypto item) {
        rate.setText(String.format("1 %s=%s", item.getCode(), Formatters.formatPrecise(item.getAskBtc(), "BTC")));
        // The line reads like "1 ETH=<amount>" with the BTC ask, and it is hidden when the code is
        // BTC in any letter case.
        rate.setVisibility(item.getCode().equalsIgnoreCase("BTC") ? View.GONE : View.VISIBLE);
    }

    private void bindPrice(Crypto item) {
        price.setText(String.format("(%s)", NumberFormatter.formatFiat(item.getAsk(), item.getConversionCurrency())));
    }

    private void bindChange(Context context, TextView textView, Crypto item) {
        boolean isPositive = Formatters.isPositive(item);
        BigDecimal amountChange;
        // The product of ask and change is divided by 100 exactly, so no fraction is lost. An ask
        // of 250.00 with change 2 gives 500.00 / 100 = 5.0000. An ask of scale 0 keeps its
        // fraction: 5 with change 1 gives 0.05.
        amountChange = item.getAsk().multiply(item.getPercentChange()).divide(BigDecimal.valueOf(100));
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The three leading spaces give the span characters to sit on: index 0 becomes the arrow
        // below, and the rest separate it from the amount.
        builder.append("   ").append(Formatters.formatAmountRounded(amountChange, item.getConversionCurrency()));
        Drawable drawable = ContextCompat.getDrawable(context, isPositive ? R.drawable.ic_index_arrow_up_rounded : R.drawable.ic_index_arrow_down_rounded);
        // The arrow's height is the line height minus 3dp, and its width keeps the drawable's
        // ratio. A 48px line at 3x density gives an arrow 39px tall, and a 24x24 drawable then
        // becomes 39px wide.
        int height = textView.getLineHeight() - ViewHelper.dpToPx(context, 3.0f);
        int width = (height * drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight();
        int m = ViewHelper.dpToPx(context, 2.0f);
        // Left and top start at 2dp while right and bottom stay at the computed size, so at 3x
        // density the drawn arrow is 33px square.
        drawable.setBounds(m, m, width, height);
        // 1 is ImageSpan.ALIGN_BASELINE, so the arrow's bottom sits on the text baseline.
        ImageSpan imageSpan = new ImageSpan(drawable, 1);
        builder.setSpan(imageSpan, 0, 1, 0);
        textView.setTextColor(ContextCompat.getColor(context, isPositive ? R.color.market_positive_index : R.color.market_negative_index));
        String percentRate = String.format(context.getString(R.string.market_rate_mask), Formatters.formatPercent(item.getPercentChange(), true));
        textView.setText(new SpannableStringBuilder(builder).append(percentRate));
    }
}
