package io.totalcoin.feature.otc.impl.presentation.section.a;

import io.reactivex.b.a_2;
import io.reactivex.b.b_2;
import io.reactivex.f_2;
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

/**
 * Presenter for the section screen. All subscriptions go into disposables, except the bank icon
 * timer, which is kept in refreshDisposable so cancelRefresh can stop it alone.
 */
public class SectionPresenterImpl implements SectionContract.SectionPresenter {
    private final CryptoCurrenciesRepository currencyRepository;
    private final CoinApi offersRepository;
    private final UserApi2 settingsRepository;
    private final SchedulerProvider schedulers;
    private SectionContract.SectionView view;
    private final a_2 disposables;
    private String selectedCrypto;
    private b_2 refreshDisposable;
    /**
     * loadedCount and adLimit back canAddAdvertisement. They stay at 0 and 10 until getMyOffers
     * and getUserLimits answer.
     */
    private int loadedCount = 0;
    private int adLimit = 10;
    private List<OtcPaymentMethod> offers = new ArrayList<>();

    public SectionPresenterImpl(CoinApi offersRepository, UserApi2 settingsRepository, CryptoCurrenciesRepository currencyRepository, SchedulerProvider schedulers) {
        this.offersRepository = ObjectUtils.requireNonNull(offersRepository);
        this.settingsRepository = ObjectUtils.requireNonNull(settingsRepository);
        this.currencyRepository = ObjectUtils.requireNonNull(currencyRepository);;
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        this.disposables = new a_2();
    }

    @Override
    public void showData(SectionContract.SectionView view) {
        // Must run before hideLoading or any load, since every callback writes to view.
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // reload buy offers once settings are saved
        disposables.a(settingsRepository.observeSettingsSaved()
                .a(SectionPresenterImpl::isTrue)
                .e()
                .a(schedulers.mainThread())
                .d(this::onSettingsSaved));

        // crypto currency from settings
        disposables.a(settingsRepository.observeCryptocurrency()
                .e()
                .a(schedulers.mainThread())
                .d(this::updateCrypto));

        // select crypto currency
        disposables.a(offersRepository.observeUser()
                .e()
                .a(schedulers.mainThread())
                .d(this::onCryptoChanged));

        // update ad counter
        disposables.a(offersRepository.getMyOffers()
                .e()
                .a(schedulers.mainThread())
                .d(this::onAdsCounted));


        loadSellOffers(true);

        // get ad limit
        disposables.a(offersRepository.getUserLimits()
                .e()
                .a(schedulers.mainThread())
                .d(this::onAdLimitLoaded));

        loadSellAds();
        // random bank icons
        disposables.a(offersRepository.getPaymentMethods()
                .b(schedulers.io())
                .a(schedulers.mainThread())
                .d(this::onOffersLoaded));
    }

    /**
     * Only true values pass, so a save that reports false does not reload buy offers.
     */
    private static boolean isTrue(Boolean value) throws Exception {
        return value;
    }

    private void onSettingsSaved(Boolean isSaved) throws Exception {
        loadBuyOffers(false);
    }

    private void updateCrypto(String settings) throws Exception {
        // On a change, loadOffers switches the currency and onCryptoLoaded later records it in
        // selectedCrypto.
        if (!settings.equalsIgnoreCase(selectedCrypto)) {
            loadOffers(settings);
        } else {
            selectedCrypto = settings;
        }
    }

    private void onCryptoChanged(OtcUser crypto) throws Exception {
        final String cryptocurrency = crypto.getCurrency().getCryptocurrency();
        // The case-insensitive compare skips repeats. The same currency does not rewrite settings
        // or reload ads on each emission.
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
        disposables.c();
        // The icon timer is not held in disposables, so it has to be cancelled separately.
        cancelRefresh();

        // isFinish is true only when the screen leaves for good. Caches are cleared then, and a
        // plain stop keeps them.
        if (isFinish) {
            offersRepository.clearOffersCache();
            offersRepository.clearUserCache();
        }
    }

    @Override
    public void loadBuyOffers(boolean isRefresh) {
        // showBuyProgress and hideBuyProgress bracket the refresh. Errors go to view.onError, and
        // success needs no action.
        disposables.a(offersRepository.refreshBuyOffers(isRefresh)
                .a(schedulers.mainThread())
                .b(this::showBuyProgress)
                .c(this::hideBuyProgress)
                .a(RxHandlers.emptyAction, view::onError)
        );
    }

    private void showBuyProgress(b_2 disposable) throws Exception {
        view.showRefreshing(true);
    }

    private void hideBuyProgress() throws Exception {
        view.showRefreshing(false);
    }

    public void loadOffers(String cryptocurrency) {
        // The spinner is shown before subscribing, and hideSelectedProgress turns it off.
        view.showRefreshing(true);
        disposables.a(offersRepository.selectCryptocurrency(cryptocurrency)
                .e()
                .a(schedulers.mainThread())
                .a(this::hideSelectedProgress)
                .a(this::onCryptoLoaded, view::onError)
        );
    }

    private void hideSelectedProgress() throws Exception {
        view.showRefreshing(false);
    }

    /**
     * After a requested switch, this does the same steps as onCryptoChanged: remember, persist,
     * show and reload my ads.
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
        // With adLimit 10, nine counted ads allow one more, and ten do not.
        return loadedCount < adLimit;
    }

    @Override
    public void loadSellOffers(boolean isRefresh) {
        disposables.a(offersRepository.refreshSellOffers(isRefresh)
                .a(schedulers.mainThread())
                .b(this::showSellProgress)
                .c(this::hideSellProgress)
                .a(RxHandlers.emptyAction, view::onError)
        );
    }

    private void showSellProgress(b_2 disposable) throws Exception {
        view.showRefreshing(true);
    }

    private void hideSellProgress() throws Exception {
        view.showRefreshing(false);
    }


    // currencies

    @Override
    public void loadCurrencies() {
        disposables.a(currencyRepository.getCryptoCurrenciesList()
                .a(schedulers.mainThread())
                .a(this::showCryptoProgress)
                .a(this::hideCryptoProgress)
                .a(view::showCryptoCurrencies, view::onError));
    }

    private void showCryptoProgress(b_2 disposable) throws Exception {
        view.showRefreshing(true);
    }

    private void hideCryptoProgress() throws Exception {
        view.showRefreshing(false);
    }


    private void loadSellAds() {
        disposables.a(offersRepository.refreshSellAds(false)
                .a(schedulers.mainThread())
                .b(this::showOffersProgress)
                .c(this::hideOffersProgress)
                .a(RxHandlers.emptyAction, view::onError)
        );
    }

    private void showOffersProgress(b_2 disposable) throws Exception {
        view.showRefreshing(true);
    }

    private void hideOffersProgress() throws Exception {
        view.showRefreshing(false);
    }

    private void loadMyAds() {
        // The spinner stops on success via hideAdsProgress and on failure via showError.
        view.showRefreshing(true);
        disposables.a(offersRepository.refreshMyAds()
                .a(schedulers.mainThread())
                .a(this::hideAdsProgress, this::showError)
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
        // Stops any running timer first, so a reload never leaves two timers replacing icons.
        this.cancelRefresh();

        offers = paymentMethods;

        //get non empty icons
        List<String> icons = new ArrayList<>();

        //pick 4 random offers
        if (offers.size() > 4) {
            // Four random draws. A draw with an empty icon is skipped and the same method can be
            // drawn twice, so fewer than four icons or repeats may be shown.
            for (int i = 0; i < 4; ++i) {
                int number = new java.util.Random().nextInt(offers.size() - 1);
                if (StringUtils.isNotEmpty(offers.get(number).getIcon())) {
                    icons.add(offers.get(number).getIcon());
                }
            }
        }
        else {
            // With four or fewer methods, every non-empty icon is shown in order.
            for (OtcPaymentMethod pm: offers) {
                if (StringUtils.isNotEmpty(pm.getIcon())) {
                    icons.add(pm.getIcon());
                }
            }
        }
        this.view.showBankIcons(icons);
        // The timer only runs when there are more than four methods to rotate through.
        this.scheduleAutoRefresh();
    }

    private void scheduleAutoRefresh() {
        //Sets the timer for two seconds
        if (offers.size() > 4) {
            // Each tick replaces one shown icon through showRandomBank.
            refreshDisposable = f_2.a(2L, TimeUnit.SECONDS).m().a(schedulers.mainThread()).d(this::onTimerStarted);
        }
    }

    private void onTimerStarted(io.reactivex.h.b_2 tick) throws Exception {
        this.showRandomBank();
    }

    private void cancelRefresh() {
        // refreshDisposable is null until the first schedule.
        if (refreshDisposable != null && !refreshDisposable.x_()) {
            refreshDisposable.a();
        }
    }

    private void showRandomBank() {
        if (offers.size() > 4) {
            java.util.Random objGenerator = new java.util.Random();
            int bankPosition = objGenerator.nextInt(offers.size() - 1);
            // The slot is drawn from 0 to 3 even if fewer icons are shown. The adapter ignores
            // slots past its list.
            int iconPosition = objGenerator.nextInt(4);
            final String url = offers.get(bankPosition).getIcon();

            // An empty URL is skipped, so the slot keeps its current icon.
            if (!url.isEmpty()) {
                this.view.updateBankIcon(iconPosition, url);
            }
        }
    }
}
