/*
 * Shows a single full-width confirmation prompt for the seller and reports a confirm tap to the
 * host activity. show() adds the dialog only when none with the same tag is already in the
 * fragment manager. onAttach takes the host as the listener, and onCreateDialog builds the view
 * and wires both buttons. Confirm notifies the listener and dismisses, while the cancel button and
 * a cancel such as the back key only dismiss.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.confirmation.seller.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.listener.DebouncedClickListener;
import io.totalcoin.lib.core.ui.util.DialogUtils;

public class ConfirmActionDialog extends DialogFragment {

    public static void show(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The lookup by tag keeps repeated calls, such as a double tap, from stacking a second
        // copy on top of one already shown or restored.
        ConfirmActionDialog dialog = (ConfirmActionDialog) fragmentManager.findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = new ConfirmActionDialog();
            dialog.show(fragmentManager, TAG);
        }
    }

    private static final String TAG = ConfirmActionDialog.class.getSimpleName();

    private ConfirmListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ConfirmListener; any other context fails here, at
        // attach time, rather than later at a confirm tap.
        if (context instanceof ConfirmListener) {
            listener = (ConfirmListener) context;
        } else {
            throw new IllegalStateException("Object must implements required interfaces");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = View.inflate(requireContext(), R.layout.dialog_confirm_action, null);
        Dialog dialog = new Dialog(requireContext(), R.style.Totalcoin_Dialog);
        dialog.setContentView(v);
        // Outside taps are ignored, so the dialog closes only through its buttons or a cancel such
        // as the back key, which reaches onCancel.
        dialog.setCanceledOnTouchOutside(false);
        DialogUtils.setFullWidth(dialog);
        bindViews(v);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        this.dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the dialog from holding on to the detached activity.
        this.listener = null;
    }

    private void bindViews(View v) {
        TextView title = v.findViewById(R.id.dialog_title_text_view);
        title.setText(R.string.otc_offer_attention);
        // One variable is reused for all three text views, and each setText runs before it is
        // reassigned.
        title = v.findViewById(R.id.message_title_text_view);
        title.setText(R.string.otc_seller_confirmation_title);
        title = v.findViewById(R.id.message_text_view);
        title.setText(R.string.otc_seller_confirmation_message);
        Button confirmButton = v.findViewById(R.id.confirm_button);
        // The debounced listener filters rapid repeated taps so that the confirmation is not sent
        // several times.
        confirmButton.setOnClickListener(new ConfirmClickListener());
        View cancelButton = v.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    private void onCancelClicked(View view) {
        this.dismiss();
    }

    private class ConfirmClickListener extends DebouncedClickListener {

        @Override
        protected void onDebouncedClick(View v) {
            // The listener is notified before this dialog's own dismiss() call.
            listener.onConfirmed();
            ConfirmActionDialog.this.dismiss();
        }
    }

    public interface ConfirmListener {

        void onConfirmed();
    }
}
