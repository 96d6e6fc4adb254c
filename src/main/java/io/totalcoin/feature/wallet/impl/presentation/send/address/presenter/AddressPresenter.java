/*
 * Validates a recipient address in the send flow. validateAddress rejects the sender's own address
 * locally; otherwise it asks the repository and observes the result on the main thread. The view
 * shows loading on subscribe, and each response maps to at most one result method. Subscriptions
 * live in a CompositeDisposable that setLoading(true) clears. attachView must be called before
 * validateAddress, since view is used without a null check.
 */
package io.totalcoin.feature.wallet.impl.presentation.send.address.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.wallet.impl.domain.repository.address.AddressRepository;
import io.totalcoin.feature.wallet.impl.models.RecipientAddressStatus;
import io.totalcoin.feature.wallet.impl.presentation.send.address.AddressContract;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class AddressPresenter implements AddressContract.Presenter {

  private AddressContract.View2 view;

  private final AddressRepository addressService;
  private final SchedulerProvider schedulers;

  private final CompositeDisposable disposables;

  public AddressPresenter(AddressRepository addressService, SchedulerProvider schedulers) {
    this.addressService = ObjectUtils.requireNonNull(addressService);
    this.schedulers = ObjectUtils.requireNonNull(schedulers);
    this.disposables = new CompositeDisposable();
  }

  @Override
  public void attachView(AddressContract.View2 view) {
    this.view = ObjectUtils.requireNonNull(view);
  }

  @Override
  public void hideLoading() {

  }

  @Override
  public void setLoading(boolean isLoading) {
    if (isLoading) {
      // Clearing disposes pending checks, so no earlier response reaches the view.
      disposables.clear();
    }
  }

  @Override
  public void validateAddress(String fiatCode, String address, String fromAddress, String fromAddressNoPlus) {
    // Also compares with every '+' removed, so "+123" matches a fromAddressNoPlus of "123" and
    // counts as the same address.
    if (address.equals(fromAddress) || address.replace("+", "").equals(fromAddressNoPlus)) {
      view.showSameAddress();
    } else {
      disposables.add(addressService.validateAddress(fiatCode, address)
          .observeOn(schedulers.mainThread())
          .doOnSubscribe(this::onRequestStarted)
          .subscribe(this::handleResponse, this::handleError)
      );
    }
  }

  private void onRequestStarted(Disposable disposable) throws Exception {
    view.setLoading(true);
  }

  private void handleResponse(RecipientAddressStatus response) throws Exception {
    view.setLoading(false);
    // Invalid wins first; otherwise internal true means available and false means taken, and a
    // null internal only ends loading.
    if (Boolean.FALSE.equals(response.getValid())) {
      view.showAddressError();
    } else if (Boolean.TRUE.equals(response.getInternal())) {
      view.showAddressAvailable();
    } else if (Boolean.FALSE.equals(response.getInternal())) {
      view.showAddressTaken();
    }
  }

  /**
   * Loading is ended before the error is handed to the view's ErrorCallback.
   */
  private void handleError(Throwable error) throws Exception {
    view.setLoading(false);
    view.onError(error);
  }
}
