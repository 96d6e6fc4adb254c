/*
 * Turns a stream of asset orders into a list grouped by day for the history view, and triggers
 * reloads for one currency. hideLoading subscribes to the repository's order stream and pushes
 * built items to the view. loadHistory only sends a request and drives the refresh indicator, so
 * the items shown come from the stream subscription alone. Both subscriptions live in one
 * CompositeDisposable that setLoading clears. attachView must run before either subscription is
 * made, and setCurrency before loadHistory or any item building, since both read the stored view
 * and currency.
 */
package io.totalcoin.feature.coin.impl.presentation.history.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.coin.impl.models.OrderItem;
import io.totalcoin.feature.coin.impl.presentation.history.HistoryContract;
import io.totalcoin.feature.coin.impl.presentation.history.view.adapter.OrderListItem;
import io.totalcoin.feature.coin.impl.asset.AssetHistoryRepository;
import io.totalcoin.lib.core.base.data.pojo.OrderType;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class HistoryPresenterImpl implements HistoryContract.HistoryPresenter {

    private final SchedulerProvider schedulers;
    private final AssetHistoryRepository orderRepository;
    /**
     * Set by attachView; method references such as view::showItems bind this receiver when
     * subscribing, so a null view fails at that point.
     */
    private HistoryContract.HistoryView view;
    private final CompositeDisposable disposables;
    private String currency;

    public HistoryPresenterImpl(AssetHistoryRepository orderRepository,
                                SchedulerProvider schedulerProvider) {
        this.orderRepository = ObjectUtils.requireNonNull(orderRepository);
        this.schedulers = ObjectUtils.requireNonNull(schedulerProvider);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(HistoryContract.HistoryView view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // distinctUntilChanged drops an emission equal to the previous one, so an unchanged order
        // list is not rebuilt; subscription happens on the io scheduler and results are delivered
        // on the main thread.
        disposables.add(orderRepository.observeAssetOrders()
                .distinctUntilChanged()
                .map(this::buildItems)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(view::showItems, view::onError)
        );
    }

    private static int compareByDateDesc(OrderItem lhs, OrderItem rhs) {
        // The arguments are swapped relative to lhs and rhs, which puts the newest order first.
        return rhs.getCreatedAt().compareTo(lhs.getCreatedAt());
    }

    // Sorts newest first and puts a date header before the first order of each day
    private List<OrderListItem> buildItems(List<OrderItem> orders) throws Exception {
        // Sorts in place, so the list passed in is itself reordered.
        Collections.sort(orders, HistoryPresenterImpl::compareByDateDesc);

        List<OrderListItem> items = new ArrayList<>(orders.size());
        // Starts at the current time so the first shown order dated before now gets a header; each
        // header then lowers this to that day's start.
        long millis = DateTime.now().getMillis();
        for (int i = 0; i <= orders.size() - 1; i++) {
            OrderItem item = orders.get(i);
            // Orders of other types are skipped entirely, and a day whose orders are all skipped
            // gets no header.
            if (OrderType.types.contains(item.getOrderType())) {
                DateTime dateTime = item.getCreatedAt();
                long newMillis = dateTime.withTimeAtStartOfDay().getMillis();
                // A header is added only when an order's start of day is strictly earlier than the
                // last one used. Example: orders at 15:00 and 09:00 on one day and 20:00 the day
                // before give header, order, order, header, order.
                if (newMillis < millis) {
                    OrderListItem dayItem = OrderListItem.ofDate(dateTime);
                    items.add(dayItem);

                    millis = newMillis;
                }

                OrderListItem orderItem = OrderListItem.ofOrder(item, currency);
                items.add(orderItem);
            }
        }
        return items;
    }

    @Override
    public void setLoading(boolean loading) {
        // Clears every subscription whatever the argument, which also disposes a running
        // loadHistory request and so runs its doFinally.
        disposables.clear();
    }

    @Override
    public void setCurrency(String currency) {
        this.currency = ObjectUtils.requireNonNull(currency);
    }

    @Override
    public void loadHistory() {
        // onSubscribe shows the refresh indicator and onHistoryLoadFinished clears it. Errors go to
        // the view's onError.
        disposables.add(orderRepository.requestAssetOrders(currency)
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::onSubscribe)
                .doFinally(this::onHistoryLoadFinished)
                .subscribe(RxHandlers.emptyAction, view::onError)
        );
    }

    private void onSubscribe(Disposable disposable) throws Exception {
        view.setRefreshing(true);
    }

    private void onHistoryLoadFinished() throws Exception {
        view.setRefreshing(false);
    }

}
