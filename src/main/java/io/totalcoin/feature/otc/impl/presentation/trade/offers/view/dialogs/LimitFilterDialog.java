/*
 * Bottom sheet where the user types a whole-number limit in a given fiat currency, which is passed
 * to the hosting activity through the nested listener. On first creation the starting value and
 * currency code come from the fragment arguments. After recreation they come from the saved state,
 * which onSaveInstanceState fills under the same keys from the current field text. In
 * onContentViewCreated, state must be restored before the views are set up, because expandSheet
 * writes currentValue and fiatCode into them.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.offers.view.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.dialog.BaseBottomSheetDialogFragment;
import io.totalcoin.lib.core.ui.util.BundleUtils;
import io.totalcoin.lib.core.ui.widgets.currencyedittext.CurrencyEditText;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class LimitFilterDialog extends BaseBottomSheetDialogFragment {

    private static final String TAG = LimitFilterDialog.class.getSimpleName();
    private static final String EXTRA_CURRENT_FILTER_VALUE = "EXTRA_CURRENT_FILTER_VALUE";
    private static final String EXTRA_FILTER_FIAT_CODE = "EXTRA_FILTER_FIAT_CODE";

    /**
     * Set by restoreState. This 0 stays only if the chosen bundle has no value under the key.
     */
    private long currentValue = 0;
    private String fiatCode;

    private CurrencyEditText limitEditText;

    private LimitFilterListener listener;

    public static void show(FragmentActivity parent, String fiatCode, long summ) {
        if (parent.getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            Bundle args = new Bundle();
            args.putLong(EXTRA_CURRENT_FILTER_VALUE, summ);
            args.putString(EXTRA_FILTER_FIAT_CODE, fiatCode);
            Fragment fragment = new LimitFilterDialog();
            fragment.setArguments(args);
            // Added with the tag through a plain transaction, so the check above finds it on the
            // next call.
            parent.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_input_limit_filter;
    }

    @Override
    protected void onContentViewCreated(View view, Bundle savedInstanceState) {
        restoreState(savedInstanceState);
        expandSheet(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LimitFilterDialog.LimitFilterListener) {
            listener = (LimitFilterDialog.LimitFilterListener) context;
        } else {
            throw new IllegalStateException("Object must implements required interfaces");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves what the user has typed so far, not the original argument, so an edit survives
        // rotation. It reads limitEditText, which only expandSheet assigns.
        outState.putLong(EXTRA_CURRENT_FILTER_VALUE, ObjectUtils.parseInteger(limitEditText.getRaw()).longValue());
        outState.putString(EXTRA_FILTER_FIAT_CODE, fiatCode);
    }

    private void expandSheet(View v) {
        limitEditText = v.findViewById(R.id.limit_filter_edit_text);
        // Zero decimals keeps the input whole, matching the long that the listener receives.
        limitEditText.setMaxDecimal(0);
        limitEditText.setText(String.valueOf(currentValue));

        v.findViewById(R.id.show_button).setOnClickListener(v1 -> bindTitleView(v1));

        final TextView fiatIdTextView = v.findViewById(R.id.fiat_id_text_view);
        fiatIdTextView.setText(fiatCode);
    }

    private void bindTitleView(View v) {
        // The raw text is parsed as an integer and widened to long, so a raw "5000" reaches the
        // listener as 5000L. The sheet then dismisses itself.
        listener.onValueSelected(ObjectUtils.parseInteger(limitEditText.getRaw()).longValue());
        dismiss();
    }

    /**
     * A null bundle means first creation, so the arguments are read. Otherwise the saved state
     * wins. In both cases the fiat code is read with getRequiredString.
     */
    private void restoreState(Bundle state) {
        if (state == null) {
            currentValue = getArguments().getLong(EXTRA_CURRENT_FILTER_VALUE, 0);
            fiatCode = BundleUtils.getRequiredString(getArguments(), EXTRA_FILTER_FIAT_CODE);
        } else {
            currentValue = state.getLong(EXTRA_CURRENT_FILTER_VALUE, 0);
            fiatCode = BundleUtils.getRequiredString(state, EXTRA_FILTER_FIAT_CODE);
        }
    }

    public interface LimitFilterListener {
        void onValueSelected(long limit);
    }
}
