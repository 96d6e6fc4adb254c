/*
 * Shows the user how an offer's price and limits have changed, and lets them accept the new terms
 * or back out. show stores the OfferDiff as a parcelable argument. onCreateDialog inflates a view
 * binding and calls bindOffer, which reads the argument back and fills the old and new price and
 * limit texts in the offer's fiat currency. The continue button gets a listener that holds the new
 * price, limits and currency and passes them to the host's listener before dismissing. The binding
 * lives from onCreateDialog to onDestroyView, and the listener from onAttach to onDetach.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.offers.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.binding.DialogPriceChangedBinding;
import io.totalcoin.feature.otc.impl.models.OfferDiff;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.listener.DebouncedClickListener;
import io.totalcoin.lib.core.ui.util.BundleUtils;
import io.totalcoin.lib.core.ui.util.DialogUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;

public class OfferDiffDialog extends DialogFragment {

    private static final String TAG = OfferDiffDialog.class.getSimpleName();
    private static final String EXTRA_OFFER_DIFF = "EXTRA_OFFER_DIFF";

    private OfferDiffListener listener;
    private DialogPriceChangedBinding binding;

    /**
     * If an instance already exists under the tag, it is kept, so a second call while one is
     * showing does not replace its diff.
     */
    public static void show(FragmentActivity parent, OfferDiff diff) {
        FragmentManager manager = parent.getSupportFragmentManager();
        OfferDiffDialog dialog = (OfferDiffDialog) manager.findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = new OfferDiffDialog();
            Bundle args = new Bundle();
            args.putParcelable(EXTRA_OFFER_DIFF, ObjectUtils.requireNonNull(diff));
            dialog.setArguments(args);
            dialog.show(manager, TAG);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OfferDiffDialog.OfferDiffListener) {
            listener = (OfferDiffDialog.OfferDiffListener) context;
        } else {
            throw new IllegalStateException("Object must implements required interfaces");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // bindOffer reads this field, so it must be assigned before bindOffer runs below.
        binding = DialogPriceChangedBinding.inflate(LayoutInflater.from(requireContext()));
        Dialog dialog = new Dialog(requireContext(), R.style.Totalcoin_Dialog);
        dialog.setContentView(binding.getRoot());
        dialog.setCanceledOnTouchOutside(false);
        DialogUtils.setFullWidth(dialog);

        bindOffer();
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment keeps no view references once its view is gone. bindOffer must
        // not run after this point.
        binding = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void bindOffer() {
        OfferDiff diff = (OfferDiff) BundleUtils.getRequiredParcelable(getArguments(), EXTRA_OFFER_DIFF);

        // The deal sum line is hidden when the sum string is empty. Otherwise it shows the sum
        // with the crypto code through otc_deal_by.
        if (StringUtils.isEmpty(diff.getDealSum())) {
            binding.dealSumTextView.setVisibility(View.GONE);
        } else {
            binding.dealSumTextView.setVisibility(View.VISIBLE);
            binding.dealSumTextView.setText(
                    getString(R.string.otc_deal_by, diff.getDealSum(), diff.getCryptoCode())
            );
        }

        binding.oldPriceTextView.setText(NumberFormatter.formatFiat(diff.getOldPrice(), diff.getFiatCode()));
        binding.newPriceTextView.setText(NumberFormatter.formatFiat(diff.getNewPrice(), diff.getFiatCode()));

        // Both limit rows use the same mask, minimum first and then maximum, each formatted as an
        // integer in the fiat currency.
        binding.oldLimitsTextView.setText(getString(R.string.price_changed_limits_mask,
                NumberFormatter.formatInteger(diff.getOldMinimalLimit(), diff.getFiatCode()),
                NumberFormatter.formatInteger(diff.getOldMaximumLimit(), diff.getFiatCode()))
        );

        binding.newLimitsTextView.setText(getString(R.string.price_changed_limits_mask,
                NumberFormatter.formatInteger(diff.getNewMinimalLimit(), diff.getFiatCode()),
                NumberFormatter.formatInteger(diff.getNewMaximumLimit(), diff.getFiatCode()))
        );

        // Only the new values are passed on. The old ones are displayed for comparison only.
        binding.continueButton.setOnClickListener(new ConfirmClickListener(
                diff.getNewPrice(),
                diff.getNewMinimalLimit(),
                diff.getNewMaximumLimit(),
                diff.getFiatCode()
        ));

        binding.cancelButton.setOnClickListener(v1 -> onCancelClick(v1));
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    public interface OfferDiffListener {
        void onOfferConfirmed(BigDecimal price, BigInteger limitMin, BigInteger limitMax, String currency);
    }

    /**
     * Holds the new terms captured in bindOffer, so the click handler does not need the binding or
     * the arguments.
     */
    private class ConfirmClickListener extends DebouncedClickListener {

        private final BigDecimal price;
        private final BigInteger minAmount;
        private final BigInteger maxAmount;
        private final String currency;

        ConfirmClickListener(BigDecimal price, BigInteger minAmount, BigInteger maxAmount, String currency) {
            this.price = ObjectUtils.requireNonNull(price);
            this.minAmount = ObjectUtils.requireNonNull(minAmount);
            this.maxAmount = ObjectUtils.requireNonNull(maxAmount);
            this.currency = ObjectUtils.requireNonNull(currency);
        }

        @Override
        protected void onDebouncedClick(View v) {
            // Calls the outer fragment's listener, which is null once onDetach has run.
            OfferDiffDialog.this.listener.onOfferConfirmed(price, minAmount, maxAmount, currency);
            OfferDiffDialog.this.dismiss();
        }
    }
}
