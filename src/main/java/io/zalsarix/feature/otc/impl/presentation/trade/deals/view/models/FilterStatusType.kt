/*
 * Declares a marker annotation with SOURCE retention, so the compiler discards it and it never
 * reaches bytecode.
 */
package io.zalsarix.feature.otc.impl.presentation.trade.deals.view.models

@Retention(AnnotationRetention.SOURCE)
internal annotation class FilterStatusType
