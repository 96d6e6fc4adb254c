/*
 * Contract for the recipient-address check: the presenter validates an address, and View2 shows
 * invalid, available, taken or same-address results plus a loading state and errors.
 */
package io.totalcoin.feature.wallet.impl.presentation.send.address;

import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public interface AddressContract {

  interface View2 extends ErrorCallback {

    void showAddressError();

    void setLoading(boolean isLoading);

    void showAddressAvailable();

    void showAddressTaken();

    void showSameAddress();
  }

  interface Presenter extends MvpView<View2> {

    void validateAddress(String currencyCode, String address, String fromAddress, String fromAddressNoPlus);
  }
}
