/*
 * Full-width dialog fragment that shows a title and a message, both passed in as arguments, and
 * closes on OK, on a tap outside or on cancel. The static show method creates and shows it under a
 * fixed tag. It does nothing while a dialog with that tag already exists, so a second call is
 * dropped along with its text.
 */
package io.totalcoin.feature.more.impl.presentation.twofa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.lib.core.ui.util.BundleUtils;
import io.totalcoin.lib.core.ui.util.DialogUtils;
import io.totalcoin.lib.core.utils.StringUtils;

public class TwoFaMessageDialog extends DialogFragment {

    private static final String TAG = TwoFaMessageDialog.class.getSimpleName();

    private static final String INFO_TITLE = "INFO_TITLE";
    private static final String INFO_MESSAGE = "INFO_MESSAGE";

    public static void show(FragmentActivity activity, String title, String message) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // Looking up the tag first stops duplicate dialogs from stacking up, for example on
        // repeated taps.
        TwoFaMessageDialog fragment = (TwoFaMessageDialog) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new TwoFaMessageDialog();
            Bundle arguments = new Bundle();
            // Null inputs are stored as empty strings, which keeps both keys present for
            // getRequiredString in onCreateDialog.
            arguments.putString(INFO_TITLE, StringUtils.nullToEmpty(title));
            arguments.putString(INFO_MESSAGE, StringUtils.nullToEmpty(message));
            fragment.setArguments(arguments);
            fragment.show(fragmentManager, TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        View contentView = View.inflate(context, AppResources.Layouts.twofa_message_dialog, null);

        // A plain Dialog with the app's dialog style and an inflated layout is built here instead
        // of an AlertDialog; setFullWidth then stretches it across the screen.
        Dialog dialog = new Dialog(context, AppResources.Styles.Totalcoin_Dialog);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        DialogUtils.setFullWidth(dialog);

        final TextView titleView = contentView.findViewById(AppResources.Ids.title_text_view);
        final TextView messageView = contentView.findViewById(AppResources.Ids.message_text_view);

        // Both texts are read from the arguments, so they survive recreation of the fragment
        // without saved state.
        titleView.setText(BundleUtils.getRequiredString(getArguments(), INFO_TITLE));
        messageView.setText(BundleUtils.getRequiredString(getArguments(), INFO_MESSAGE));

        contentView.findViewById(AppResources.Ids.ok_button).setOnClickListener(this::dismissDialog);
        return dialog;
    }

    private void dismissDialog(View view) {
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling through a tap outside or the back key also dismisses the fragment, so the
        // dialog is removed just as it is by the OK button.
        dismiss();
    }
}
