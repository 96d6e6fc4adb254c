/*
 * Shows a bottom sheet where the user edits the fixed price of an OTC advertisement. show passes
 * the advertisement in the fragment arguments. On view creation, restoreState picks the price text
 * from the advertisement or the saved state, and expandSheet builds the inputs from it. Saving
 * parses the raw input and passes it with the advertisement to the host activity, which must
 * implement FixedPriceListener.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.changeprice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.ui.dialog.BaseBottomSheetDialogFragment;
import io.totalcoin.lib.core.ui.util.BundleUtils;
import io.totalcoin.lib.core.ui.widgets.currencyedittext.CurrencyEditText;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

public class FixedPriceDialog extends BaseBottomSheetDialogFragment {

    /**
     * Serves both as the fragment tag and as the key for the duplicate check in show.
     */
    private static final String TAG = FixedPriceDialog.class.getSimpleName();

    private OtcBankPaymentSystem advertisement;
    private CurrencyEditText priceEditText;
    /**
     * The price text to show: the advertisement's fixed price, or the text saved on recreation.
     */
    private String price;
    private FixedPriceListener listener;

    //region Public methods

    public static void show(FragmentActivity activity, OtcBankPaymentSystem advertisement) {
        // A second call while a dialog with this tag is attached adds nothing.
        if (activity.getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            Bundle arguments = new Bundle();
            arguments.putParcelable("EXTRA_OTC_ADVERTISEMENT", advertisement);

            FixedPriceDialog dialog = new FixedPriceDialog();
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
        return R.layout.dialog_change_fixed_price;
    }

    /**
     * restoreState must run first, because expandSheet reads advertisement and price.
     */
    @Override
    protected void onContentViewCreated(View view, Bundle savedInstanceState) {
        restoreState(savedInstanceState);
        expandSheet(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the unformatted raw text, which restoreState reads back on recreation; this relies
        // on expandSheet having set priceEditText.
        outState.putString("EXTRA_CURRENT_PRICE", priceEditText.getRaw());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement the callback, otherwise attaching throws and the dialog cannot
        // be used.
        if (context instanceof FixedPriceListener) {
            listener = (FixedPriceListener) context;
        } else {
            throw new IllegalStateException("Object must implements required interfaces");
        }
    }

    //endregion

    //region UI methods

    private void expandSheet(View view) {
        priceEditText = view.findViewById(R.id.fixed_price_edit_text);
        // Limits input to two decimal places, matching fiat amounts.
        priceEditText.setMaxDecimal(2);
        priceEditText.setText(price);
        // The raw value is set as well, because saving state and confirming both read getRaw, not
        // the displayed text.
        priceEditText.setRawText(price);

        view.findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClicked);
        view.findViewById(R.id.save_button).setOnClickListener(this::bindTitleView);

        TextView currencyView = view.findViewById(R.id.fiat_id_text_view);
        currencyView.setText(advertisement.getCurrency().getFiatCode());

        TextView priceView = view.findViewById(R.id.price_title_text_view);
        priceView.setText(getString(R.string.otc_offers_price_for_btc_template, advertisement.getCryptocurrency()));
    }

    //endregion

    //region Handle methods

    private void onCancelClicked(View v) {
        dismiss();
    }

    private void bindTitleView(View v) {
        // The raw text is parsed as typed and passed on without rounding, together with the
        // advertisement from the arguments.
        BigDecimal price = ObjectUtils.parseDecimal(priceEditText.getRaw());

        listener.onFixedPriceConfirmed(price, advertisement);

        dismiss();
    }

    //endregion

    //region Helper methods

    private void restoreState(Bundle savedInstanceState) {
        // The advertisement comes from the arguments also after recreation.
        advertisement = (OtcBankPaymentSystem) BundleUtils.getRequiredParcelable(getArguments(), "EXTRA_OTC_ADVERTISEMENT");
        // toPlainString avoids exponent notation in the edit field; a fixed price of 1E+3 becomes
        // "1000".
        price = savedInstanceState == null
                ? advertisement.getFixedPrice().toPlainString()
                : BundleUtils.getRequiredString(savedInstanceState, "EXTRA_CURRENT_PRICE");
    }

    //endregion

    public interface FixedPriceListener {
        /**
         * Called once per save click, just before the dialog dismisses itself.
         */
        void onFixedPriceConfirmed(BigDecimal price, OtcBankPaymentSystem advertisement);
    }

}
