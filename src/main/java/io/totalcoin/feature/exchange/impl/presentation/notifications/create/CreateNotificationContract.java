/*
 * Declares the create-notification screen contract, in which a presenter is bound to a view that
 * shows a currency code and receives errors.
 */
package io.totalcoin.feature.exchange.impl.presentation.notifications.create;

import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public interface CreateNotificationContract {

    interface Presenter extends MvpView<View> {

    }

    interface View extends ErrorCallback {

        void showCurrency(String currencyCode);
    }
}
