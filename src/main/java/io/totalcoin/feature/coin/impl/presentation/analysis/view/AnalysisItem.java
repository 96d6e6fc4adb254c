/*
 * Pairs an int view type with an untyped payload. getData casts it unchecked to the caller's
 * target type, so a mismatch fails where the result is assigned.
 */
package io.totalcoin.feature.coin.impl.presentation.analysis.view;

@Deprecated
public class AnalysisItem {

    private final int type;
    private final Object data;

    AnalysisItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public <T> T getData() {
        //noinspection unchecked
        return (T) data;
    }
}
