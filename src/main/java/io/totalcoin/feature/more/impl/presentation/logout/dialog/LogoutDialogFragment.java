/*
 * Logout confirmation dialog that reports OK to its host activity through LogoutListener. show
 * adds the dialog only when no fragment with its tag is already there, so repeated calls don't
 * stack dialogs. The host is captured in onAttach and released in onDetach. OK only calls onLogout
 * and leaves dismissal to the host, while Cancel dismisses.
 */
package io.totalcoin.feature.more.impl.presentation.logout.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.totalcoin.feature.more.impl.R;

public class LogoutDialogFragment extends DialogFragment {

    /**
     * Used both to find an existing instance and to add a new one, so show stays single-instance.
     */
    private final static String TAG = LogoutDialogFragment.class.getSimpleName();

    private LogoutListener listener;

    public static void show(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        LogoutDialogFragment fragment = (LogoutDialogFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new LogoutDialogFragment();
            fragment.show(fragmentManager, TAG);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement LogoutListener; any other activity makes this cast throw
        // ClassCastException.
        this.listener = (LogoutListener) activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View rootView = View.inflate(requireContext(), R.layout.dialog_logout, null);

        AlertDialog dialog = new AlertDialog.Builder(requireContext(), R.style.Totalcoin_Dialog)
                .setView(rootView)
                .create();

        // Only taps outside are blocked; the dialog stays cancelable in other ways.
        dialog.setCanceledOnTouchOutside(false);

        rootView.findViewById(R.id.ok_button).setOnClickListener(this::onOkClicked);
        rootView.findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClicked);
        return dialog;
    }

    private void onOkClicked(View view) {
        // The dialog is not dismissed here; the listener decides what follows.
        listener.onLogout();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the fragment no longer holds the activity once detached.
        this.listener = null;
    }
}
