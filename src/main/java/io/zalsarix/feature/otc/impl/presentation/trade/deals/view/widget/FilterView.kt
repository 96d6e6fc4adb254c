/*
 * A LinearLayout that inflates its own content and acts as a filter chip with two visual states.
 * Its label comes from an XML attribute. resetFilter puts back that label with the inactive
 * colours and background, and hides the reset button. setFilter shows the given text with the
 * active colours and background, and shows the reset button. setActionListeners wires a reset
 * click to revert the chip and then notify the caller, and a label click to request editing.
 */
package io.zalsarix.feature.otc.impl.presentation.trade.deals.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import c40.setOnClick
import com.lokalise.sdk.LokaliseResources
import p40.readAttribute
import sr.FilterViewBinding
import tq.ActionTileStyleable
import tq.DrawableIds
import w40.ColorIds

internal class FilterView constructor(
    context: Context,
    attributeSet: AttributeSet?,
) : LinearLayout(context, attributeSet) {

    /**
     * These fields are declared above the init block, so they are already initialized when init
     * reads the binding. If they moved below init, init would see them as null.
     */
    private val bindingLazy = lazy { FilterViewBinding.inflate(LayoutInflater.from(context), this, true) }
    private val lokaliseResources = LokaliseResources(context)

    /**
     * Stays empty when no attributes are given. It is kept so that resetFilter can restore the
     * original label after setFilter has replaced the text.
     */
    private var filterText = ""

    init {
        if (attributeSet != null) {
            val typedArray = context.obtainStyledAttributes(attributeSet, ActionTileStyleable.styleable, 0, 0)
            try {
                filterText = lokaliseResources.readAttribute(typedArray, ActionTileStyleable.textIndex)
            } finally {
                // Recycling in finally returns the TypedArray even if reading the attribute
                // throws.
                typedArray.recycle()
            }
        }
        binding.filterTextView.text = filterText
    }

    private val binding: FilterViewBinding
        get() = bindingLazy.value

    fun resetFilter() = with(binding) {
        filterTextView.text = filterText
        filterTextView.setTextColor(
            ContextCompat.getColor(context, ColorIds.filterTextInactive)
        )
        root.background = ContextCompat.getDrawable(context, DrawableIds.filterInactiveBackground)
        resetButton.visibility = View.GONE
    }

    /**
     * The reset click reverts the view before calling onClearActionListener, so the callback runs
     * with the chip already inactive.
     */
    fun setActionListeners(onEditActionListener: () -> Unit, onClearActionListener: () -> Unit) {
        val binding = binding
        binding.resetButton.setOnClick {
            resetFilter()
            onClearActionListener()
        }
        binding.filterTextView.setOnClick { onEditActionListener() }
    }

    /**
     * The given text is not stored in filterText, so a later reset returns to the attribute label
     * and not to this text.
     */
    fun setFilter(text: String) = with(binding) {
        filterTextView.text = text
        root.background = ContextCompat.getDrawable(context, DrawableIds.filterActiveBackground)
        resetButton.visibility = View.VISIBLE
        filterTextView.setTextColor(
            ContextCompat.getColor(context, ColorIds.filterTextActive)
        )
    }

}
