/*
 * Maps integer order status codes to a label string resource and a color resource for display.
 */
package io.totalcoin.feature.wallet.impl.models;

import io.totalcoin.feature.wallet.impl.R;

public enum  TransactionStatus {

    /**
     * PENDING, PROCESS and PROCESS_PENDING share one label, and NEW shares their color, so
     * different codes can look the same on screen.
     */
    NEW(10, R.string.transaction_status_new, R.color.status_color_pending),
    REJECTED(20, R.string.transaction_status_rejected, R.color.status_color_rejected),
    COMPLETED(30, R.string.transaction_status_confirmed, R.color.status_color_confirm),
    PENDING(40, R.string.transaction_status_pending, R.color.status_color_pending),
    PROCESS(50, R.string.transaction_status_pending, R.color.status_color_pending),
    PROCESS_PENDING(51, R.string.transaction_status_pending, R.color.status_color_pending),
    UNKNOWN(-100, R.string.transaction_status_unknown, R.color.status_color_rejected);

    private final int code;
    private final int labelRes;
    private final int colorRes;

    TransactionStatus(int code, int labelRes, int colorRes) {
        this.code = code;
        this.labelRes = labelRes;
        this.colorRes = colorRes;
    }

    public int getCode() {
        return code;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public int getColorRes() {
        return colorRes;
    }

    /**
     * Scans values() in declaration order and returns the first match. Any code that is not
     * listed, such as 60, yields UNKNOWN, as does -100 itself.
     */
    public static TransactionStatus fromCode(int code) {
        for (TransactionStatus transactionStatus : values()) {
            if (transactionStatus.getCode() == code) {
                return transactionStatus;
            }
        }
        return UNKNOWN;
    }
}
