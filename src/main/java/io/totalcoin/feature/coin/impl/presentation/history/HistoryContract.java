/*
 * Pairs the order history view and presenter: the presenter is given a currency and asked to load
 * history, and the view receives built list items, refresh-indicator state and errors through
 * ErrorCallback.
 */
package io.totalcoin.feature.coin.impl.presentation.history;

import io.totalcoin.feature.coin.impl.presentation.history.view.adapter.OrderListItem;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.util.List;

public interface HistoryContract {

    interface HistoryView extends ErrorCallback {

        void showItems(List<OrderListItem> items);

        void setRefreshing(boolean refresh);

    }

    interface HistoryPresenter extends MvpView<HistoryView> {

        void setCurrency(String currency);

        void loadHistory();

    }

}
