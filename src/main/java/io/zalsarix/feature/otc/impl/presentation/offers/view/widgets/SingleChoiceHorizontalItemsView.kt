/*
 * A horizontal single-choice picker: a FrameLayout that inflates a recycler view, fills it through
 * ChoiceAdapter and keeps the chosen value as a string. Adapter clicks, setItems and state restore
 * all go through the activeItem setter, which pushes the value back into the adapter so the
 * highlight stays in step. The selection survives view recreation through SavedState, which writes
 * the string after the superclass state.
 */
package io.zalsarix.feature.otc.impl.presentation.offers.view.widgets

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import choiceadapter.ChoiceAdapter
import choicedelegates.ChoiceClickListener
import choicedelegates.SpacingDecoration
import choiceitems.ChoiceItem
import databinding.HorizontalItemsBinding

class SingleChoiceHorizontalItemsView(
    context: Context,
    attributeSet: AttributeSet?
) : FrameLayout(context, attributeSet) {

    private val adapter = ChoiceAdapter()

    /**
     * The binding attaches its layout to this view, and the init block reads it, so inflation
     * happens during construction.
     */
    private val binding by lazy {
        HorizontalItemsBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Every assignment, including one from a click or a restore, runs this setter and updates the
     * adapter's highlighted item.
     */
    var activeItem: String = ""
        set(value) {
            field = value
            adapter.setActiveItem(value)
            onActiveItemChanged?.invoke(field)
        }

    private var onActiveItemChanged: ((String) -> Unit)? = null

    init {
        // The framework calls onSaveInstanceState and onRestoreInstanceState only while saving is
        // enabled.
        isSaveEnabled = true
        adapter.register(ChoiceClickListener {
            activeItem = it
        })
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(SpacingDecoration(context))
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            // Assigning through the setter also updates the adapter, so the restored choice shows
            // highlighted.
            activeItem = state.activeItem
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        return SavedState(super.onSaveInstanceState()).also {
            it.activeItem = activeItem
        }
    }

    /**
     * The list must not be empty, because first() throws on an empty list. The first item becomes
     * active before mapping, so for items A, B, C only A is submitted as checked.
     */
    fun setItems(items: List<ChoiceItem>) {
        activeItem = items.first().value
        adapter.submit(items.map { ChoiceClickListener.Item(it, it.value == activeItem) })
    }

    private class SavedState : BaseSavedState {

        var activeItem: String = ""

        constructor(superState: Parcelable?) : super(superState)

        /**
         * The string is read after the superclass state, in the same order that writeToParcel
         * writes it.
         */
        private constructor(source: Parcel) : super(source) {
            activeItem = source.readString() ?: ""
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(activeItem)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
