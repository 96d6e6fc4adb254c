/*
 * Shows a single hint popup with a title, a body text and a close button. The static show() puts
 * the two strings into the fragment's arguments and hands the fragment to the activity's
 * FragmentManager under a fixed tag. onCreateDialog later reads the strings back, inflates the
 * layout and builds a full-width dialog that ignores taps outside it. Because the texts are kept
 * in arguments rather than fields, they come back when the fragment is recreated.
 */
package io.totalcoin.lib.core.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import io.totalcoin.lib.core.ui.UiResources;
import io.totalcoin.lib.core.ui.util.BundleUtils;
import io.totalcoin.lib.core.ui.util.DialogUtils;
import io.totalcoin.lib.core.utils.StringUtils;

public class HintDialogFragment extends DialogFragment {

    private static final String TAG = HintDialogFragment.class.getSimpleName();

    public static void show(FragmentActivity activity, String title, String value) {
        // Does nothing if a fragment with this tag is already registered, so repeated calls while
        // a hint is open show one dialog and keep the first texts.
        HintDialogFragment dialog = (HintDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (dialog != null) {
            return;
        }
        dialog = new HintDialogFragment();
        final Bundle bundle = new Bundle();
        // A null title or value is stored through StringUtils.nullToEmpty, and these keys must
        // match the ones onCreateDialog reads.
        bundle.putString("EXTRA_HINT_TITLE", StringUtils.nullToEmpty(title));
        bundle.putString("EXTRA_HINT_VALUE", StringUtils.nullToEmpty(value));
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = View.inflate(requireContext(), UiResources.Layout.dialog_hint, null);
        TextView titleTextView = (TextView) contentView.findViewById(UiResources.Id.hint_title_text_view);
        TextView valueTextView = (TextView) contentView.findViewById(UiResources.Id.hint_value_text_view);
        // getRequiredString throws IllegalStateException when the arguments or the key are absent,
        // or when StringUtils.isEmpty flags the value, so the fragment needs arguments like those
        // show() sets.
        titleTextView.setText(BundleUtils.getRequiredString(getArguments(), "EXTRA_HINT_TITLE"));
        valueTextView.setText(BundleUtils.getRequiredString(getArguments(), "EXTRA_HINT_VALUE"));

        contentView.findViewById(UiResources.Id.close_image_button).setOnClickListener(this::onCloseClicked);

        Dialog dialog = new Dialog(requireContext(), UiResources.Style.Totalcoin_Dialog);
        dialog.setContentView(contentView);
        // Taps outside the dialog do not close it; the close button calls dismiss().
        dialog.setCanceledOnTouchOutside(false);
        DialogUtils.setFullWidth(dialog);
        return dialog;
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

}
