/*
 * Loads the OTC payment methods for one section and crypto and pushes them to the view as
 * renderable rows. hideLoading starts two subscriptions. One reloads the list when the enabled
 * flow turns true. The other reacts to each new base currency by updating fiat, showing the
 * currency and reloading. All subscriptions share one CompositeDisposable, which setLoading
 * clears. attachView, setSection and setCrypto must all run before loadPaymentSystems, because it
 * reads view, section and crypto without checks.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.payments.presenter;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.otc.impl.paymentmethods.PaymentMethodsRepository;
import io.totalcoin.feature.otc.impl.presentation.trade.payments.PaymentsContract;
import io.totalcoin.feature.otc.impl.presentation.trade.payments.view.adapter.PaymentSystemsAdapter.PaymentSystemItem;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;

import java.util.ArrayList;
import java.util.List;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class PaymentsPresenter implements PaymentsContract.Presenter {

    /**
     * Set by attachView. The other methods use it unchecked, so a load before attachView throws
     * NullPointerException.
     */
    private PaymentsContract.View view;
    private final CoinApi cryptoRepository;

    private final PaymentMethodsRepository otcRepository;
    private final SchedulerProvider schedulers;
    private final UserApi2 exchangeSource;

    private String section;
    private String crypto;

    private final CompositeDisposable disposables;

    public PaymentsPresenter(CoinApi cryptoRepository,
                             PaymentMethodsRepository paymentSystemsRepository,
                             UserApi2 exchangeSource,
                             SchedulerProvider schedulers) {
        this.cryptoRepository = requireNonNull(cryptoRepository);
        this.otcRepository = requireNonNull(paymentSystemsRepository);
        this.exchangeSource = requireNonNull(exchangeSource);
        this.schedulers = requireNonNull(schedulers);

        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(PaymentsContract.View view) {
        this.view = requireNonNull(view);
    }

    /**
     * Called from the activity's onStart. Because of distinctUntilChanged followed by the
     * true-filter, only an initial true or a change from false to true triggers a reload.
     */
    @Override
    public void hideLoading() {
        // Reload only when the update flag is set
        disposables.add(exchangeSource.isEnabledFlow()
                .distinctUntilChanged()
                .filter(aBoolean -> aBoolean)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(this::onPaymentsReady));


        // Each distinct base currency goes to loadExchange, including the first one emitted. A
        // repeated value does not refetch.
        disposables.add(exchangeSource.getBaseCurrencyFlow()
                .distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(this::loadExchange));

    }

    /**
     * The flag value is not used. Reaching this method means the flag has just become true.
     */
    private void onPaymentsReady(Boolean aBoolean) throws Exception {
        loadPaymentSystems();
    }

    @Override
    public void setLoading(boolean isFinishing) {
        // clear() disposes every subscription but keeps the container usable, so a later
        // hideLoading can add new ones.
        disposables.clear();
    }

    @Override
    public void setSection(String section) {
        this.section = requireNonNull(section);
    }

    @Override
    public void setCrypto(String crypto) {
        this.crypto = requireNonNull(crypto);
    }

    /**
     * A section of "SELL" fetches with getBanksForBuy. Any other section, "BUY" included, fetches
     * with getBanksForSell. Rows are mapped on the main thread. doFinally turns the spinner off
     * after success, error or disposal.
     */
    @Override
    public void loadPaymentSystems() {
        view.showLoading(true);
        Single<List<OtcPaymentMethod>> observable = section.equals("SELL")
                ? otcRepository.getBanksForBuy(crypto)
                : otcRepository.getBanksForSell(crypto);

        disposables.add(observable
                .observeOn(schedulers.mainThread())
                .map(this::toItems)
                .doOnSubscribe(this::onSubscribed)
                .doFinally(this::hideProgress)
                .subscribe(view::showPaymentSystems, view::onError));
    }

    private void onSubscribed(Disposable disposable) throws Exception {
        view.showLoading(true);
    }

    private void hideProgress() throws Exception {
        view.showLoading(false);
    }




    /**
     * Wraps each method together with the current crypto and keeps the order. An empty list gives
     * an empty list.
     */
    private List<RenderableItem> toItems(List<OtcPaymentMethod> otcPaymentMethods) {
        List<RenderableItem> paymentSystemItems = new ArrayList<>();

        for (OtcPaymentMethod otcPaymentMethod : otcPaymentMethods) {
            paymentSystemItems.add(new PaymentSystemItem(otcPaymentMethod, crypto));
        }

        return paymentSystemItems;
    }


    /**
     * Takes only the first emission of updateFiat, and fails with an error if the source completes
     * empty. On success it reports the currency and reloads. Errors go to the view.
     */
    private void loadExchange(String currency) {
        disposables.add(cryptoRepository.updateFiat(currency)
                .firstOrError()
                .observeOn(schedulers.mainThread())
                .subscribe((user) -> onExchangeLoaded(currency, user), view::onError));
    }

    /**
     * The returned user is unused. The currency text is shown and the list is reloaded for the new
     * currency.
     */
    private void onExchangeLoaded(String currency, OtcUser otcUser) throws Exception {
        view.showMessage(currency);

        loadPaymentSystems();
    }
}
