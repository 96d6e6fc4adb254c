package io.totalcoin.lib.core.ui.mvp;

/**
 * This interface represents a generic MVP view. It allows showing loading state
 * and data state (list, detail data).
 */
public interface MvpView<T> {

    void hideLoading();

    void showData(T data);

    /**
     * hideLoading is the counterpart that ends the state this starts.
     */
    void setLoading(boolean useSwipeToRefresh);
}
