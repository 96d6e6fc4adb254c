/*
 * Shows a full-width confirmation dialog with fixed attention texts, and adds at most one instance
 * per activity. The host activity must implement ConfirmActionListener: onAttach captures it and
 * onDetach clears it. Only the confirm button reports to the host, by calling onConfirmed and then
 * dismissing. The cancel button and the back key dismiss without notifying anyone, and taps
 * outside the dialog are ignored.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.sending.buyer.view.confirm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.listener.DebouncedClickListener;
import io.totalcoin.lib.core.ui.util.DialogUtils;

/**
 * The buyer's "confirm sent" dialog (callers also call it SendingConfirmDialog, with
 * SendingConfirmListener). The host implements ConfirmActionListener.
 */
public class ConfirmActionDialog extends DialogFragment {

    /**
     * The same tag is used to look up and to add the fragment, so show() does nothing while an
     * instance is already added.
     */
    private static final String TAG = ConfirmActionDialog.class.getSimpleName();

    private ConfirmActionListener listener;

    public static void show(FragmentActivity hostActivity) {
        FragmentManager fm = hostActivity.getSupportFragmentManager();
        // showNow commits the transaction at once, so a second call made right after this one
        // already finds the fragment by its tag.
        if ((ConfirmActionDialog) fm.findFragmentByTag(TAG) == null) {
            new ConfirmActionDialog().showNow(fm, TAG);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing fast here means listener is non-null for as long as the fragment is attached,
        // which the confirm click relies on.
        if (context instanceof ConfirmActionListener) {
            listener = (ConfirmActionListener) context;
        } else {
            throw new IllegalStateException("Object must implements required interfaces");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(requireContext(), R.layout.dialog_confirm_action, null);
        // A plain Dialog with custom content is used, so the title, message and buttons all come
        // from the inflated layout rather than from dialog builder calls.
        Dialog dialog = new Dialog(requireContext(), R.style.Totalcoin_Dialog);
        dialog.setContentView(view);
        // Outside taps do nothing, but the back key still cancels, which leads to onCancel below.
        dialog.setCanceledOnTouchOutside(false);
        DialogUtils.setFullWidth(dialog);
        bindViews(view);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel ends in dismiss(), which removes the fragment; the listener is not called on
        // this path.
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops the fragment from holding on to the activity after it
        // detaches.
        listener = null;
    }

    private void bindViews(View view) {
        ((TextView) view.findViewById(R.id.dialog_title_text_view)).setText(R.string.otc_offer_attention);
        ((TextView) view.findViewById(R.id.message_title_text_view)).setText(R.string.otc_buyer_confirmation_title);
        ((TextView) view.findViewById(R.id.message_text_view)).setText(R.string.otc_dialog_confirm_sent);

        // Confirm and cancel use different listeners: only confirm reaches the host callback.
        view.findViewById(R.id.confirm_button).setOnClickListener(new ConfirmClickListener());
        view.findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClicked);
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private class ConfirmClickListener extends DebouncedClickListener {

        @Override
        protected void onDebouncedClick(View view) {
            // The host is notified before dismiss(), while the fragment is still attached and
            // listener is still set.
            listener.onConfirmed();
            ConfirmActionDialog.this.dismiss();
        }
    }

    public interface ConfirmActionListener {
        void onConfirmed();
    }
}
