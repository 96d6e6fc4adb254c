/*
 * Asks the user whether to read a SystemMessage now or later, and reports the Read choice to the
 * host. show() rejects a null message, skips if a dialog with its tag already exists, and passes
 * the message as a Parcelable argument. onAttach requires the host context to implement
 * SystemMessageListener and keeps it until onDetach. onCreateDialog restores the message from the
 * arguments and wires two buttons; only Read calls the listener before dismissing.
 */
package io.totalcoin.lib.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import io.totalcoin.lib.core.base.data.pojo.SystemMessage;
import io.totalcoin.lib.core.ui.UiResources;
import io.totalcoin.lib.core.ui.util.BundleUtils;
import io.totalcoin.lib.core.ui.util.DialogUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class SystemMessageDialogFragment extends DialogFragment {

    private static final String TAG = SystemMessageDialogFragment.class.getSimpleName();

    /**
     * The host context cast to the listener; it is valid only between onAttach and onDetach.
     */
    private SystemMessageListener listener;
    /**
     * Filled from the arguments in onCreateDialog, so it is set by the time either button can be
     * clicked.
     */
    private SystemMessage systemMessage;

    public static void show(FragmentActivity activity, SystemMessage systemMessage) {
        ObjectUtils.requireNonNull(systemMessage);
        SystemMessageDialogFragment dialog = (SystemMessageDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (dialog != null) {
            return;
        }
        dialog = new SystemMessageDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_SYSTEM_MESSAGE", systemMessage);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws IllegalStateException when the hosting activity does not implement
        // SystemMessageListener, so any host that calls show() must implement it.
        if (!(context instanceof SystemMessageListener)) {
            throw new IllegalStateException("Object must implements required interfaces");
        }
        listener = (SystemMessageListener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = View.inflate(requireContext(), UiResources.Layout.dialog_new_system_message, null);
        contentView.findViewById(UiResources.Id.later_button).setOnClickListener(this::onLaterClicked);
        contentView.findViewById(UiResources.Id.read_button).setOnClickListener(this::onReadClicked);

        this.systemMessage = BundleUtils.getRequiredParcelable(getArguments(), "EXTRA_SYSTEM_MESSAGE");

        Dialog dialog = new Dialog(requireContext(), UiResources.Style.Totalcoin_Dialog);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        DialogUtils.setFullWidth(dialog);
        return dialog;
    }

    /**
     * Later only dismisses; the listener hears nothing about the message.
     */
    private void onLaterClicked(View view) {
        dismiss();
    }

    private void onReadClicked(View view) {
        // The listener is notified before dismiss() runs. It is null after onDetach, so this click must
        // arrive while attached.
        listener.onMessageRead(systemMessage);
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
