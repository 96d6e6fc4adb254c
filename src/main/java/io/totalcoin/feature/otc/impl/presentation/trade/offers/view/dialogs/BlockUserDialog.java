/*
 * Shows a yes/no dialog and tells the hosting activity when the user confirms. The host must
 * implement the nested listener interface. The static show method reuses any fragment already
 * registered under the class-name tag, so repeated calls add at most one instance. onAttach stores
 * the host as the listener and onDetach clears it. Both buttons and a back press close the dialog,
 * but only the confirm button calls the listener.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.offers.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.util.DialogUtils;

public class BlockUserDialog extends DialogFragment {

    private static final String TAG = BlockUserDialog.class.getSimpleName();

    private BlockUserListener listener;

    /**
     * Checking the tag first stops a double tap, or a call made after rotation, from stacking a
     * second copy on top of the restored one.
     */
    public static void show(FragmentActivity parent) {
        FragmentManager manager = parent.getSupportFragmentManager();
        BlockUserDialog dialog = (BlockUserDialog) manager.findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = new BlockUserDialog();
            dialog.show(manager, TAG);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing at attach time makes a host without the interface fail at once, not with a null
        // listener on the first confirm tap.
        if (context instanceof BlockUserListener) {
            listener = (BlockUserListener) context;
        } else {
            throw new IllegalStateException("Object must implements required interfaces");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(requireContext(), R.layout.dialog_block_user, null);
        Dialog dialog = new Dialog(requireContext(), R.style.Totalcoin_Dialog);
        dialog.setContentView(view);
        // Outside touches are ignored, so the dialog closes only through its buttons or a back
        // press.
        dialog.setCanceledOnTouchOutside(false);
        DialogUtils.setFullWidth(dialog);

        view.findViewById(R.id.confirm_button).setOnClickListener(view1 -> onConfirmClick(view1));
        view.findViewById(R.id.cancel_button).setOnClickListener(view1 -> onCancelClick(view1));
        return dialog;
    }

    private void onConfirmClick(View v) {
        // The listener is notified before dismiss() runs. It is null after onDetach.
        listener.onConfirmed();
        dismiss();
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface BlockUserListener {
        void onConfirmed();
    }
}
