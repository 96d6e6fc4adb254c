/*
 * Drives the section screen from repository and settings streams. hideLoading subscribes to the
 * settings, current-user, ad count, ad limit and payment system streams, and starts the sell offer
 * and sell ad refreshes. setLoading clears those subscriptions and the icon timer, so the two are
 * called as a start/stop pair. The selected crypto is shared state: a settings change triggers a
 * repository selection, and each newly selected crypto is written back to settings, shown in the
 * view and followed by a reload of the user's ads. Ad count and ad limit feed canAddAdvertisement,
 * and payment methods feed a rotating set of up to four bank icons.
 */
package io.totalcoin.feature.otc.impl.presentation.section.a;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Timed;
import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.otc.impl.cryptocurrencies.CryptoCurrenciesRepository;
import io.totalcoin.feature.otc.impl.models.OtcCryptoCurrency;
import io.totalcoin.feature.otc.impl.presentation.section.SectionContract;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUserLimits;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SectionPresenterImpl implements SectionContract.SectionPresenter {
    private final CryptoCurrenciesRepository currencyRepository;
    private final CoinApi offersRepository;
    private final UserApi2 settingsRepository;
    private final SchedulerProvider schedulers;
    /**
     * Set by attachView and dereferenced by every callback, so attachView must run before
     * hideLoading or any load method.
     */
    private SectionContract.SectionView view;
    /**
     * Holds every subscription except the icon timer; clear() in setLoading disposes them but
     * leaves the container usable for the next hideLoading.
     */
    private final CompositeDisposable disposables;
    /**
     * Null until the first crypto arrives; equalsIgnoreCase(null) returns false, so the first
     * value from either stream counts as a change.
     */
    private String selectedCrypto;
    /**
     * Kept outside disposables so onOffersLoaded can cancel just the previous timer without
     * dropping the other subscriptions.
     */
    private Disposable refreshDisposable;
    private int loadedCount = 0;
    private int adLimit = 10;
    /**
     * Latest payment methods, shared by onOffersLoaded, scheduleAutoRefresh and each timer tick in
     * showRandomBank.
     */
    private List<OtcPaymentMethod> offers = new ArrayList<>();

    public SectionPresenterImpl(CoinApi offersRepository, UserApi2 settingsRepository, CryptoCurrenciesRepository currencyRepository, SchedulerProvider schedulers) {
        this.offersRepository = ObjectUtils.requireNonNull(offersRepository);
        this.settingsRepository = ObjectUtils.requireNonNull(settingsRepository);
        this.currencyRepository = ObjectUtils.requireNonNull(currencyRepository);;
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(SectionContract.SectionView view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // reload buy offers once settings are saved
        disposables.add(settingsRepository.isEnabledFlow()
                .distinctUntilChanged()
                .filter(SectionPresenterImpl::isTrue)
                .observeOn(schedulers.mainThread())
                .subscribe(this::onSettingsSaved));

        // crypto currency from settings
        disposables.add(settingsRepository.observeCryptocurrency()
                .distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(this::updateCrypto));

        // select crypto currency
        disposables.add(offersRepository.observeCurrentUser()
                .distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(this::onCryptoChanged));

        // update ad counter
        disposables.add(offersRepository.observeUserAdvertisements()
                .distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(this::onAdsCounted));


        // Sell offers and sell ads are refreshed on every start, while buy offers reload only on
        // pull-to-refresh or when the settings flag turns true.
        loadSellOffers(true);

        // get ad limit
        disposables.add(offersRepository.observeUserLimits()
                .distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(this::onAdLimitLoaded));

        loadSellAds();
        // random bank icons
        disposables.add(offersRepository.observePaymentSystems()
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(this::onOffersLoaded));
    }

    /**
     * Unboxes the emitted Boolean so that the filter passes only true values.
     */
    private static boolean isTrue(Boolean value) throws Exception {
        return value;
    }

    private void onSettingsSaved(Boolean isSaved) throws Exception {
        loadBuyOffers(false);
    }

    /**
     * A code that differs case-insensitively starts a repository selection, and selectedCrypto
     * changes only once onCryptoLoaded gets the result; an equal code just adopts the settings
     * spelling, e.g. "btc" replacing "BTC".
     */
    private void updateCrypto(String settings) throws Exception {
        if (!settings.equalsIgnoreCase(selectedCrypto)) {
            loadOffers(settings);
        } else {
            selectedCrypto = settings;
        }
    }

    private void onCryptoChanged(OtcUser crypto) throws Exception {
        final String cryptocurrency = crypto.getCurrency().getCryptocurrency();
        // Acts only on a real change, so repeated user emissions with the same crypto do not
        // reload ads.
        if (!cryptocurrency.equalsIgnoreCase(selectedCrypto)) {
            selectedCrypto = cryptocurrency;
            settingsRepository.setCryptocurrency(selectedCrypto);
            view.showMessage(selectedCrypto);
            loadMyAds();
        }
    }

    private void onAdsCounted(List<?> methods) throws Exception {
        loadedCount = methods.size();
    }

    private void onAdLimitLoaded(OtcUserLimits limits) throws Exception {
        adLimit = limits.getOfferLimitMax();
    }

    @Override
    public void setLoading(boolean isFinish) {
        // clear() disposes the subscriptions from hideLoading and the load methods; the timer
        // lives outside disposables and needs cancelRefresh.
        disposables.clear();
        cancelRefresh();

        // Caches are dropped only when the screen is finishing, so a plain stop and restart keeps
        // the cached offers and user data.
        if (isFinish) {
            offersRepository.clearOffersCache();
            offersRepository.clearUserCache();
        }
    }

    @Override
    public void loadBuyOffers(boolean isRefresh) {
        // doOnSubscribe shows the spinner and doFinally hides it on success, error or disposal;
        // errors are passed to the view.
        disposables.add(offersRepository.refreshBuyOffers(isRefresh)
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::showBuyProgress)
                .doFinally(this::hideBuyProgress)
                .subscribe(RxHandlers.emptyAction, view::onError)
        );
    }

    private void showBuyProgress(Disposable disposable) throws Exception {
        view.showRefreshing(true);
    }

    private void hideBuyProgress() throws Exception {
        view.showRefreshing(false);
    }

    public void loadOffers(String cryptocurrency) {
        // The spinner is turned on before subscribing and turned off in doFinally; the result is
        // handled in onCryptoLoaded.
        view.showRefreshing(true);
        disposables.add(offersRepository.selectCryptocurrency(cryptocurrency)
                .distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .doFinally(this::hideSelectedProgress)
                .subscribe(this::onCryptoLoaded, view::onError)
        );
    }

    private void hideSelectedProgress() throws Exception {
        view.showRefreshing(false);
    }

    /**
     * Same steps as onCryptoChanged but without the equality check, because the repository has
     * just returned the selection.
     */
    private void onCryptoLoaded(OtcUser crypto) throws Exception {
        final String cryptocurrency = crypto.getCurrency().getCryptocurrency();
        selectedCrypto = cryptocurrency;
        settingsRepository.setCryptocurrency(selectedCrypto);
        view.showMessage(selectedCrypto);
        loadMyAds();
    }


    @Override
    public boolean canAddAdvertisement() {
        // E.g. 9 ads with a limit of 10 allows another, while 10 with 10 does not; the default of
        // 10 applies until the limits load.
        return loadedCount < adLimit;
    }

    @Override
    public void loadSellOffers(boolean isRefresh) {
        disposables.add(offersRepository.refreshSellOffers(isRefresh)
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::showSellProgress)
                .doFinally(this::hideSellProgress)
                .subscribe(RxHandlers.emptyAction, view::onError)
        );
    }

    private void showSellProgress(Disposable disposable) throws Exception {
        view.showRefreshing(true);
    }

    private void hideSellProgress() throws Exception {
        view.showRefreshing(false);
    }


    // currencies

    @Override
    public void loadCurrencies() {
        disposables.add(currencyRepository.getCryptoCurrenciesList()
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::showCryptoProgress)
                .doFinally(this::hideCryptoProgress)
                .subscribe(view::showCryptoCurrencies, view::onError));
    }

    private void showCryptoProgress(Disposable disposable) throws Exception {
        view.showRefreshing(true);
    }

    private void hideCryptoProgress() throws Exception {
        view.showRefreshing(false);
    }


    private void loadSellAds() {
        disposables.add(offersRepository.refreshSellAds(false)
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::showOffersProgress)
                .doFinally(this::hideOffersProgress)
                .subscribe(RxHandlers.emptyAction, view::onError)
        );
    }

    private void showOffersProgress(Disposable disposable) throws Exception {
        view.showRefreshing(true);
    }

    private void hideOffersProgress() throws Exception {
        view.showRefreshing(false);
    }

    private void loadMyAds() {
        // This chain has no doOnSubscribe or doFinally: the spinner is hidden only by the
        // completion handler hideAdsProgress or by showError.
        view.showRefreshing(true);
        disposables.add(offersRepository.refreshUserAdvertisements(true)
                .observeOn(schedulers.mainThread())
                .subscribe(this::hideAdsProgress, this::showError)
        );
    }

    private void hideAdsProgress() throws Exception {
        view.showRefreshing(false);
    }

    private void showError(Throwable throwable) throws Exception {
        view.showRefreshing(false);
        view.onError(throwable);
    }

    // bank icons

    private void onOffersLoaded(List<OtcPaymentMethod> paymentMethods) {
        // Stops the previous timer first, so a new emission never leaves two timers updating the
        // icons.
        this.cancelRefresh();

        offers = paymentMethods;

        //get non empty icons
        List<String> icons = new ArrayList<>();

        //pick 4 random offers
        if (offers.size() > 4) {
            // Four draws with replacement from the full list: an offer can be drawn twice and
            // offers without an icon are skipped, so 0 to 4 icons result. E.g. 10 offers drawn as
            // 3, 7, 3, 1 give up to four URLs, one of them repeated.
            for (int i = 0; i < 4; ++i) {
                int number = new java.util.Random().nextInt(offers.size());
                if (StringUtils.isNotEmpty(offers.get(number).getIcon())) {
                    icons.add(offers.get(number).getIcon());
                }
            }
        }
        else {
            // With four or fewer offers, every non-empty icon is shown once and
            // scheduleAutoRefresh starts no timer.
            for (OtcPaymentMethod pm: offers) {
                if (StringUtils.isNotEmpty(pm.getIcon())) {
                    icons.add(pm.getIcon());
                }
            }
        }
        this.view.showBankIcons(icons);
        this.scheduleAutoRefresh();
    }

    private void scheduleAutoRefresh() {
        //Sets the timer for two seconds
        if (offers.size() > 4) {
            // Flowable.interval ticks every two seconds on RxJava's computation scheduler;
            // timeInterval wraps each tick in Timed, and ticks move to the main thread before the
            // view is touched.
            refreshDisposable = Flowable.interval(2L, TimeUnit.SECONDS).timeInterval().observeOn(schedulers.mainThread()).subscribe(this::onTimerStarted);
        }
    }

    private void onTimerStarted(Timed<Long> tick) throws Exception {
        this.showRandomBank();
    }

    /**
     * Does nothing when no timer was started or when it is already disposed.
     */
    private void cancelRefresh() {
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
    }

    /**
     * Replaces one of four icon slots with the icon of a random offer; the adapter ignores a slot
     * at or beyond its list size, e.g. slot 3 when only 3 icons were shown.
     */
    private void showRandomBank() {
        if (offers.size() > 4) {
            java.util.Random objGenerator = new java.util.Random();
            int bankPosition = objGenerator.nextInt(offers.size());
            int iconPosition = objGenerator.nextInt(4);
            final String url = offers.get(bankPosition).getIcon();

            // Empty URLs are skipped, so that slot keeps its current icon until a later tick.
            if (!url.isEmpty()) {
                this.view.updateBankIcon(iconPosition, url);
            }
        }
    }
}
