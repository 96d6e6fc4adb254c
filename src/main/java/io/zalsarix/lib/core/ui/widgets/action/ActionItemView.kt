/*
 * Compound row view that inflates a layout with an icon, a name, a description and a notification
 * label, then configures them from XML attributes during construction. At runtime, text attributes
 * are resolved through the Lokalise resources wrapper. In the layout editor they are read
 * directly, and the wrapper is never built there because it is created lazily. Afterwards, code
 * can change the icon, the name and the name colour. Click listeners are wrapped before they reach
 * the base view.
 */
package io.zalsarix.lib.core.ui.widgets.action

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.lokalise.sdk.LokaliseResources
import listeners.ClickListenerWrapper
import resources.Drawables
import resources.Ids
import resources.Layouts
import resources.Styleables
import theme.ColorIds
import utils.DrawableLoader
import utils.TextValues

class ActionItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * NONE mode skips locking, so this must only be read from a single thread. Because creation is
     * deferred, edit-mode previews never construct it.
     */
    private val localizeResourcesLazy = lazy(LazyThreadSafetyMode.NONE) { LokaliseResources(context) }

    private val chevronImageButton : ImageView
    private val nameView : TextView
    private val descriptionView : TextView
    private val notificationView : TextView

    private val localizeResources by localizeResourcesLazy

    init {
        LayoutInflater.from(context).inflate(Layouts.viewActionItem, this)
        chevronImageButton = findViewById(Ids.actionIcon)
        nameView = findViewById(Ids.actionName)
        descriptionView = findViewById(Ids.actionDescription)
        notificationView = findViewById(Ids.actionNotification)
        // The background is set before attributes are applied, and none of the attributes below
        // override it.
        background = ContextCompat.getDrawable(context, Drawables.actionItemBackground)

        // Without XML attributes, every label keeps whatever the inflated layout gives it, and
        // casing stays at the layout's default.
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, Styleables.ActionItemView, defStyleAttr, 0).run {
                try {
                    // A resource id of 0 means no icon attribute was given, so the layout's own
                    // image is left in place.
                    getResourceId(Styleables.ActionItemView_icon, 0).takeIf { it != 0 }?.let { setIcon(it) }
                    setName(if (!isInEditMode)
                        TextValues.getLocalizedString(localizeResources, this, Styleables.ActionItemView_name)
                    else
                        getString(Styleables.ActionItemView_name))
                    setDescription(if (!isInEditMode)
                        TextValues.getLocalizedString(localizeResources, this, Styleables.ActionItemView_description)
                    else
                        getString(Styleables.ActionItemView_description))
                    // Falls back to the theme's primary text colour when no textColor attribute is
                    // set.
                    setTextColor(getColor(Styleables.ActionItemView_textColor, ContextCompat.getColor(context, ColorIds.textPrimary)))
                    setNotification(if (!isInEditMode)
                        TextValues.getLocalizedString(localizeResources, this, Styleables.ActionItemView_notification)
                    else
                        getString(Styleables.ActionItemView_notification))
                    // Names are shown in all caps unless the attribute explicitly sets false.
                    setIsUpperCase(getBoolean(Styleables.ActionItemView_isUpperCase, true))

                } finally {
                    // Recycling in finally returns the TypedArray to the system even if one of the
                    // setters above throws.
                    recycle()
                }
            }
        }
    }

    /**
     * In the layout editor the superclass attach step is skipped entirely.
     */
    override fun onAttachedToWindow() {
        if (!isInEditMode) {
            super.onAttachedToWindow()
        }
    }

    override fun setOnClickListener(clickListener: OnClickListener?) {
        super.setOnClickListener(ClickListenerWrapper(clickListener))
    }

    fun setIcon(@DrawableRes resId: Int) {
        chevronImageButton.setImageDrawable(DrawableLoader.loadDrawable(context, resId))
    }

    private fun setDescription(value: String?) {
        // INVISIBLE rather than GONE keeps the row's space reserved, so empty text does not shift
        // the other views.
        descriptionView.visibility = if (value.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        descriptionView.text = value ?: ""
    }

    private fun setNotification(value: String?) {
        notificationView.visibility = if (value.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        notificationView.text = value
    }

    private fun setName(value: String?) {
        nameView.text = value ?: ""
    }

    fun setName(@StringRes resId: Int) {
        // Resolving through the Lokalise wrapper creates it on first call if no attribute text has
        // been loaded yet.
        nameView.text = localizeResources.getString(resId)
    }

    private fun setIsUpperCase(value: Boolean) {
        nameView.isAllCaps = value
    }

    fun setTextColor(@ColorInt color: Int) {
        nameView.setTextColor(color)
    }

}
