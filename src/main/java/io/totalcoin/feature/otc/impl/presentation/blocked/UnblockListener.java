/*
 * Receives the user whose row unblock button was tapped.
 */
package io.totalcoin.feature.otc.impl.presentation.blocked;

import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;

interface UnblockListener {
    void onUnblockClick(OtcUser item);
}
