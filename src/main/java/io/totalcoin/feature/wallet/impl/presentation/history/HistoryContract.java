/*
 * Pairs the wallet history presenter, which takes a coin code and reloads or pages the history,
 * with the view that receives the title, the row list, the refresh state and, through
 * ErrorCallback, failures.
 */
package io.totalcoin.feature.wallet.impl.presentation.history;

import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.util.List;

public interface HistoryContract
{
    interface Presenter extends MvpView<View>
    {
        void setCryptoCode(String cryptoCode);

        void loadMore();

        void loadHistory(boolean forced);
    }

    interface View extends ErrorCallback
    {
        void showTitle(String title);

        void showItems(List<RenderableItem> items);

        void showRefreshing(boolean refreshing);
    }
}
