/*
 * Shows a confirmation dialog after files are sent. Pressing OK or cancelling it dismisses the
 * dialog and finishes the hosting activity. show looks the dialog up by tag first, so repeated
 * calls do not stack copies.
 */
package io.totalcoin.feature.more.impl.presentation.kyc.upload.sent

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import io.totalcoin.feature.more.impl.AppResources
import io.totalcoin.lib.core.ui.util.DialogUtils

class FileSentDialogFragment : DialogFragment() {

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val contentView = View.inflate(requireContext(), AppResources.Layouts.dialog_files_sent_info, null)
        val dialog = Dialog(requireContext(), AppResources.Styles.Totalcoin_Dialog)
        dialog.setContentView(contentView)
        // With outside touches disabled, the dialog is left through the OK button or back, and
        // either way onCancel or the click handler finishes the activity.
        dialog.setCanceledOnTouchOutside(false)
        DialogUtils.setFullWidth(dialog)
        setupOkButton(contentView)
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismiss()

        requireActivity().finish()
    }

    private fun setupOkButton(v: View) {
        val ok_button: View = v.findViewById(AppResources.Ids.ok_button)
        ok_button.setOnClickListener {
            dismiss()

            requireActivity().finish()
        }
    }

    companion object {
        private val tag: String = FileSentDialogFragment::class.java.simpleName

        fun show(activity: FragmentActivity) {
            val fm = activity.supportFragmentManager
            // An existing fragment under this tag means the dialog is already showing or queued,
            // so nothing new is added.
            var dialog = fm.findFragmentByTag(tag) as FileSentDialogFragment?
            if (dialog == null) {
                dialog = FileSentDialogFragment()
                dialog.show(fm, tag)
            }
        }
    }
}
