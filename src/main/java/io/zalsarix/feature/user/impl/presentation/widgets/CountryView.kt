/*
 * A RelativeLayout that inflates its own country layout, sets its background and shows a country
 * name in one TextView. The unknown-country string is shown both at construction and whenever
 * setCountryName receives null.
 */
package io.zalsarix.feature.user.impl.presentation.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import userres.R
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

class CountryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * The TextView is first looked up inside init, right after inflation, so the lookup finds the
     * inflated child. NONE skips the lazy lock.
     */
    private val countryNameTextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(R.id.countryName)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.country_view, this)
        setBackgroundResource(R.drawable.bg_country_view)
        countryNameTextView.setText(R.string.unknown_country)
    }

    override fun onAttachedToWindow() {
        // Attach handling is skipped in the layout editor preview
        if (!isInEditMode) {
            super.onAttachedToWindow()
        }
    }

    /**
     * A non-null name is shown as given, even when it is empty.
     */
    fun setCountryName(name: String?) {
        if (name != null) {
            countryNameTextView.text = name
        } else {
            countryNameTextView.setText(R.string.unknown_country)
        }
    }

}
