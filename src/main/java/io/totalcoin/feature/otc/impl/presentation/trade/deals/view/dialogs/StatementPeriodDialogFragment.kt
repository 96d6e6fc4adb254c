/*
 * Bottom sheet for choosing a statement period. Two date fields each open
 * ChooseDateDialogFragment, and a button sends the start and end dates to the host activity and
 * closes the sheet. Both dates start as the moment the fragment was created. The pick callbacks
 * keep start no later than end, and the picker caps end at the day it is opened.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.deals.view.dialogs

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import io.totalcoin.feature.otc.impl.R
import io.totalcoin.lib.core.ui.dialog.BaseBottomSheetDialogFragment
import io.totalcoin.lib.core.ui.util.Formatters
import io.totalcoin.lib.core.ui.widgets.button.FlowButton
import java.util.Calendar
import java.util.Date

class StatementPeriodDialogFragment : BaseBottomSheetDialogFragment() {
    companion object {
        private val TAG: String = StatementPeriodDialogFragment::class.java.simpleName

        @JvmStatic
        fun show(activity: FragmentActivity) {
            val fragmentManager = activity.supportFragmentManager
            if (fragmentManager.findFragmentByTag(TAG) as StatementPeriodDialogFragment? == null) {
                StatementPeriodDialogFragment()
                    .show(fragmentManager, TAG)
            }
        }
    }

    private var listener: StatementPeriodListener? = null
    private var startDate = Calendar.getInstance()
    private var endDate = Calendar.getInstance()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement StatementPeriodListener; attaching to anything else
        // throws, so the listener is set before any click can fire.
        if (context is StatementPeriodListener) {
            listener = context
        } else {
            throw IllegalStateException("Object must implements required interfaces")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_statement_period
    }

    override fun onContentViewCreated(view: View, savedInstanceState: Bundle?) {
        expandSheet(view)
    }

    private fun expandSheet(view: View) {
        view.findViewById<FlowButton>(R.id.compile_button).setOnClickListener {
            // Sends the dates held right now; if neither field was touched, both are the creation
            // moment.
            listener?.onPeriodSelected(startDate.time, endDate.time)
            dismiss()
        }

        val startDateTextView = view.findViewById<TextView>(R.id.start_date_text_view)
        startDateTextView.text = Formatters.formatDottedDate(view.context, startDate.time)
        startDateTextView.setOnClickListener {
            // Start is offered up to the current end. The picked Calendar carries the current time
            // of day, so a start on the same day as end can still compare later and then be
            // replaced by the end Calendar itself. For example, with end set at 10:00 on 5 March,
            // a start picked at 15:00 on 5 March becomes end.
            ChooseDateDialogFragment.show(
                requireActivity(),
                startDate,
                endDate
            ) { date ->
                startDate = if (date > endDate) endDate else date
                startDateTextView.text = Formatters.formatDottedDate(view.context, startDate.time)
            }
        }

        val endDateTextView = view.findViewById<TextView>(R.id.end_date_text_view)
        endDateTextView.text = Formatters.formatDottedDate(view.context, endDate.time)
        endDateTextView.setOnClickListener {
            // End is capped at the moment this picker opens. If the new end falls before start,
            // start is pulled to that same Calendar instance and its field is redrawn.
            ChooseDateDialogFragment.show(
                requireActivity(),
                endDate,
                Calendar.getInstance()
            ) { date ->
                endDate = date
                endDateTextView.text = Formatters.formatDottedDate(view.context, endDate.time)
                if (startDate > endDate) {
                    startDate = endDate
                    startDateTextView.text =
                        Formatters.formatDottedDate(view.context, startDate.time)
                }
            }
        }
    }

    /**
     * Implemented by the activity hosting the sheet to receive the chosen period.
     */
    interface StatementPeriodListener {
        fun onPeriodSelected(startDate: Date, endDate: Date)
    }
}
