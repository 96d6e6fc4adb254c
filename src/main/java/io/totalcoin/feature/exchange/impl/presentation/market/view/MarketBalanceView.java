/*
 * Shows the balance card. It inflates its layout into itself, collects the content views by a
 * shared tag, and switches between a progress bar and those views. Content starts invisible, so
 * nothing shows until setLoadingVisible or setBalance is called. setLoadingVisible shows either
 * the bar or the content. setBalance hides the bar, reveals the content, writes the formatted
 * amount and sets the profit index direction.
 */
package io.totalcoin.feature.exchange.impl.presentation.market.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.totalcoin.feature.exchange.impl.R;
import io.totalcoin.lib.core.base.data.pojo.Summary;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.ViewAnimations;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.ui.widgets.IndexView;

import java.math.BigDecimal;
import java.util.List;

public class MarketBalanceView extends RelativeLayout {

    private TextView balanceText;
    private ProgressBar progressBar;
    private IndexView profitIndex;

    /**
     * All children tagged with common_tag_content, shown and hidden together.
     */
    private List<View> contentViews;

    public MarketBalanceView(Context context) {
        super(context);
        initViews();
    }

    public MarketBalanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        if (!isInEditMode()) {
            super.onAttachedToWindow();
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_market_balance, this);

        balanceText = (TextView) findViewById(R.id.fiat_balance_text_view);
        profitIndex = (IndexView) findViewById(R.id.profit_index_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        contentViews = ViewHelper.findViewsByTag(this, getResources().getString(R.string.common_tag_content));
        // INVISIBLE rather than GONE keeps their layout space, so the card does not resize when
        // they appear.
        ViewUtils.forEachView(contentViews, MarketBalanceView::hideView);
        // SRC_IN tints the indeterminate spinner white while keeping its shape.
        progressBar.getIndeterminateDrawable()
                .setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));

        setBackgroundResource(R.drawable.background_market_card);
    }

    private static void hideView(View v) {
        v.setVisibility(View.INVISIBLE);
    }

    private void setContentVisible(boolean imeVisibleHint) {
        // Each content view is animated separately; hide passes true to ViewAnimations.hide.
        for (int i = 0; i < contentViews.size(); i++) {
            if (imeVisibleHint) {
                ViewAnimations.show(contentViews.get(i));
            } else {
                ViewAnimations.hide(contentViews.get(i), true);
            }
        }
    }

    public void setBalance(Summary balance) {
        progressBar.setVisibility(GONE);
        setContentVisible(true);

        // The amount shown is getMinValue, formatted with the summary's label.
        balanceText.setText(Formatters.formatAmountRounded(balance.getMinValue(), balance.getLabel()));

        // grow is true for zero or a positive max value. A max of 0 gives grow true and a max of
        // -1.5 gives false.
        boolean grow = balance.getMaxValue().compareTo(BigDecimal.ZERO) >= 0;
        profitIndex.setGrow(grow);
    }

    public void setLoadingVisible(boolean visible) {
        // Passing false hides the bar and reveals the content even before any setBalance call, so
        // the content can show its previous or empty text.
        progressBar.setVisibility(visible ? VISIBLE : GONE);
        setContentVisible(!visible);
    }
}
