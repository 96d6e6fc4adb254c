package io.totalcoin.lib.core.ui.mvp;

/**
 * This interface represents a generic MVP view. It allows showing loading state
 * and data state (list, detail data).
 */
public interface MvpView<T> {

    void hideLoading();

    /**
     * Hands the presenter its view. One name for the presenter's attach step: callers that say
     * showData(view) mean this.
     */
    void attachView(T data);

    /**
     * hideLoading is the counterpart that ends the state this starts.
     */
    void setLoading(boolean useSwipeToRefresh);
}
