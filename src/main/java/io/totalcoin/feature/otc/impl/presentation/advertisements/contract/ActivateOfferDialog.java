/*
 * Asks the user whether to activate an advertisement and reports the choice to the hosting
 * activity. show adds the dialog under a fixed tag only when none is present yet, storing the
 * advertisement id in the arguments. onAttach takes the host as the listener, each button or a
 * cancel calls it once and then dismisses, and onDetach drops the reference.
 */
package io.totalcoin.feature.otc.impl.presentation.advertisements.contract;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.util.BundleUtils;
import io.totalcoin.lib.core.ui.util.DialogUtils;

public class ActivateOfferDialog extends DialogFragment {

    /**
     * The host activity must implement this; onLater comes from the later button or a cancel, and
     * onActivate carries the id stored by show.
     */
    public interface ActivateOfferListener {
        void onLater();

        void onActivate(@NonNull String advertisementId);
    }

    private static final String TAG = ActivateOfferDialog.class.getSimpleName();

    public static void show(@NonNull FragmentActivity activity, @NonNull String advertisementId) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        // A dialog already under this tag, for example from a second quick tap, makes this call do
        // nothing, so at most one copy shows.
        final ActivateOfferDialog dialog = (ActivateOfferDialog) fm.findFragmentByTag(TAG);
        if (dialog == null) {
            final ActivateOfferDialog activateOfferDialog = new ActivateOfferDialog();
            final Bundle args = BundleUtils.createStringBundle("ARG_ADVERTISEMENT_ID", advertisementId);
            activateOfferDialog.setArguments(args);
            activateOfferDialog.show(fm, TAG);
        }
    }

    private ActivateOfferListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attaching throw at once, before any
        // button can be pressed.
        if (!(context instanceof ActivateOfferListener)) {
            throw new IllegalStateException("Object must implements required interfaces");
        }
        listener = (ActivateOfferListener) context;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final View content = View.inflate(requireContext(), R.layout.activate_offer_dialog, null);

        final Dialog dialog = new Dialog(requireContext(), R.style.Totalcoin_Dialog);
        dialog.setContentView(content);
        // Touches outside do not close it, but the back key still cancels it and reaches onCancel.
        dialog.setCanceledOnTouchOutside(false);
        DialogUtils.setFullWidth(dialog);

        final Button activateButton = content.findViewById(R.id.activate_button);
        activateButton.setOnClickListener(this::onActivateClicked);

        final Button laterButton = content.findViewById(R.id.later_button);
        laterButton.setOnClickListener(this::onLaterClicked);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        listener.onLater();
        dismiss();
    }

    private void onActivateClicked(@NonNull View view) {
        // The id comes from the arguments set in show, which the fragment keeps when it is
        // recreated.
        listener.onActivate(BundleUtils.getRequiredString(getArguments(), "ARG_ADVERTISEMENT_ID"));
        dismiss();
    }

    private void onLaterClicked(View view) {
        listener.onLater();
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host reference is cleared so the fragment does not hold the activity after it
        // detaches.
        listener = null;
    }
}
