/*
 * Asks the user to confirm deleting one requisite. show() creates the dialog only when no fragment
 * with this tag exists, and stores the requisite id in the arguments. On confirm, the dialog reads
 * the id back, passes it to the host's DeleteConfirmListener and dismisses itself. Cancel, the
 * back key and the cancel button only dismiss.
 */
package io.totalcoin.feature.otc.impl.presentation.requisites;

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
import io.totalcoin.lib.core.ui.util.BundleUtils;
import io.totalcoin.lib.core.ui.util.DialogUtils;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class DeleteRequisiteDialog extends DialogFragment {

    private static final String TAG = DeleteRequisiteDialog.class.getSimpleName();

    public static void show(FragmentActivity activity, String requisiteId) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The tag lookup stops quick repeated taps from stacking two dialogs, since a second call
        // finds the first one and does nothing.
        DeleteRequisiteDialog existed = (DeleteRequisiteDialog) fm.findFragmentByTag(TAG);
        if (existed == null) {
            DeleteRequisiteDialog dialog = new DeleteRequisiteDialog();
            Bundle args = new Bundle();
            // A null id fails here, before anything is shown, rather than later when confirm is
            // pressed.
            args.putString(ARG_REQUISITE_ID, requireNonNull(requisiteId));
            dialog.setArguments(args);
            dialog.show(fm, TAG);
        }
    }

    private static final String ARG_REQUISITE_ID = "ARG_REQUISITE_ID";

    /**
     * Set in onAttach and cleared in onDetach, so it is only usable while the dialog is attached.
     */
    private DeleteConfirmListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement DeleteConfirmListener. Any other host makes attaching
        // throw at once.
        if (context instanceof DeleteConfirmListener) {
            listener = (DeleteConfirmListener) context;
        } else {
            throw new IllegalStateException("Object must implements required interfaces");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = View.inflate(requireContext(), R.layout.dialog_confirm_action, null);
        // Inflating with a null root is fine because setContentView gives the view its parent.
        Dialog dialog = new Dialog(requireContext(), R.style.Totalcoin_Dialog);
        dialog.setContentView(v);
        // Touches outside do not close the dialog. The back key still cancels it and goes through
        // onCancel.
        dialog.setCanceledOnTouchOutside(false);
        DialogUtils.setFullWidth(dialog);
        bindViews(v);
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
        // Dropping the reference keeps the detached dialog from holding on to the activity.
        listener = null;
    }

    private void bindViews(View view) {
        TextView titletv = view.findViewById(R.id.dialog_title_text_view);
        titletv.setText(R.string.otc_offer_attention);

        // The shared confirm layout has a message title that this dialog does not use, so it is
        // hidden.
        View messagetitlestv = view.findViewById(R.id.message_title_text_view);
        messagetitlestv.setVisibility(View.GONE);

        TextView messagetv = view.findViewById(R.id.message_text_view);
        messagetv.setText(R.string.otc_delete_requisites_message);

        Button confirmbtn = view.findViewById(R.id.confirm_button);
        confirmbtn.setOnClickListener(this::onConfirmClick);

        view.findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClick);
    }

    private void onConfirmClick(View view) {
        // The id comes from the arguments, which survive fragment recreation, not from a field.
        String requisiteId = BundleUtils.getRequiredString(getArguments(), ARG_REQUISITE_ID);
        // The listener is called before dismiss, while the fragment is still attached and listener
        // is not null.
        listener.onConfirmDelete(requisiteId);
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    public interface DeleteConfirmListener {
        void onConfirmDelete(String requisiteId);
    }
}
