/*
 * A card view that inflates its own layout, shows two amounts from a Summary formatted with its
 * label, and sets a grow index. Its two help-button taps go to one optional listener. init runs in
 * both constructors, so the text views setBalance writes to always exist.
 */
package io.totalcoin.feature.portfolio.impl.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.totalcoin.feature.portfolio.impl.R;
import io.totalcoin.lib.core.base.data.pojo.Summary;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.widgets.IndexView;

import java.math.BigDecimal;

public class WalletPortfolioBalanceView extends RelativeLayout {

    //
    // Fields
    // ------

    private BalanceActionListener actionListener;
    private TextView fiatBalanceText;
    private TextView profitText;
    private IndexView profitIndex;

    //
    // Lifecycle
    // ---------

    public WalletPortfolioBalanceView(Context context) {
        super(context);
        init();
    }

    public WalletPortfolioBalanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        if (isInEditMode()) return;
        super.onAttachedToWindow();
    }

    private void init() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_wallet_portfolio_balance, this);
        fiatBalanceText = findViewById(R.id.fiat_balance_text_view);
        profitText = findViewById(R.id.profit_text_view);
        profitIndex = findViewById(R.id.profit_index_view);
        // setup help buttons
        findViewById(R.id.top_help_image_button)
                .setOnClickListener(this::onTopHelpClick);
        final View bottomHelpButton = findViewById(R.id.bottom_help_image_button);
        // INVISIBLE, unlike GONE, keeps the button's layout space while it is hidden.
        bottomHelpButton.setVisibility(View.INVISIBLE);
        bottomHelpButton.setOnClickListener(this::onBottomHelpClick);
        // change background of our view
        setBackgroundResource(R.drawable.background_portfolio_card);
    }

    private void onTopHelpClick(View view) {
        // Taps made before a listener is set do nothing.
        if (actionListener != null) {
            actionListener.onHintRequested();
        }
    }

    private void onBottomHelpClick(View view) {
        if (actionListener != null) {
            actionListener.onSecondaryHelpRequested();
        }
    }

    //
    // Implementation
    // --------------

    public void setOnActionListener(BalanceActionListener actionListener) {
        // Replaces any earlier listener; passing null turns both buttons into no-ops.
        this.actionListener = actionListener;
    }

    public void setBalance(Summary portfolio) {
        // use unified formatting
        fiatBalanceText.setText(Formatters.formatAmountRounded(
                portfolio.getMinValue(),
                portfolio.getLabel())
        );
        profitText.setText(Formatters.formatAmountRounded(
                portfolio.getMaxValue(),
                portfolio.getLabel())
        );
        // Zero counts as growth: a max value of 0 sets grow to true, while -5 sets it to false.
        final boolean grow = portfolio.getMaxValue().compareTo(BigDecimal.ZERO) >= 0;
        profitIndex.setGrow(grow);
    }

    //
    // Interface
    // ----------

    public interface BalanceActionListener {

        /**
         * invoked when hint button is clicked.
         */
        void onHintRequested();

        /**
         * invoked when secondary help button is clicked
         */
        void onSecondaryHelpRequested();
    }
}
