/*
 * Holds one history row that is either an order with its currency or a day header date. The
 * private constructor is reached only through ofOrder and ofDate, which null-check the value they
 * set and leave the other fields null, and isOrder tells the two kinds apart.
 */
package io.totalcoin.feature.coin.impl.presentation.history.view.adapter;

import io.totalcoin.feature.coin.impl.models.OrderItem;

import org.joda.time.DateTime;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class OrderListItem {

    private final OrderItem orderItem;
    private final DateTime dateTime;
    private final String currency;

    private OrderListItem(OrderItem orderItem, DateTime dateTime, String orderCurrency) {
        this.orderItem = orderItem;
        this.dateTime = dateTime;
        this.currency = orderCurrency;
    }

    public static OrderListItem ofOrder(OrderItem orderItem, String currency) {
        return new OrderListItem(requireNonNull(orderItem), null, currency);
    }

    public static OrderListItem ofDate(DateTime dateTime) {
        return new OrderListItem(null, requireNonNull(dateTime), null);
    }

    public OrderItem getOrderItem() {
        // Checked with requireNonNull, unlike the other getters; on a date row this field is null,
        // so call it only when isOrder is true.
        return requireNonNull(orderItem);
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isOrder() {
        // Date rows fail this test because their orderItem is null.
        return orderItem != null && dateTime == null;
    }

    @Override
    public String toString() {
        return "OrderListItem{" +
                "mOrderItem=" + orderItem +
                ", mDateTime=" + dateTime +
                ", mOrderCurrency='" + currency + '\'' +
                '}';
    }
}
