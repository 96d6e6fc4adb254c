package io.totalcoin.lib.core.ui.mvp;

/**
 * This interface represents a generic MVP view. It allows showing loading state
 * and data state (list, detail data).
 */
public interface MvpView<T> {

    /**
     * The presenter's start step (called when the screen starts). Presenters and screens that say
     * start()/onStart() (MvpPresenter, BasePresenter) mean this.
     */
    void hideLoading();

    /**
     * Hands the presenter its view. One name for the presenter's attach step: callers that say
     * showData(view) mean this.
     */
    void attachView(T data);

    /**
     * hideLoading is the counterpart that ends the state this starts. The presenter's stop step:
     * stop(finishing)/onStop(finishing) mean this.
     */
    void setLoading(boolean useSwipeToRefresh);
}
