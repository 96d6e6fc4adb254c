/*
 * Keeps the user's currency settings in BehaviorProcessors, seeded from the stored preferences,
 * and exposes them as read-only Flowables. Setters write the new value into the shared preferences
 * object and push it to a processor, and debounced pipelines on the io scheduler call save once
 * changes stop arriving. The currency list carries per-entry enabled flags that setEnabledCodes
 * rewrites from the latest list. start subscribes to remote force-update events and turns each one
 * into a 0, 1 or 2 level on getLevelFlow.
 */
package io.totalcoin.feature.otc.repository;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;
import io.totalcoin.lib.core.base.preferences.PreferencesStore;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class CurrencySettingsRepository implements UserApi2 {

    /**
     * Compared in updateLevel against both the remote version and the remote update type.
     */
    private final int threshold;
    private final PreferencesStore settingsStore;
    private final ApplicationUpdateConfig remoteConfig;
    private final SchedulerProvider schedulers;
    /**
     * BehaviorProcessors replay their latest value to each new subscriber, so a late subscriber
     * still sees the seeded or last set currency.
     */
    private final BehaviorProcessor<String> baseCurrencySubject = BehaviorProcessor.create();
    private final BehaviorProcessor<String> quoteCurrencySubject = BehaviorProcessor.create();
    /**
     * Never seeded, so isEnabledFlow subscribers receive nothing until setEnabled is first called.
     */
    private final BehaviorProcessor<Boolean> enabledSubject = BehaviorProcessor.create();
    private final BehaviorProcessor<List<PreferenceCurrency>> currenciesSubject = BehaviorProcessor.create();
    private final BehaviorProcessor<Set<String>> enabledCodesSubject = BehaviorProcessor.create();
    private final BehaviorProcessor<Integer> levelSubject = BehaviorProcessor.create();
    private final BehaviorProcessor<String> cryptocurrencySubject = BehaviorProcessor.create();

    /**
     * Only the force-update subscription is kept, so start can cancel it before subscribing again.
     */
    private Disposable refreshDisposable;

    public CurrencySettingsRepository(int threshold,
            PreferencesStore settingsStore,
            ApplicationUpdateConfig remoteConfig,
            SchedulerProvider schedulers) {
        this.threshold = threshold;
        this.settingsStore = ObjectUtils.requireNonNull(settingsStore);
        this.remoteConfig = ObjectUtils.requireNonNull(remoteConfig);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);

        // Seeding happens before the save pipelines subscribe, so each replayed seed also reaches
        // its debounce and causes one save after the quiet period.
        quoteCurrencySubject.onNext(this.settingsStore.getPreferences().getCurrency());
        baseCurrencySubject.onNext(this.settingsStore.getPreferences().getOtcCurrency());
        enabledCodesSubject.onNext(this.settingsStore.getPreferences().getEnabledCurrencies());

        // persist the preferences once the changes have settled
        quoteCurrencySubject.debounce(2500, TimeUnit.MILLISECONDS)
                .filter(ObjectUtils::isNotNull)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.io())
                .subscribe(this::onQuoteCurrencyChanged);

        // Example: setBaseCurrency at 0 ms and again at 1000 ms lets only the second value
        // through, at about 3500 ms, giving a single save.
        baseCurrencySubject.debounce(2500, TimeUnit.MILLISECONDS)
                .filter(ObjectUtils::isNotNull)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.io())
                .subscribe(this::onBaseCurrencyChanged);

        // The enabled-codes set settles after 1000 ms instead of 2500.
        enabledCodesSubject.debounce(1000, TimeUnit.MILLISECONDS)
                .filter(ObjectUtils::isNotNull)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.io())
                .subscribe(this::onEnabledCodesChanged);
    }

    /**
     * The argument is not needed because the setters have already written the value into
     * getPreferences(); save persists whatever that object holds when the debounce fires.
     */
    private void onQuoteCurrencyChanged(String currency) throws Exception {
        settingsStore.save();
    }

    private void onBaseCurrencyChanged(String currency) throws Exception {
        settingsStore.save();
    }

    private void onEnabledCodesChanged(Set<String> codes) throws Exception {
        settingsStore.save();
    }

    @Override
    public void setBaseCurrency(String codeCoin) {
        // A null code becomes an empty string, which is stored and emitted as is.
        String coin = StringUtils.nullToEmpty(codeCoin);
        settingsStore.getPreferences().setOtcCurrency(coin);
        baseCurrencySubject.onNext(coin);
    }

    @Override
    public Single<String> getBaseCurrency() {
        // first takes the first value after the 200 ms debounce; "RUB" is returned only if the
        // stream completes without emitting.
        return getBaseCurrencyFlow().first("RUB");
    }

    @Override
    public Flowable<String> getBaseCurrencyFlow() {
        // hide keeps subscribers from casting back to the processor and pushing values; the
        // debounce delays each value until 200 ms pass without a newer one.
        return baseCurrencySubject.debounce(200, TimeUnit.MILLISECONDS).hide();
    }

    @Override
    public void setQuoteCurrency(String codeCoin) {
        String coin = StringUtils.nullToEmpty(codeCoin);
        settingsStore.getPreferences().setCurrency(coin);
        quoteCurrencySubject.onNext(coin);
    }

    @Override
    public Single<String> getQuoteCurrency() {
        // Same pattern as getBaseCurrency, with "USD" as the value used when the stream completes
        // empty.
        return getQuoteCurrencyFlow().first("USD");
    }

    @Override
    public Flowable<String> getQuoteCurrencyFlow() {
        return quoteCurrencySubject.debounce(200, TimeUnit.MILLISECONDS).hide();
    }

    @Override
    public Flowable<Boolean> isEnabledFlow() {
        return enabledSubject.hide();
    }

    @Override
    public void setEnabled(boolean enabled) {
        enabledSubject.onNext(enabled);
    }

    @Override
    public void setCurrencies(List<PreferenceCurrency> currencies) {
        currenciesSubject.onNext(CollectionUtils.copyList(currencies));
    }

    @Override@SuppressWarnings("ResultOfMethodCallIgnored")
    public void setEnabledCodes(Set<String> enabledCurrencies) {
        // The codes are published and stored first, then the current currency list is taken
        // (waiting for one if none was set yet) and its flags are rewritten; errors go to
        // logError.
        Set<String> codes = CollectionUtils.copySet(enabledCurrencies);
        enabledCodesSubject.onNext(codes);
        settingsStore.getPreferences().setEnabledCurrencies(codes);

        getCurrenciesFlow().firstOrError().subscribe((list)->applyEnabledCodes(enabledCurrencies, list),
                CurrencySettingsRepository::logError);
    }

    private void applyEnabledCodes(Set<String> codes, List<PreferenceCurrency> list) throws Exception {
        // Entries are updated in place and the same list is emitted again. Example: codes {"BTC"}
        // on [BTC, ETH] leaves BTC enabled and ETH disabled.
        for(int i = 0; i < list.size(); i++) {
            PreferenceCurrency currency = list.get(i);
            currency.setEnabled(codes.contains(currency.getCode()));
        }
        currenciesSubject.onNext(list);
    }

    private static void logError(Throwable throwable) throws Exception {
        CompositeAnalytics.logException("setEnabledCurrencies (probably list not ready)", throwable);
    }

    @Override
    public Flowable<String> observeCryptocurrency() {
        return cryptocurrencySubject.hide();
    }

    @Override
    public void setCryptocurrency(String cryptocurrency) {
        // Null becomes an empty string before it is emitted.
        cryptocurrencySubject.onNext(StringUtils.nullToEmpty(cryptocurrency));
    }

    @Override
    public Flowable<List<PreferenceCurrency>> getCurrenciesFlow() {
        return currenciesSubject.hide();
    }

    @Override
    public void start() {
        // Cancelling the previous subscription stops repeated start calls from running several
        // updateLevel streams at once.
        disposeRefresh();

        // Each emission only triggers a recomputation, because updateLevel reads the version and
        // update type from remoteConfig itself.
        refreshDisposable = remoteConfig.observeForceUpdate()
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.io())
                .subscribe(this::updateLevel, RxHandlers.throwableConsumer);
    }

    // 2 when the remote version exceeds the threshold, 1 when the update type does, else 0
    private void updateLevel(Boolean forbidden) throws Exception {
        // Version is checked first. With threshold 5, version 6 gives 2 even if the update type is
        // 7, and version 4 with update type 7 gives 1.
        if(remoteConfig.getVersion() > threshold) {
            levelSubject.onNext(2);
        } else if(remoteConfig.getUpdateType() > threshold) {
            levelSubject.onNext(1);
        } else {
            levelSubject.onNext(0);
        }
    }

    @Override
    public Flowable<Integer> getLevelFlow() {
        return levelSubject.hide();
    }

    private void disposeRefresh() {
        if(refreshDisposable != null) {
            refreshDisposable.dispose();
        }
    }
}
