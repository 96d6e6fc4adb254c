/*
 * A FrameLayout that takes its page and banner type from XML attributes and is then filled from
 * outside: showView adds a child and expands to wrap it, and hide collapses to zero height. Each
 * of these reports to the optional listener afterwards.
 */
package io.zalsarix.feature.banner.api.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import fh.BannerStyleable
import hh.BannerType
import ih.BannerListener

/**
 * View для показа баннера на странице. Разные типы баннеров будут
 * показаны в зависимости от переданного в поле bannerType значения
 */
class BannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    var bannerPage: String? = null

    var bannerType: BannerType? = null

    var listener: BannerListener? = null

    init {
        if (attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(
                    attrs,
                    BannerStyleable.attrs,
                    defStyleAttr,
                    0
                )
            try {
                bannerPage = typedArray.getString(BannerStyleable.bannerPageIndex)
                // The XML integer is looked up in bannerTypesByCode. A missing attribute (default
                // -1) or any code outside 0–2 leaves bannerType null.
                bannerType = bannerTypesByCode[
                        typedArray.getInt(BannerStyleable.bannerTypeIndex, -1)
                ]
            } finally {
                // Done in finally, so the TypedArray is released even when reading an attribute
                // throws.
                typedArray.recycle()
            }
        }
    }

    /**
     * Показать вью
     */
    fun showView(view: View) {
        addView(view)
        // Assumes layoutParams is already non-null, as it is once a parent has set them.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        visibility = VISIBLE
        listener?.onShow()
    }

    /**
     * Скрыть вью
     */
    fun hide() {
        visibility = GONE
        // Height 0 together with GONE keeps the collapsed banner from taking space.
        layoutParams.height = 0
        listener?.onHide()
    }

    override fun onAttachedToWindow() {
        // In the layout editor the super call is skipped.
        if (!isInEditMode) {
            super.onAttachedToWindow()
        }
    }

    companion object {

        private val bannerTypesByCode = mapOf(
            0 to BannerType.DEFAULT,
            1 to BannerType.HINT,
            2 to BannerType.PAGE,
        )

    }

}
