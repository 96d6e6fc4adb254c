/*
 * Shows a bottom sheet where the user sets the percent markup of a floating-price OTC
 * advertisement and sees the resulting fiat price live. restoreState derives the base price by
 * removing the advertisement's current markup from its price and picks the starting percent.
 * expandSheet shows the price for that percent, and PercentChangeListener recomputes it as the
 * user types. Saving passes only the percent and the advertisement to the host activity, which
 * must implement FloatingPriceListener.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.changeprice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.dialog.BaseBottomSheetDialogFragment;
import io.totalcoin.lib.core.ui.util.BundleUtils;
import io.totalcoin.lib.core.ui.widgets.currencyedittext.CurrencyEditText;
import io.totalcoin.lib.core.ui.widgets.currencyedittext.ValueChangeListener;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FloatingPriceDialog extends BaseBottomSheetDialogFragment {

    private static final String TAG = FloatingPriceDialog.class.getSimpleName();
    /**
     * Used to turn a percent into a multiplier: (percent + 100) / 100.
     */
    private static final BigDecimal HUNDRED = new BigDecimal(100);

    private OtcBankPaymentSystem advertisement;

    private CurrencyEditText percentEditText;
    private TextView fiatPriceTextView;
    private FloatingPriceListener listener;

    /**
     * Latest percent, updated on every edit, and the value sent on save.
     */
    private BigDecimal percent = BigDecimal.ZERO;
    /**
     * Price before any markup, computed once per view creation in restoreState.
     */
    private BigDecimal basePrice = BigDecimal.ZERO;

    //region Public methods

    public static void show(FragmentActivity activity, OtcBankPaymentSystem advertisement) {
        // A second call while a dialog with this tag is attached adds nothing.
        if (activity.getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            Bundle arguments = new Bundle();
            arguments.putParcelable("EXTRA_OTC_ADVERTISEMENT", advertisement);

            FloatingPriceDialog dialog = new FloatingPriceDialog();
            dialog.setArguments(arguments);
            activity.getSupportFragmentManager().beginTransaction()
                    .add(dialog, TAG)
                    .commit();
        }
    }

    //endregion

    //region Lifecycle methods

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_change_floating_price;
    }

    /**
     * restoreState must run first, because expandSheet reads basePrice, percent and advertisement.
     */
    @Override
    protected void onContentViewCreated(View view, Bundle savedInstanceState) {
        restoreState(savedInstanceState);
        expandSheet(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the raw percent text so a recreated dialog resumes with the typed value rather
        // than the advertisement's.
        outState.putString("EXTRA_CURRENT_PERCENT", percentEditText.getRaw());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement the callback, otherwise attaching throws.
        if (context instanceof FloatingPriceListener) {
            listener = (FloatingPriceListener) context;
        } else {
            throw new IllegalStateException("Object must implements required interfaces");
        }
    }

    //endregion

    //region UI methods

    private void expandSheet(View view) {
        fiatPriceTextView = view.findViewById(R.id.fiat_price_text_view);
        // Computes the price shown before the change listener is attached; for a base of 100 and a
        // percent of 3 the factor is 1.0300, giving 103.0000.
        BigDecimal fiatPrice = basePrice.multiply(percent.add(HUNDRED).divide(HUNDRED, 4, RoundingMode.HALF_UP));
        fiatPriceTextView.setText(getString(R.string.otc_rate_of_your_offer_multiline, advertisement.getCryptocurrency(), NumberFormatter.formatFiat(fiatPrice, advertisement.getCurrency().getFiatCode())));

        percentEditText = view.findViewById(R.id.floating_price_edit_text);
        percentEditText.setMaxDecimal(2);
        // Negative percents price the offer below the base; -2 gives a factor of 0.9800.
        percentEditText.setNegativeAllowed(true);
        percentEditText.setOnValueChangeListener(new PercentChangeListener());
        percentEditText.setText(percent.toPlainString());
        // Text set from code is not formatted into the raw value, which is what gets saved.
        percentEditText.setRawText(percent.toPlainString());

        view.findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClicked);
        view.findViewById(R.id.save_button).setOnClickListener(this::bindTitleView);
    }

    //endregion

    //region Handle methods

    private void onCancelClicked(View v) {
        dismiss();
    }

    private void bindTitleView(View v) {
        // Sends the percent, not the computed fiat price, so the host works from the markup.
        listener.onFloatingPriceConfirmed(percent, advertisement);

        dismiss();
    }

    //endregion

    //region Helper methods

    private void restoreState(Bundle savedInstanceState) {
        // The advertisement and its base price come from the arguments also after recreation;
        // the percent typed so far was saved as text.
        advertisement = (OtcBankPaymentSystem) BundleUtils.getRequiredParcelable(getArguments(), "EXTRA_OTC_ADVERTISEMENT");
        // Price without the offer's percent markup
        basePrice = advertisement.getPrice()
                .divide(advertisement.getFeePercents()
                        .add(HUNDRED)
                        .divide(HUNDRED, 4, RoundingMode.HALF_UP), RoundingMode.HALF_UP);
        // On first creation the starting percent is the advertisement's own markup, so the shown
        // price matches its current price up to rounding.
        percent = savedInstanceState == null
                ? advertisement.getFeePercents()
                : ObjectUtils.parseDecimal(BundleUtils.getRequiredString(savedInstanceState, "EXTRA_CURRENT_PERCENT"));
    }

    //endregion

    private class PercentChangeListener implements ValueChangeListener {

        @Override
        public void onValueChanged(String value) {
            // Reads the raw value rather than the value argument; with at most two decimals,
            // dividing by 100 at scale 4 is exact.
            percent = ObjectUtils.parseDecimal(percentEditText.getRaw());
            BigDecimal fiatPrice = basePrice.multiply(percent.add(HUNDRED).divide(HUNDRED, 4, RoundingMode.HALF_UP));
            // Same formula and text as in expandSheet, so the preview stays in step with what save
            // would confirm.
            fiatPriceTextView.setText(getString(R.string.otc_rate_of_your_offer_multiline, advertisement.getCryptocurrency(), NumberFormatter.formatFiat(fiatPrice, advertisement.getCurrency().getFiatCode())));
        }

    }

    public interface FloatingPriceListener {
        /**
         * Called once per save click, just before the dialog dismisses itself.
         */
        void onFloatingPriceConfirmed(BigDecimal percent, OtcBankPaymentSystem advertisement);
    }

}
