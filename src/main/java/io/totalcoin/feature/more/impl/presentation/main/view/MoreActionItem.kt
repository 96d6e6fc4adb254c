/*
 * Holds a menu entry id with a mutable, nullable notification text.
 */
package io.totalcoin.feature.more.impl.presentation.main.view

data class MoreActionItem(
    val itemId: Int,
    var notification: String?
)
