/*
 * Inflates a keypad layout into this ConstraintLayout, wires ten digit views and one backspace
 * button, and forwards their clicks to two optional listener interfaces. Each digit view reports
 * the String stored in its tag, so the layout decides which digit a view sends. While a listener
 * is null, clicks of that kind are dropped.
 */
package io.zalsarix.feature.more.impl.presentation.pin.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import p40.TextValues
import sm.LayoutIds
import sm.ViewIds

class PinButtonsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the tag text of whichever digit view was clicked; left null, digit clicks do
     * nothing.
     */
    var onDigitClickListener: OnDigitClickListener? = null

    var onBackspaceClickListener: OnBackspaceClickListener? = null

    init {
        LayoutInflater.from(context).inflate(LayoutIds.H, this)
        // The ten views found by id are passed with bindDigitButton to TextValues.forEachView, so
        // every digit view ends up with the same click handler, onDigitClicked.
        TextValues.forEachView(
            listOf(
                findViewById<View>(ViewIds.k),
                findViewById<View>(ViewIds.l),
                findViewById<View>(ViewIds.m),
                findViewById<View>(ViewIds.n),
                findViewById<View>(ViewIds.o),
                findViewById<View>(ViewIds.p),
                findViewById<View>(ViewIds.q),
                findViewById<View>(ViewIds.r),
                findViewById<View>(ViewIds.s),
                findViewById<View>(ViewIds.j)
            ),
            this::bindDigitButton
        )
        findViewById<Button>(ViewIds.i)
            .setOnClickListener(this::onBackspaceClicked)
    }

    override fun onAttachedToWindow() {
        if (!isInEditMode)
            super.onAttachedToWindow()
    }

    private fun bindDigitButton(button: View) = button.setOnClickListener(this::onDigitClicked)

    private fun onBackspaceClicked(clicked: View?) {
        onBackspaceClickListener?.onBackspaceClick()
    }

    private fun onDigitClicked(clicked: View?) {
        // The cast needs the clicked view's tag to be a String, which becomes the digit passed to
        // the listener.
        onDigitClickListener?.onDigitClick(clicked?.tag as String)
    }

    interface OnDigitClickListener {

        fun onDigitClick(diget: String)
    }

    interface OnBackspaceClickListener {

        fun onBackspaceClick()
    }

}
