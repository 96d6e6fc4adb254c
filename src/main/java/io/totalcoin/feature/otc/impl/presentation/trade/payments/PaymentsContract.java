/*
 * Declares the contract for the payment-methods screen. The view shows rows, a currency text and a
 * loading state, and reports errors. The presenter loads payment methods once it has received a
 * section and a crypto.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.payments;

import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.util.List;

public class PaymentsContract {

    public interface View extends ErrorCallback {
        void showPaymentSystems(List<RenderableItem> items);
        void showMessage(String message);
        void showLoading(boolean isLoading);
    }

    public interface Presenter extends MvpView<View> {
        void loadPaymentSystems();

        void setSection(String section);
        void setCrypto(String crypto);
    }
}
