/*
 * Receives the SystemMessage behind a notice row that the user tapped.
 */
package io.totalcoin.feature.more.impl.presentation.notices.messagelist.adapter;

import io.totalcoin.lib.core.base.data.pojo.SystemMessage;

public interface MessageClickListener {

    void onMessageClick(SystemMessage message);
}
