/*
 * Fills one portfolio row from an Asset: bind stores the item, starts loading the coin icon and
 * writes name, balance and converted value, then bindChangeRate builds the colored change label
 * with an up or down arrow. The click listener set in the constructor reports the item stored by
 * bind, so a click only carries a meaningful item after bind has run. The holder passes itself as
 * the ImageProvider to the placeholder helper and to the load callback.
 */
package io.totalcoin.feature.portfolio.impl.presentation.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.portfolio.impl.R;
import io.totalcoin.lib.core.base.data.pojo.Asset;
import io.totalcoin.lib.core.ui.listener.DrawableLoadCallback;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.ViewHelper;

public class PortfolioItemViewHolder extends RecyclerView.ViewHolder implements ViewHelper.ImageProvider {
    /**
     * Read by PortfolioAdapter when inflating rows, so the view ids looked up in the constructor
     * must exist in this layout.
     */
    static final int layoutResId = R.layout.list_item_wallet_portfolio_asset;
    private ImageView cryptoImage;
    private TextView cryptoName;
    private TextView cryptoCount;
    private TextView currencyValue;
    private TextView change;
    private Asset item;

    PortfolioItemViewHolder(ItemClickListener<Asset> itemClickListener, View itemView) {
        super(itemView);
        cryptoImage = itemView.findViewById(R.id.crypto_image_view);
        cryptoName = itemView.findViewById(R.id.crypto_name_text_view);
        cryptoCount = itemView.findViewById(R.id.crypto_count_text_view);
        currencyValue = itemView.findViewById(R.id.currency_text_view);
        change = itemView.findViewById(R.id.crypto_change_text_view);
        itemView.setOnClickListener(v -> onItemClick(itemClickListener, v));
    }

    private void onItemClick(ItemClickListener<Asset> itemClickListener, View v) {
        int position = getAdapterPosition();
        // getAdapterPosition gives NO_POSITION while the row is being removed or laid out again;
        // such clicks are dropped instead of reporting a stale position.
        if (RecyclerView.NO_POSITION < position) {
            itemClickListener.onItemClick(this.item, position);
        }
    }

    @Override
    public ImageView getImageView() {
        return cryptoImage;
    }

    public void bind(Asset item) {
        this.item = item;

        // The icon URL is built from the coin code; the placeholder shows until Picasso finishes,
        // and fit() scales the image to the ImageView's measured size.
        Picasso.get().load(Formatters.buildCurrencyIconUrl(item.getCoinCode()))
                .fit().placeholder(ViewHelper.getViewHolderDrawable(this, R.drawable.ic_placeholder_coin_vector))
                .into(cryptoImage, new DrawableLoadCallback(this, R.drawable.ic_placeholder_coin_vector));

        cryptoName.setText(item.getCoinName());
        cryptoCount.setText(Formatters.formatAmount(item.getBalance(), item.getCoinCode()));
        currencyValue.setText(Formatters.formatAmountRounded(item.getCurrencyAvailableBalance(), item.getConversionCurrency()));
        bindChangeRate();
    }

    private void bindChangeRate() {
        final Context context = this.itemView.getContext();
        boolean isPositive = Formatters.isPositive(item);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The three leading spaces reserve room for the arrow, which the ImageSpan set on range 0
        // to 1 draws in place of the first space.
        spannableStringBuilder
                .append("   ")
                .append(Formatters.formatAmountRounded(item.getPercentChange(), item.getConversionCurrency()));

        int drawableRes = isPositive
                ? R.drawable.ic_index_arrow_up_rounded
                : R.drawable.ic_index_arrow_down_rounded;
        Drawable drawable = ViewHelper.getDrawable(context, drawableRes);
        final int intrinsicHeight = drawable.getIntrinsicHeight();
        // The arrow is sized to the text line height minus 3 dp, keeping its aspect ratio: with
        // maxHeight 30 and an intrinsic size of 20 wide by 10 high, maxWidth is 30 * 20 / 10 = 60.
        // The drawable must report a positive intrinsic height for this division.
        int maxHeight = change.getLineHeight() - ViewHelper.dpToPx(context, 3);
        int maxWidth = maxHeight * drawable.getIntrinsicWidth() / intrinsicHeight;
        int paddingPx = ViewHelper.dpToPx(context, 2);
        // Bounds start at the padding on both axes, so the drawn arrow is maxWidth minus padding
        // wide and maxHeight minus padding tall.
        drawable.setBounds(paddingPx, paddingPx, maxWidth, maxHeight);
        ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        spannableStringBuilder.setSpan(imageSpan, 0, 1, 0);

        int colorRes = isPositive ? R.color.market_positive_index
                : R.color.market_negative_index;
        change.setTextColor(ContextCompat.getColor(context, colorRes));

        final String rateValue = Formatters.formatPercent(item.getPercentChange(), true);
        final String rateValueWithoutMask = context.getString(R.string.wallet_portfolio_rate_mask,
                rateValue);

        // The shown text is a fresh builder: the spaces carrying the arrow, the rounded amount,
        // then the percent string inserted into the mask resource.
        change.setText(new SpannableStringBuilder(spannableStringBuilder).append(rateValueWithoutMask));
    }

}
