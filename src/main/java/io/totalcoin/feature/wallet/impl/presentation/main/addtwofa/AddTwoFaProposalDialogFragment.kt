/*
 * Shows a full-width two-factor proposal dialog and reports acceptance to the activity that hosts
 * it. The host context must implement AddTwoFaListener, which onAttach checks, and onDetach clears
 * the listener so a detached fragment never calls back. The enable button calls onConfirm and then
 * dismisses, while cancel only dismisses. The static show helper looks up the tag first, so
 * repeated calls do not stack duplicate dialogs.
 */
package io.totalcoin.feature.wallet.impl.presentation.main.addtwofa

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import io.totalcoin.feature.wallet.impl.R
import io.totalcoin.feature.wallet.impl.databinding.TwoFaProposalBinding
import io.totalcoin.lib.core.ui.util.DialogUtils

class AddTwoFaProposalDialogFragment : DialogFragment() {

    interface AddTwoFaListener {
        fun onConfirm(): Unit
    }

    private var listener: AddTwoFaListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time when the host lacks the listener, rather than ignoring confirm
        // clicks later.
        listener = if (context is AddTwoFaListener) context else throw IllegalStateException(
            "Object must implements required interfaces"
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = TwoFaProposalBinding.inflate(LayoutInflater.from(requireContext()))
        binding.cancelButton.setOnClickListener { dismiss() }
        binding.enableButton.setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }
        return Dialog(requireContext(), R.style.Totalcoin_Dialog).apply {
            setContentView(binding.root)
            // Taps outside the dialog do not cancel it, so the user has to choose one of the
            // buttons.
            setCanceledOnTouchOutside(false)
            DialogUtils.setFullWidth(this)
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    companion object {
        private val TAG = AddTwoFaProposalDialogFragment::class.java.simpleName

        @JvmStatic
        fun show(activity: FragmentActivity): Unit {
            // Skips showing when a fragment with this tag is already registered, for example after
            // a quick double tap.
            if (activity.supportFragmentManager.findFragmentByTag(TAG) as AddTwoFaProposalDialogFragment? == null) {
                AddTwoFaProposalDialogFragment().show(activity.supportFragmentManager, TAG)
            }
        }
    }
}
