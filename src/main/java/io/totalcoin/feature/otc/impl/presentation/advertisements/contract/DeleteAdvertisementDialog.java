/*
 * Asks the user to confirm deleting one advertisement. show adds a single instance under a fixed
 * tag with the id in the arguments, and onAttach requires the host activity to implement
 * DeleteAdvertisementListener. Only the ok button notifies the host, passing the stored id; the
 * cancel button and the back key close it without any callback.
 */
package io.totalcoin.feature.otc.impl.presentation.advertisements.contract;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.util.BundleUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class DeleteAdvertisementDialog extends DialogFragment {

  private static final String TAG = DeleteAdvertisementDialog.class.getSimpleName();

  public static void show(@NonNull FragmentActivity activity, @NonNull String advertisementId) {
    final FragmentManager fm = activity.getSupportFragmentManager();
    // An existing dialog under this tag makes the call do nothing, so repeated taps do not stack
    // dialogs.
    final DeleteAdvertisementDialog deleteAdvertisementDialog = (DeleteAdvertisementDialog) fm.findFragmentByTag(TAG);
    if (deleteAdvertisementDialog == null) {
      final DeleteAdvertisementDialog dialog = new DeleteAdvertisementDialog();
      final Bundle args = new Bundle();
      // A null id is rejected here, before any dialog is created.
      args.putString("ARG_ADVERTISEMENT_ID", ObjectUtils.requireNonNull(advertisementId));
      dialog.setArguments(args);
      dialog.show(fm, TAG);
    }
  }

  private DeleteAdvertisementListener listener;

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    if (!(context instanceof DeleteAdvertisementListener)) {
      throw new IllegalStateException("Object must implements required interfaces");
    }
    listener = (DeleteAdvertisementListener) context;
  }

  @SuppressLint("InflateParams")
  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    final View content = View.inflate(requireContext(), R.layout.dialog_delete_adv, null);
    final AlertDialog dialog = new AlertDialog.Builder(requireContext(), R.style.Totalcoin_Dialog)
        .setView(content)
        .create();
    // Touches outside do not close the dialog, so only the buttons or the back key end it.
    dialog.setCanceledOnTouchOutside(false);
    content.findViewById(R.id.ok_button).setOnClickListener(this::onOkClicked);
    content.findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClicked);
    return dialog;
  }

  private void onOkClicked(@NonNull View view) {
    final String advertisementId = BundleUtils.getRequiredString(getArguments(), "ARG_ADVERTISEMENT_ID");
    // The listener is the host set in onAttach and is valid only between attach and detach.
    listener.deleteAdvertisement(advertisementId);
    dismiss();
  }

  private void onCancelClicked(@NonNull View view) {
    dismiss();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // The host reference is cleared so the fragment does not hold the activity after it detaches.
    listener = null;
  }
}
