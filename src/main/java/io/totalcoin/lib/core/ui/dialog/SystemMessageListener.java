/*
 * Host callback that fires when the user picks Read in SystemMessageDialogFragment.
 */
package io.totalcoin.lib.core.ui.dialog;

import io.totalcoin.lib.core.base.data.pojo.SystemMessage;

public interface SystemMessageListener {

    void onMessageRead(SystemMessage systemMessage);
}
