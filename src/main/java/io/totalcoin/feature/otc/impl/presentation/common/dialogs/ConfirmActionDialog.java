/*
 * Shows one confirmation dialog with fixed warning texts and reports a confirm tap to its host
 * activity. show() adds the fragment only when none with the class-name tag is present. onAttach
 * takes the host as the ConfirmActionListener and onDetach drops it. onCreateDialog builds the
 * dialog from a layout and wires both buttons in bindViews. Confirm calls the listener and then
 * dismisses, while the cancel button, the back key and the dialog's own cancel only dismiss.
 */
package io.totalcoin.feature.otc.impl.presentation.common.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.listener.DebouncedClickListener;
import io.totalcoin.lib.core.ui.util.DialogUtils;

public class ConfirmActionDialog extends DialogFragment {
    /**
     * The tag holds the simple class name and is used both to look up and to add the fragment, so
     * repeated show() calls find the existing instance.
     */
    private static final String TAG = ConfirmActionDialog.class.getSimpleName();

    private ConfirmActionListener listener;

    /**
     * Show confirmation dialog
     *
     * @param activity activity
     */
    public static void show(@NonNull FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        ConfirmActionDialog dialog = (ConfirmActionDialog) fragmentManager.findFragmentByTag(TAG);
        // showNow commits synchronously, so a second show() right after this one already finds the
        // fragment by tag and adds nothing.
        if (dialog == null) {
            new ConfirmActionDialog()
                    .showNow(fragmentManager, TAG);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host context must implement ConfirmActionListener, so any other host fails here at
        // attach time rather than on the first confirm tap.
        if (context instanceof ConfirmActionListener) {
            listener = (ConfirmActionListener) context;
        } else {
            throw new IllegalStateException("Object must implements required interfaces");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        View view = View.inflate(requireContext(), R.layout.dialog_confirm_action, null);
        Dialog dialog = new Dialog(requireContext(), R.style.Totalcoin_Dialog);
        dialog.setContentView(view);
        // Outside touches are ignored, but the back key still cancels the dialog and reaches
        // onCancel below.
        dialog.setCanceledOnTouchOutside(false);
        DialogUtils.setFullWidth(dialog);
        bindViews(view);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    private void bindViews(View parent) {
        TextView dialogTitleTextView = parent.findViewById(R.id.dialog_title_text_view);
        dialogTitleTextView.setText(R.string.otc_offer_attention);

        TextView messageTitleTextView = parent.findViewById(R.id.message_title_text_view);
        messageTitleTextView.setText(R.string.otc_sending_cancel_warning_title);

        TextView messageTextView = parent.findViewById(R.id.message_text_view);
        messageTextView.setText(R.string.otc_sending_cancel_warning);

        Button confirmButton = parent.findViewById(R.id.confirm_button);
        // Confirm goes through DebouncedClickListener, while cancel below uses a plain method
        // reference.
        confirmButton.setOnClickListener(new ConfirmClickListener());

        parent.findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClick);
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private class ConfirmClickListener extends DebouncedClickListener {
        @Override
        protected void onDebouncedClick(View v) {
            // The listener runs first, then dismiss(), the same call both cancel paths use.
            ConfirmActionDialog.this.listener.onConfirm();
            ConfirmActionDialog.this.dismiss();
        }
    }

    public interface ConfirmActionListener {
        void onConfirm();
    }
}
