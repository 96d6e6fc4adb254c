/*
 * Wraps the platform date picker in a DialogFragment so a caller can ask for a date no later than
 * a limit and get the result back as a Calendar. show puts the initial and limit dates in the
 * arguments bundle. onCreateDialog reads them back and builds the picker, and the picker calls
 * onDateSet, which hands the result to the constructor's listener.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.deals.view.dialogs

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import java.util.Calendar

/**
 * The default listener gives the fragment the no-argument constructor that the fragment manager
 * uses to recreate it (on rotation, say); a recreated picker has no listener and drops its pick.
 */
class ChooseDateDialogFragment(private val onDateChosenListener: (Calendar) -> Unit = {}) :
    DialogFragment(),
    DatePickerDialog.OnDateSetListener {

    companion object {
        private val TAG: String = ChooseDateDialogFragment::class.java.simpleName

        fun show(
            activity: FragmentActivity,
            currentDate: Calendar,
            maxDate: Calendar,
            onDateChosenListener: (Calendar) -> Unit
        ) {
            val fragmentManager = activity.supportFragmentManager
            // Does nothing if a picker with this tag is already showing, so a double tap opens
            // only one.
            if (fragmentManager.findFragmentByTag(TAG) as ChooseDateDialogFragment? == null) {
                ChooseDateDialogFragment(
                    onDateChosenListener
                ).apply {
                    // The dates go in arguments rather than fields, so a recreated fragment still
                    // opens on them.
                    arguments = Bundle().apply {
                        putSerializable(EXTRA_CURRENT_DATE, currentDate)
                        putSerializable(EXTRA_MAX_DATE, maxDate)
                    }
                }.show(
                    fragmentManager,
                    TAG
                )
            }
        }

        private const val EXTRA_CURRENT_DATE = "EXTRA_CURRENT_DATE"
        private const val EXTRA_MAX_DATE = "EXTRA_MAX_DATE"
    }

    private lateinit var currentDate: Calendar
    private lateinit var maxDate: Calendar
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        readArguments()
        val dialog = DatePickerDialog(
            requireContext(),
            this,
            currentDate[Calendar.YEAR],
            currentDate[Calendar.MONTH],
            currentDate[Calendar.DAY_OF_MONTH]
        )
        // Days after maxDate cannot be picked.
        dialog.datePicker.maxDate = maxDate.timeInMillis
        return dialog
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        // Sets year, month and day on a Calendar for now, so the time of day stays the current
        // one. Month is zero-based as the picker passes it: 5 March 2021 arrives as (2021, 2, 5).
        calendar[year, month] = dayOfMonth
        onDateChosenListener.invoke(calendar)
    }

    private fun readArguments() {
        // If an argument is missing or is not a Calendar, that date falls back to now.
        currentDate = arguments?.getSerializable(EXTRA_CURRENT_DATE) as? Calendar ?: Calendar.getInstance()
        maxDate = arguments?.getSerializable(EXTRA_MAX_DATE) as? Calendar ?: Calendar.getInstance()
    }
}
