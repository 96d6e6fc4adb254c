/*
 * Loads the payment methods available for the user's base currency and publishes them, a loading
 * flag and errors as LiveData. observeCurrency subscribes to the base-currency stream. Each
 * distinct currency is first sent to updateFiat, then posted as updatedCurrency, and then
 * loadBanks reads the base currency once more and fetches the banks for it. All subscriptions go
 * into DisposableViewModel's shared disposables. Results are observed on the main thread because
 * MutableLiveData.setValue must be called there.
 */
package io.totalcoin.feature.otc.impl.presentation.requisitesbanks;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.otc.impl.domain.choosebank.ChooseBankRepository;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel;
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent;

import java.util.List;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

class BanksViewModel extends DisposableViewModel {

    private final ChooseBankRepository repository;
    private final UserApi2 currencyRepository;
    private final MutableLiveData<List<OtcPaymentMethod>> banksLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> updatedCurrency = new MutableLiveData<>();
    /**
     * Set to true when a bank load is subscribed and to false when it ends, so the pair brackets
     * each loadBanks run.
     */
    private final SingleLiveEvent<Boolean> loadingState = new SingleLiveEvent<>();
    /**
     * Receives errors from all three chains: currency observation, fiat update and bank loading.
     */
    private final MutableLiveData<Throwable> errorState = new MutableLiveData<>();

    private final SchedulerProvider schedulers;

    BanksViewModel(ChooseBankRepository repository, UserApi2 currencyRepository, SchedulerProvider schedulers) {
        this.repository = requireNonNull(repository);
        this.currencyRepository = requireNonNull(currencyRepository);
        this.schedulers = requireNonNull(schedulers);
    }

    /**
     * Also called directly by pull-to-refresh, which reloads the banks without updating the fiat
     * currency. doFinally runs on success, on error and on disposal, so the loading flag is reset
     * even when the view model is cleared mid-request.
     */
    void loadBanks() {
        getDisposables().add(
                currencyRepository.getBaseCurrency()
                        .flatMap(repository::getBanks)
                        .observeOn(schedulers.mainThread())
                        .doOnSubscribe((Disposable ignored) -> showLoading())
                        .doFinally(this::hideLoading)
                        .subscribe(banksLiveData::setValue, errorState::setValue));

    }

    /**
     * Declared with throws Exception to fit the RxJava Action and Consumer signatures used in
     * loadBanks.
     */
    private void showLoading() throws Exception {
        loadingState.setValue(true);
    }

    private void hideLoading() throws Exception {
        loadingState.setValue(false);
    }

    void observeCurrency() {
        // distinctUntilChanged drops repeats of the same code: for example, the emissions USD,
        // USD, EUR trigger only two fiat updates and two reloads.
        getDisposables().add(currencyRepository.getBaseCurrencyFlow()
                .distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(this::loadBanksForCurrency, errorState::setValue));
    }

    LiveData<List<OtcPaymentMethod>> getBanks() {
        return banksLiveData;
    }

    LiveData<String> getUpdatedCurrency() {
        return updatedCurrency;
    }

    LiveData<Throwable> getErrors() {
        return errorState;
    }

    LiveData<Boolean> getLoading() {
        return loadingState;
    }

    // Updates the user's fiat currency, then reloads the banks for it.
    private void loadBanksForCurrency(String currency) {
        requireNonNull(currency);
        getDisposables().add(
                repository.updateFiat(currency)
                        .observeOn(schedulers.mainThread())
                        .subscribe(user -> onCurrencyBanksLoaded(currency, user), errorState::setValue));
    }

    /**
     * The currency is posted before the reload starts, so the toolbar shows the new code while the
     * list is still loading; the returned user is not read.
     */
    private void onCurrencyBanksLoaded(String currency, OtcUser user) throws Exception {
        updatedCurrency.setValue(currency);
        loadBanks();
    }
}
