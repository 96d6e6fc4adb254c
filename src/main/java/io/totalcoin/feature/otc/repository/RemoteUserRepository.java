/*
 * TwoFactorApi over UserRemoteApi that caches four server values in BehaviorProcessors holding
 * Optional, where empty means not loaded. The refresh and load methods fetch, retry through
 * RetryPolicy and push the result into their processor; the getters filter out empty values, so a
 * subscriber waits for the first value and then sees each later one. logout clears the session and
 * empties all four caches. The returned Completables and Singles do nothing until subscribed;
 * updateLocale is the only method that subscribes on its own, keeping the subscription in pending.
 */
package io.totalcoin.feature.otc.repository;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.coins.api.ExchangeApi;
import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.network.api.remote.UserRemoteApi;
import io.totalcoin.lib.core.base.analytics.api.InstanceIdProvider;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.analytics.impl.appsflyer.AppsFlyerIdProvider;
import io.totalcoin.lib.core.base.analytics.impl.google.GoogleAdvertisingIdProvider;
import io.totalcoin.lib.core.base.data.pojo.Country;
import io.totalcoin.lib.core.base.data.pojo.GoogleTwoFAKeys;
import io.totalcoin.lib.core.base.data.pojo.TwoFASettings;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.data.pojo.dto.AuthRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.DataList;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.session.SessionStore;
import io.totalcoin.lib.core.base.support.Optional;
import io.totalcoin.lib.core.base.support.RxHandlers;

import java.util.List;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * The signed-in user over UserRemoteApi: profile, countries, two-factor settings and Google keys
 * are cached in Optional holders (empty = not loaded) that the get methods emit.
 */
public class RemoteUserRepository implements TwoFactorApi {
    private final UserRemoteApi remoteApi;
    /**
     * Every remote call in this class passes through retryAfterError in retryWhen.
     */
    private final RetryPolicy errorMapper;
    private final SessionStore sessionStore;
    private final SchedulerProvider schedulers;
    /**
     * Holds only updateLocale's subscriptions; cancelPendingRequests clears them and disposes any
     * that are still running.
     */
    private final CompositeDisposable pending = new CompositeDisposable();

    /**
     * A BehaviorProcessor replays its latest value to new subscribers. Starting at empty lets
     * getValue() report not loaded without using null.
     */
    private final BehaviorProcessor<Optional<User>> user = BehaviorProcessor.createDefault(Optional.empty());
    private final BehaviorProcessor<Optional<List<Country>>> countries = BehaviorProcessor.createDefault(Optional.empty());
    private final BehaviorProcessor<Optional<TwoFASettings>> settings = BehaviorProcessor.createDefault(Optional.empty());
    private final BehaviorProcessor<Optional<GoogleTwoFAKeys>> googleKeys = BehaviorProcessor.createDefault(Optional.empty());

    public RemoteUserRepository(UserRemoteApi remoteApi, RetryPolicy errorMapper, SessionStore sessionStore,
                                InstanceIdProvider instanceIdProvider, AppsFlyerIdProvider appsFlyerIdProvider,
                                GoogleAdvertisingIdProvider advertisingIdProvider, ExchangeApi userSettings,
                                SchedulerProvider schedulers) {
        // OtcModule also hands over the device id providers and the settings repository; none of
        // the operations callers use needs them.
        this.remoteApi = requireNonNull(remoteApi);
        this.errorMapper = requireNonNull(errorMapper);
        this.sessionStore = requireNonNull(sessionStore);
        this.schedulers = requireNonNull(schedulers);
    }

    /**
     * Empty values are dropped, so a reset to empty sends subscribers nothing instead of a
     * clearing signal.
     */
    private static <T> Flowable<T> unwrapFlowable(Flowable<Optional<T>> source) {
        return source.filter(Optional::isPresent).map(Optional::get);
    }

    @Override
    public Single<User> getUser() {
        // firstOrError takes the cached user if there is one, otherwise it waits for the next
        // refresh. The processor is never completed here, so without a refresh the Single stays
        // pending instead of failing.
        return unwrapFlowable(user).firstOrError();
    }

    @Override
    public Completable refreshUser() {
        // Without a session there is no one to load: the guest user, whom the splash screen sends
        // on to the tutorial or the login.
        if (sessionStore.getThirdValue().isEmpty()) {
            // fromAction delays the push until subscription, so the guest is stored only when the
            // caller subscribes.
            return Completable.fromAction(() -> user.onNext(Optional.of(User.GUEST)));
        }
        // map turns a null data field into a NullPointerException, and retryWhen then handles it
        // like any other error. doOnSuccess comes after the retries, so only the final successful
        // user is cached, and doOnError logs once after retrying stops.
        return remoteApi.user()
                .map(DataResponse::getData)
                .retryWhen(errorMapper::retryAfterError)
                .doOnSuccess(loaded -> user.onNext(Optional.of(loaded)))
                .doOnError(t -> CompositeAnalytics.logException("RemoteUserRepository.refreshUser", t))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    @Override
    public void updateLocale(String locale) {
        // Runs as soon as it is called: errors go to RxHandlers.throwableConsumer, and the
        // disposable is kept so that cancelPendingRequests can stop it.
        pending.add(remoteApi.update(AuthRequest.createLocaleRequest(locale))
                .retryWhen(errorMapper::retryAfterError)
                .subscribeOn(schedulers.io())
                .ignoreElement()
                .subscribe(RxHandlers.emptyAction, RxHandlers.throwableConsumer));
    }

    @Override
    public Flowable<List<Country>> getCountries() {
        return unwrapFlowable(countries);
    }

    @Override
    public Completable refreshCountries(boolean force) {
        // When countries are cached and force is false, no request is sent; force true always
        // reloads.
        if (countries.getValue().isPresent() && !force) {
            return Completable.complete();
        }
        return remoteApi.countries()
                .map(DataList::getData)
                .retryWhen(errorMapper::retryAfterError)
                .doOnSuccess(loaded -> countries.onNext(Optional.of(loaded)))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    @Override
    public Completable logout() {
        // Order matters. The session is cleared only after the server logout completes, and the
        // caches are emptied only after that. If the request still fails after retries, neither
        // local step runs.
        return remoteApi.logout()
                .retryWhen(errorMapper::retryAfterError)
                .subscribeOn(schedulers.io())
                .ignoreElement()
                .andThen(Completable.fromAction(sessionStore::clearValues))
                .andThen(Completable.fromAction(this::forgetLoaded));
    }

    @Override
    public Flowable<TwoFASettings> getTwoFASettings() {
        return unwrapFlowable(settings);
    }

    @Override
    public Completable loadSettings(boolean force) {
        // Same cache check as refreshCountries: a present value skips the request unless force is
        // true.
        if (settings.getValue().isPresent() && !force) {
            return Completable.complete();
        }
        return remoteApi.getMultiFactorAuthenticationSettings()
                .map(DataResponse::getData)
                .retryWhen(errorMapper::retryAfterError)
                .doOnSuccess(this::storeSettings)
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    @Override
    public void clearTwoFA() {
        // Only empties the local cache and sends no request; getTwoFASettings subscribers receive
        // no emission for this.
        settings.onNext(Optional.empty());
    }

    @Override
    public Single<TwoFASettings> setPhoneTwoFA(boolean enabled, String code) {
        // Waits for a cached user, because the user's login goes into enabledWithPhone. Disabling
        // still waits for the user even though it does not read it.
        return getUser().flatMap(current -> updateSettings(code,
                enabled ? TwoFASettings.enabledWithPhone(current.getLogin()) : TwoFASettings.disabledWithPhone()));
    }

    @Override
    public Single<TwoFASettings> setEmailTwoFA(boolean enabled, String email) {
        // Email and Google changes send a null code; only the phone path passes one.
        return updateSettings(null, enabled ? TwoFASettings.enabledWithEmail(email) : TwoFASettings.disabledWithEmail());
    }

    @Override
    public Single<TwoFASettings> setGoogleTwoFA(boolean enabled) {
        return updateSettings(null, enabled ? TwoFASettings.enabledWithoutContact() : TwoFASettings.disabledWithoutContact());
    }

    private Single<TwoFASettings> updateSettings(String code, TwoFASettings requested) {
        // The settings returned by the server are cached, not the requested ones, so
        // getTwoFASettings shows what the server accepted.
        return remoteApi.setMultiFactorAuthenticationSettings(code, requested)
                .map(DataResponse::getData)
                .retryWhen(errorMapper::retryAfterError)
                .doOnSuccess(this::storeSettings)
                .subscribeOn(schedulers.io());
    }

    private void storeSettings(TwoFASettings loaded) {
        // Pushing a value also wakes any getTwoFASettings subscriber that is still waiting for the
        // first load.
        settings.onNext(Optional.of(loaded));
    }

    @Override
    public Flowable<GoogleTwoFAKeys> getGoogleKeys() {
        return unwrapFlowable(googleKeys);
    }

    @Override
    public Completable loadGoogleKeys(boolean force) {
        // Same cache check as loadSettings, applied to the Google keys.
        if (googleKeys.getValue().isPresent() && !force) {
            return Completable.complete();
        }
        return remoteApi.getGoogleKeys()
                .map(DataResponse::getData)
                .retryWhen(errorMapper::retryAfterError)
                .doOnSuccess(keys -> googleKeys.onNext(Optional.of(keys)))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    @Override
    public void resetGoogleKeys() {
        // Local only, like clearTwoFA; no request is sent.
        googleKeys.onNext(Optional.empty());
    }

    /**
     * resetGoogleKeys runs only after the server call completes. If the settings reload then
     * fails, the whole Completable fails, but the keys have already been cleared locally. defer
     * builds the reload only when it is reached.
     */
    @Override
    public Completable disableTwoFA(String restoreKey) {
        // The server turns two-factor off with the keys, so the cached settings are reloaded.
        return remoteApi.resetGoogleKeys(restoreKey)
                .retryWhen(errorMapper::retryAfterError)
                .doOnComplete(this::resetGoogleKeys)
                .andThen(Completable.defer(() -> loadSettings(true)))
                .subscribeOn(schedulers.io());
    }

    @Override
    public void cancelPendingRequests() {
        // clear disposes the current subscriptions but leaves the container usable for later
        // updateLocale calls.
        pending.clear();
    }

    @Override
    public Completable clearCache() {
        // Clearing the cache is a full logout: the server request, the session wipe and the reset
        // of all four caches.
        return logout();
    }

    /**
     * Pushes empty into each processor, so the get methods wait for fresh data; subscribers that
     * are already attached simply receive nothing new.
     */
    private void forgetLoaded() {
        user.onNext(Optional.empty());
        countries.onNext(Optional.empty());
        clearTwoFA();
        resetGoogleKeys();
    }
}
