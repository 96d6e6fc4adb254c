/*
 * Header row with a text label, an expand/collapse chevron and an optional reorder button,
 * inflated from a layout and configured from XML attributes. It remembers the last applied
 * expanded state, so chevron drawables are only reloaded when that state actually changes. A
 * single click listener is attached to both the clickable area and the chevron. The reorder button
 * has its own listener, which is kept so callers can read it back, and its icon can be tinted as
 * active or inactive.
 */
package io.zalsarix.lib.core.ui.widgets.action

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.lokalise.sdk.LokaliseResources
import resources.Drawables
import resources.Ids
import resources.Layouts
import resources.Styleables
import theme.ColorIds
import utils.DrawableLoader
import utils.TextValues

class ExpandableHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val localizeResources = LokaliseResources(context)
    /**
     * These lookups are lazy because property initializers run before the init block inflates the
     * layout, so eager lookups would find nothing.
     */
    private val headerTextViewLazy = lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(Ids.headerText) }
    private val chevronImageButtonLazy = lazy(LazyThreadSafetyMode.NONE) { findViewById<ImageButton>(Ids.headerChevron) }
    private val reorderImageButtonLazy = lazy(LazyThreadSafetyMode.NONE) { findViewById<ImageButton>(Ids.headerReorder) }
    private val clickableViewLazy = lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(Ids.headerClickableArea) }
    /**
     * Starts as null so that the first setExpanded call, whether true or false, always loads a
     * chevron.
     */
    private var expanded : Boolean? = null

    val dragButtonOnClickListener: OnClickListener?
        get() = dragButtonClickListener

    private var dragButtonClickListener: OnClickListener? = null

    private val headerTextView by headerTextViewLazy
    private val chevronImageButton by chevronImageButtonLazy
    private val reorderImageButton by reorderImageButtonLazy
    private val clickableView by clickableViewLazy

    init {
        LayoutInflater.from(context).inflate(Layouts.viewExpandableHeader, this)

        // With no XML attributes, expanded stays null and the chevron keeps the layout's image
        // until setExpanded is called.
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, Styleables.ExpandableHeaderView, defStyleAttr, 0).run {
                try {
                    setText(if (!isInEditMode)
                        TextValues.getLocalizedString(localizeResources, this, Styleables.ExpandableHeaderView_text)
                    else
                        getString(Styleables.ExpandableHeaderView_text))

                    // Defaults to expanded when the attribute is absent.
                    val expandedInit = getBoolean(Styleables.ExpandableHeaderView_expanded, true)

                    setExpanded(expandedInit)
                    expanded = expandedInit

                    // The reorder button is hidden (GONE) unless the attribute enables it.
                    setDragButtonVisible(getBoolean(Styleables.ExpandableHeaderView_dragButtonVisible, false))

                } finally {
                    recycle()
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        if (!isInEditMode) {
            super.onAttachedToWindow()
        }
    }

    /**
     * Clicks are routed to the header area and the chevron instead of this layout, so tapping the
     * reorder button does not trigger this listener.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        clickableView.setOnClickListener(onClickListener)
        chevronImageButton.setOnClickListener(onClickListener)
    }

    fun setText(text: String?) {
        headerTextView.text = text
    }

    fun setText(@StringRes resId: Int) {
        headerTextView.text = localizeResources.getString(resId)
    }

    fun setExpanded(value: Boolean) {
        // For example, if the stored state is true, setExpanded(true) does nothing, while
        // setExpanded(false) stores false and loads the collapsed chevron.
        if (value != expanded) {
            expanded = value
            val drawableRes = if (value) {
                Drawables.chevronExpanded
            } else {
                Drawables.chevronCollapsed
            }
            chevronImageButton.setImageDrawable(DrawableLoader.loadDrawable(context, drawableRes))
        }
    }

    fun setDragButtonOnClickListener(value: OnClickListener?) {
        // The listener is stored as well as attached, because the view exposes no other way to
        // read it back.
        dragButtonClickListener = value
        reorderImageButton.setOnClickListener(value)
    }

    fun setDragButtonVisible(value: Boolean) {
        // GONE removes the button from layout measurement instead of only hiding it.
        reorderImageButton.visibility = if (value) View.VISIBLE else View.GONE
    }

    fun setDragButtonActive(isActive: Boolean) {
        // Each call loads a fresh reorder drawable and tints it, using the active icon colour when
        // isActive is true and the inactive colour otherwise.
        reorderImageButton.setImageDrawable(
            DrawableLoader.tintDrawable(
                context,
                ContextCompat.getDrawable(context, Drawables.reorder),
                if (isActive) {
                    ColorIds.iconActive
                } else {
                    ColorIds.iconInactive
                }
            )
        )
    }
}
