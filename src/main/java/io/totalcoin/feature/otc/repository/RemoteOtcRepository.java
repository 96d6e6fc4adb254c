/*
 * Caches OTC exchange data fetched through OtcRemoteApi in BehaviorProcessors and exposes it as
 * Flowables, alongside one-shot remote calls for deals, cards, nicknames and user blocking. Each
 * remote request retries through errorMapper and subscribes on the io scheduler, and most log
 * failures to CompositeAnalytics together with their arguments. A refresh method fetches only when
 * its cache holds Optional.empty() or force is set, a clear method puts the empty value back, and
 * observers read the caches through unwrapFlowable or hide(). The card processors are created
 * lazily by observeCards and observeNewCards, so those must run before refreshCards, removeCard or
 * addCard write to them; every internal card subscription is held in cardDisposables, which
 * clearCards disposes.
 */
package io.totalcoin.feature.otc.repository;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.network.api.remote.OtcRemoteApi;
import io.totalcoin.feature.network.api.remote.OtcStageRemoteApi;
import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.Card;
import io.totalcoin.lib.core.base.data.pojo.dto.AddCardRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.ExchangeRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.RemoveCardRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.UserRequest;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeals;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcResponse;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUserLimits;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.Optional;
import io.totalcoin.lib.core.base.support.RxHandlers;

import java.math.BigDecimal;
import java.util.List;

import retrofit2.Response;

import static io.totalcoin.lib.core.base.support.CollectionUtils.copyList;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class RemoteOtcRepository extends RxFilterBase implements CoinApi {
    private final OtcRemoteApi remoteApi;
    private final OtcStageRemoteApi stageApi;
    private final UserApi2 localRepository;
    /**
     * Passed to every retryWhen below; it decides whether and when a failed request is subscribed
     * to again before the error reaches the caller.
     */
    private final RetryPolicy errorMapper;
    private final SchedulerProvider schedulers;
    /**
     * Holds the subscriptions that card operations start internally, so clearCards can cancel them
     * all at once without touching any other request.
     */
    private final CompositeDisposable cardDisposables;
    private final CompositeDisposable disposables;

    /**
     * Optional.empty() marks "not loaded yet"; a non-forced refresh skips the network whenever the
     * current value is present. Being a BehaviorProcessor, each cache replays its latest value to
     * a new subscriber.
     */
    private final BehaviorProcessor<Optional<List<OtcPaymentMethod>>> paymentSystems = BehaviorProcessor.createDefault(Optional.empty());
    /**
     * Filled by refreshBuyOffers with the list from getBanksForBuy.
     */
    private final BehaviorProcessor<Optional<List<OtcPaymentMethod>>> offers = BehaviorProcessor.createDefault(Optional.empty());
    /**
     * Despite sharing its type with offers, this holder is filled by refreshSellOffers with the
     * list from getBanksForSell.
     */
    private final BehaviorProcessor<Optional<List<OtcPaymentMethod>>> deals = BehaviorProcessor.createDefault(Optional.empty());
    private final BehaviorProcessor<Optional<List<OtcBankPaymentSystem>>> advertisements = BehaviorProcessor.createDefault(Optional.empty());
    private final BehaviorProcessor<Optional<OtcUserLimits>> userLimits = BehaviorProcessor.createDefault(Optional.empty());
    /**
     * Empty means no attempt yet, true means a change succeeded and false means the last attempt
     * failed; only true makes changeNickname skip the request.
     */
    private final BehaviorProcessor<Optional<Boolean>> nicknameChanged = BehaviorProcessor.createDefault(Optional.empty());
    private final BehaviorProcessor<Optional<OtcUser>> currentUser = BehaviorProcessor.createDefault(Optional.empty());
    /**
     * Starts at 0 rather than an Optional, so observers see a count of 0 until the first
     * syncActiveDeals succeeds.
     */
    private final BehaviorProcessor<Integer> activeDealCount = BehaviorProcessor.createDefault(0);

    /**
     * Null until observeCards creates it and null again after clearCards. It is created without a
     * default, so getValue() returns null until a list has been stored, which refreshCards reads
     * as "not loaded".
     */
    private BehaviorProcessor<List<Card>> cards;
    /**
     * Null until observeNewCards creates it and null again after clearNewCards; onCardAdded writes
     * to it directly.
     */
    private BehaviorProcessor<Card> newCards;

    public RemoteOtcRepository(OtcRemoteApi remoteApi, OtcStageRemoteApi stageApi, UserApi2 userApi,
                               RetryPolicy errorMapper, SchedulerProvider schedulerProvider) {
        // The same userApi also serves as localRepository for the OTC currency (getBaseCurrency).
        super(userApi);
        // Every dependency is checked here, so a missing one fails at construction instead of at
        // the first request.
        this.remoteApi = requireNonNull(remoteApi);
        this.stageApi = requireNonNull(stageApi);
        this.localRepository = requireNonNull(userApi);
        this.errorMapper = requireNonNull(errorMapper);
        this.schedulers = requireNonNull(schedulerProvider);
        this.cardDisposables = new CompositeDisposable();
        this.disposables = new CompositeDisposable();
    }

    @Override
    public Flowable<OtcUser> getCurrentUser() {
        return remoteApi.getCurrentUser()
                .retryWhen(errorMapper::retryAfterError)
                .doOnError(RemoteOtcRepository::reportCurrentUserError)
                .subscribeOn(schedulers.io())
                .toFlowable();
    }

    private static void reportCurrentUserError(Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.getCurrentUser", t);
    }

    @Override
    public Completable refreshCurrentUser(boolean force) {
        // Fetches only when no user is cached or force is set, otherwise completes at once with no
        // network call. For example, after clearUserCache a call with force false still fetches,
        // while a second call once a user is stored completes immediately.
        return isCurrentUserEmpty() || force
                ? remoteApi.getCurrentUser()
                .retryWhen(errorMapper::retryAfterError)
                .doOnSuccess(this::storeCurrentUser)
                .doOnError(RemoteOtcRepository::reportObtainCurrentUserError)
                .subscribeOn(schedulers.io())
                .ignoreElement()
                : Completable.complete();
    }

    private boolean isCurrentUserEmpty() {
        // currentUser was created with a default, so getValue() is never null here; the Optional
        // tells whether a user is cached.
        return !currentUser.getValue().isPresent();
    }

    private void storeCurrentUser(OtcUser user) throws Exception {
        currentUser.onNext(Optional.of(user));
    }

    private static void reportObtainCurrentUserError(Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.obtainCurrentUser", t);
    }

    @Override
    public Flowable<OtcUser> observeCurrentUser() {
        // Reads the cache only; nothing is fetched, so a refresh is needed to fill it.
        return unwrapFlowable(currentUser);
    }

    @Override
    public Flowable<OtcUser> updateFiat(String fiat) {
        // The server replies with the updated user, which replaces the cached one so
        // observeCurrentUser subscribers receive the new fiat setting.
        return remoteApi
                .updateUser(ExchangeRequest.ofCurrency(fiat))
                .retryWhen(errorMapper::retryAfterError)
                .doOnSuccess(this::storeUpdatedUser)
                .doOnError(throwable -> RemoteOtcRepository.reportUpdateFiatError(fiat, throwable))
                .subscribeOn(schedulers.io())
                .toFlowable();
    }

    private void storeUpdatedUser(OtcUser user) throws Exception {
        currentUser.onNext(Optional.of(user));
    }

    private static void reportUpdateFiatError(String fiat, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.updateFiat", t, fiat);
    }

    @Override
    public Completable refreshPaymentSystems() {
        // The OTC currency from localRepository selects the banks list, which is cached as payment
        // systems. This refresh has no force flag and always fetches.
        return localRepository
                .getBaseCurrency()
                .flatMap(remoteApi::getBanks)
                .retryWhen(errorMapper::retryAfterError)
                .doOnSuccess(this::storePaymentSystems)
                .doOnError(RemoteOtcRepository::reportPaymentSystemsError)
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    private void storePaymentSystems(List<OtcPaymentMethod> paymentMethods) throws Exception {
        paymentSystems.onNext(Optional.of(paymentMethods));
    }

    private static void reportPaymentSystemsError(Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.obtainPaymentSystems", t);
    }

    @Override
    public Flowable<List<OtcPaymentMethod>> observePaymentSystems() {
        return unwrapFlowable(paymentSystems);
    }

    @Override
    public Flowable<OtcDeal> createDeal(String orderId, BigDecimal amount, String paymentSystemId) {
        // The returned deal is not cached, and neither creating nor changing a deal updates
        // activeDealCount, which changes only through syncActiveDeals.
        return remoteApi
                .createDeal(orderId, ExchangeRequest.ofAmount(amount, paymentSystemId))
                .retryWhen(errorMapper::retryAfterError)
                .doOnError(throwable -> reportCreateDealError(orderId, amount, paymentSystemId, throwable))
                .subscribeOn(schedulers.io())
                .toFlowable();
    }

    private static void reportCreateDealError(String a, BigDecimal b, String c, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.createDeal", t, a, b, c);
    }

    @Override
    public Flowable<OtcDeal> getDeal(String dealId) {
        return remoteApi
                .getDeal(dealId)
                .retryWhen(errorMapper::retryAfterError)
                .doOnError(throwable -> RemoteOtcRepository.reportGetDealError(dealId, throwable))
                .subscribeOn(schedulers.io())
                .toFlowable();
    }

    private static void reportGetDealError(String dealId, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.obtainDeal", t, dealId);
    }

    @Override
    public Flowable<OtcDeal> refuseDeal(String dealId) {
        return remoteApi
                .refuseDeal(dealId)
                .retryWhen(errorMapper::retryAfterError)
                .doOnError(throwable -> RemoteOtcRepository.reportRefuseDealError(dealId, throwable))
                .subscribeOn(schedulers.io())
                .toFlowable();
    }

    private static void reportRefuseDealError(String dealId, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.refuseDeal", t, dealId);
    }

    @Override
    public Flowable<OtcDeal> acceptDeal(String dealId, String paymentSystemId) {
        return remoteApi
                .acceptDeal(dealId, ExchangeRequest.ofPaymentMethod(paymentSystemId))
                .retryWhen(errorMapper::retryAfterError)
                .doOnError(throwable -> RemoteOtcRepository.reportAcceptDealError(dealId, paymentSystemId, throwable))
                .subscribeOn(schedulers.io())
                .toFlowable();
    }

    private static void reportAcceptDealError(String a, String b, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.acceptDeal", t, a, b);
    }

    @Override
    public Flowable<OtcDeal> cancelDeal(String dealId) {
        return remoteApi
                .cancelDeal(dealId)
                .retryWhen(errorMapper::retryAfterError)
                .doOnError(throwable -> RemoteOtcRepository.reportCancelDealError(dealId, throwable))
                .subscribeOn(schedulers.io())
                .toFlowable();
    }

    private static void reportCancelDealError(String dealId, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.cancelDeals", t, dealId);
    }

    @Override
    public Flowable<OtcDeal> confirmPaid(String dealId) {
        return remoteApi
                .confirmPaid(dealId)
                .retryWhen(errorMapper::retryAfterError)
                .doOnError(throwable -> RemoteOtcRepository.reportConfirmPaidError(dealId, throwable))
                .subscribeOn(schedulers.io())
                .toFlowable();
    }

    private static void reportConfirmPaidError(String dealId, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.confirmPaid", t, dealId);
    }

    @Override
    public Flowable<OtcDeal> disputeDeal(String dealId) {
        return remoteApi
                .disputeDeal(dealId)
                .retryWhen(errorMapper::retryAfterError)
                .doOnError(throwable -> RemoteOtcRepository.reportDisputeDealError(dealId, throwable))
                .subscribeOn(schedulers.io())
                .toFlowable();
    }

    private static void reportDisputeDealError(String dealId, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.disputeDeal", t, dealId);
    }

    @Override
    public Single<List<OtcDeal>> getDeals(int page, int size) {
        // The map runs before retryWhen, so an exception thrown while unwrapping OtcDeals is
        // handled by the retry policy too; page and size go to the server unchanged.
        return remoteApi
                .getDeals(page, size)
                .map(OtcDeals::getData)
                .retryWhen(errorMapper::retryAfterError)
                .doOnError(throwable -> RemoteOtcRepository.reportGetDealsError(page, size, throwable))
                .subscribeOn(schedulers.io());
    }

    private static void reportGetDealsError(int a, int b, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.obtainDeals", t, a, b);
    }

    @Override
    public Completable syncActiveDeals() {
        // Here retryWhen comes before map, so retries cover only the request. The stored count is
        // the list size: a reply with 3 active deals pushes 3 to activeDealCount.
        return remoteApi
                .getActiveDeals()
                .retryWhen(errorMapper::retryAfterError)
                .map(RemoteOtcRepository::countActiveDeals)
                .doOnSuccess(activeDealCount::onNext)
                .doOnError(RemoteOtcRepository::reportActiveDealsError)
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    private static Integer countActiveDeals(List<?> deals) throws Exception {
        return copyList(deals).size();
    }

    private static void reportActiveDealsError(Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.obtainActiveDeals", t);
    }

    @Override
    public Flowable<Integer> observeActiveDealCount() {
        // hide() stops subscribers from casting the result back to the processor and pushing
        // values into it.
        return activeDealCount.hide();
    }

    @Override
    public Completable refreshUserAdvertisements(boolean force) {
        // Skips the request when advertisements are cached and force is false; with force true the
        // list is fetched and replaced even if present.
        return (advertisements.getValue().isPresent() && !force)
                ? Completable.complete()
                : remoteApi
                .getAllUserOffers()
                .retryWhen(errorMapper::retryAfterError)
                .doOnSuccess(this::storeUserAdvertisements)
                .doOnError(throwable -> RemoteOtcRepository.reportUserAdvertisementsError(force, throwable))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    private void storeUserAdvertisements(List<OtcBankPaymentSystem> advertisementss) throws Exception {
        advertisements.onNext(Optional.of(advertisementss));
    }

    private static void reportUserAdvertisementsError(boolean a, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.obtainUserAdvertisements", t, a);
    }

    @Override
    public Single<OtcBankPaymentSystem> getAdvertisement(String advertisementId) {
        // A single advertisement is fetched on each subscription and is not written into the
        // advertisements cache.
        return remoteApi
                .getAdvertisement(advertisementId)
                .retryWhen(errorMapper::retryAfterError)
                .doOnError(throwable -> reportAdvertisementError(advertisementId, throwable))
                .subscribeOn(schedulers.io());
    }

    private static void reportAdvertisementError(String a, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.getAdvertisement", t, a);
    }

    @Override
    public Flowable<List<OtcBankPaymentSystem>> observeUserAdvertisements() {
        return unwrapFlowable(advertisements);
    }

    @Override
    public Completable refreshUserLimits(boolean force) {
        return (userLimits.getValue().isPresent() && !force)
                ? Completable.complete()
                : remoteApi
                .getUserLimits()
                .retryWhen(errorMapper::retryAfterError)
                .doOnSuccess(this::storeUserLimits)
                .doOnError(throwable -> reportUserLimitsError(force, throwable))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    private void storeUserLimits(OtcUserLimits limits) throws Exception {
        userLimits.onNext(Optional.of(limits));
    }

    private static void reportUserLimitsError(boolean a, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.obtainUserLimits", t, a);
    }

    @Override
    public Flowable<OtcUserLimits> observeUserLimits() {
        return unwrapFlowable(userLimits);
    }

    @Override
    public void clearUserAdvertisements() {
        // Resetting to empty makes the next refreshUserAdvertisements fetch even with force false.
        advertisements.onNext(Optional.empty());
    }

    @Override
    public void clearUserLimits() {
        // Resetting to empty makes the next refreshUserLimits fetch even with force false.
        userLimits.onNext(Optional.empty());
    }

    @Override
    public Completable refreshCards(int bankId, boolean force) {
        // A null value means no list has been stored yet; this reads cards, so observeCards must
        // have created it first.
        if (cards.getValue() != null && !force) {
            return Completable.complete();
        }
        // The internal subscription below stores the list and logs failures, and is tracked so
        // clearCards can cancel it; the returned Completable subscribes to the same Single on its
        // own.
        Single<List<Card>> cardsRequest = remoteApi.getCards(bankId)
                .retryWhen(errorMapper::retryAfterError).subscribeOn(schedulers.io());
        cardDisposables.add(cardsRequest
                .subscribe(this::storeCards, t -> reportPaymentMethodsError(bankId, force, t)));
        return Completable.fromSingle(cardsRequest);
    }

    private void storeCards(List<Card> cardss) throws Exception {
        cards.onNext(cardss);
    }

    private static void reportPaymentMethodsError(int a, boolean b, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.obtainPaymentMethods", t, a, b);
    }

    @Override
    public Completable removeCard(String cardId, int bankId) {
        // cache() lets the internal subscription and the returned Completable share one removal
        // request instead of sending it once each.
        Single<Response<Void>> removeRequest = remoteApi.getRemovingCard(new RemoveCardRequest(cardId))
                .retryWhen(errorMapper::retryAfterError).subscribeOn(schedulers.io()).cache();
        cardDisposables.add(removeRequest
                .subscribe(response -> onCardRemoved(bankId, response), t -> reportRemoveCardError(cardId, bankId, t)));
        // The result waits for cards to be refilled and fails if the removal request fails. onCardRemoved refills cards
        // by forcing a reload for bankId.
        return Completable.mergeArray(removeRequest.ignoreElement(), cards.skip(1L).firstOrError().ignoreElement());
    }

    private void onCardRemoved(int bankId, Response<Void> response) throws Exception {
        // The response body is ignored; any successful reply triggers a forced reload of the cards
        // for bankId.
        reloadCards(bankId);
    }

    private static void reportRemoveCardError(String a, int b, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.removeCard", t, a, b);
    }

    @Override
    public Flowable<List<Card>> observeCards() {
        // Created lazily and without a default value, so a subscriber receives nothing until the
        // first card list is stored.
        if (cards == null) {
            cards = BehaviorProcessor.create();
        }
        return cards.hide();
    }

    @Override
    public void clearCards() {
        // Cancels in-flight card requests and drops the processor; subscribers of the old
        // processor receive no further lists, and the next observeCards creates a new empty one.
        cardDisposables.clear();
        cards = null;
    }

    @Override
    public Completable addCard(String cardNumber, String cardholder, int bankId) {
        // cache() makes the internal subscription and the returned Completable share a single add
        // request.
        Single<Card> addRequest = remoteApi.getAddingCard(new AddCardRequest(cardNumber, cardholder, bankId))
                .retryWhen(errorMapper::retryAfterError).subscribeOn(schedulers.io()).cache();
        cardDisposables.add(addRequest
                .subscribe(card -> onCardAdded(bankId, card), t -> reportAddCardError(cardNumber, cardholder, bankId, t)));
        // The result follows the add request. onCardAdded feeds newCards with the card the server
        // returned before the result completes.
        return addRequest.ignoreElement();
    }

    private void onCardAdded(int bankId, Card card) throws Exception {
        // The new card is pushed before the reload starts, so newCards subscribers see it ahead of
        // the refreshed list.
        newCards.onNext(card);
        reloadCards(bankId);
    }

    private static void reportAddCardError(String a, String b, int c, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.addCard", t, a, b, c);
    }

    @Override
    public Flowable<Card> observeNewCards() {
        // Created lazily and without a default, so nothing is emitted until a card has been added.
        if (newCards == null) {
            newCards = BehaviorProcessor.create();
        }
        return newCards.hide();
    }

    @Override
    public void clearNewCards() {
        // After this, onCardAdded needs observeNewCards to run again, since it writes to newCards
        // without a null check.
        newCards = null;
    }

    @Override
    public Completable changeNickname(String nickname) {
        // Nothing to do once the nickname has already been changed successfully
        boolean alreadyChanged = nicknameChanged.getValue().isPresent() && nicknameChanged.getValue().get();
        if (alreadyChanged) {
            return Completable.complete();
        }
        // Single.create defers the request until subscription, and each subscription sends its own
        // request while no success has been stored.
        return Single.create((SingleOnSubscribe<Object>) emitter -> requestNicknameChange(nickname, emitter)).ignoreElement();
    }

    private void requestNicknameChange(String nickname, SingleEmitter<Object> emitter) {
        // Handing the inner subscription to the emitter means disposing the returned Completable
        // also cancels the network request.
        emitter.setDisposable(remoteApi
                .updateUserNickname(ExchangeRequest.ofNickname(nickname))
                .retryWhen(errorMapper::retryAfterError).subscribeOn(schedulers.io())
                .subscribe(optionalResponse -> onNicknameChanged(emitter, optionalResponse),
                        throwable -> onNicknameChangeError(nickname, emitter, throwable)));
    }

    private void onNicknameChanged(SingleEmitter<Object> emitter, Optional<OtcResponse> optionalResponse) throws Exception {
        // The flag is stored and the caller completes before the user is reloaded, so the caller
        // does not wait for the refreshed user.
        Boolean changed = true;
        nicknameChanged.onNext(Optional.of(changed));
        emitter.onSuccess(changed);
        // Forced so the cached user picks up the new nickname; this refresh runs on its own, and
        // its errors go to RxHandlers.throwableConsumer rather than to the caller.
        refreshCurrentUser(true)
                .subscribe(RxHandlers.emptyAction, RxHandlers.throwableConsumer);
    }

    private void onNicknameChangeError(String nickname, SingleEmitter<Object> emitter, Throwable throwable) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.changeNickname", throwable, nickname);
        // false records the failure, but only true short-circuits changeNickname, so the next call
        // sends the request again.
        nicknameChanged.onNext(Optional.of(false));
        emitter.onError(throwable);
    }

    @Override
    public Completable resetNickname(String nickname) {
        // Uses stageApi instead of remoteApi and leaves nicknameChanged and currentUser as they
        // are.
        return stageApi.resetUserNickname(nickname)
                .retryWhen(errorMapper::retryAfterError)
                .doOnError(throwable -> reportResetNicknameError(nickname, throwable))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    private static void reportResetNicknameError(String nickname, Throwable throwable) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.resetNickname", throwable, nickname);
    }

    @Override
    public Flowable<Boolean> observeNicknameChanged() {
        return unwrapFlowable(nicknameChanged);
    }

    @Override
    public void clearNicknameChanged() {
        // Once the flag is empty, changeNickname sends its request again instead of completing at
        // once.
        nicknameChanged.onNext(Optional.empty());
    }

    @Override
    public Single<Boolean> blockUser(String uid) {
        // The four block calls below log nothing; after the retry policy gives up, the error goes
        // straight to the caller.
        return remoteApi.blockUser(new UserRequest(uid)).retryWhen(errorMapper::retryAfterError).subscribeOn(schedulers.io());
    }

    @Override
    public Single<Boolean> unblockUser(String uid) {
        return remoteApi.unblockUser(new UserRequest(uid)).retryWhen(errorMapper::retryAfterError).subscribeOn(schedulers.io());
    }

    @Override
    public Single<Boolean> isUserBlocked(String uid) {
        return remoteApi.isUserBlocked(new UserRequest(uid)).retryWhen(errorMapper::retryAfterError).subscribeOn(schedulers.io());
    }

    @Override
    public Single<Boolean> isBlockedByUser(String uid) {
        return remoteApi.isBlockedByUser(new UserRequest(uid)).retryWhen(errorMapper::retryAfterError).subscribeOn(schedulers.io());
    }

    @Override
    public Completable refreshBuyOffers(boolean force) {
        // Buy offers are loaded with getBanksForBuy and cached in offers.
        return refreshOffers(offers, remoteApi::getBanksForBuy, force);
    }

    @Override
    public Completable refreshSellOffers(boolean force) {
        // Sell offers are loaded with getBanksForSell and cached in deals.
        return refreshOffers(deals, remoteApi::getBanksForSell, force);
    }

    /**
     * Same cache rule as refreshUserAdvertisements: the OTC currency selects the list, which goes to
     * holder.
     */
    private Completable refreshOffers(BehaviorProcessor<Optional<List<OtcPaymentMethod>>> holder,
                                      Function<String, Single<List<OtcPaymentMethod>>> load, boolean force) {
        return (holder.getValue().isPresent() && !force)
                ? Completable.complete()
                : localRepository.getBaseCurrency()
                .flatMap(load)
                .retryWhen(errorMapper::retryAfterError)
                .doOnSuccess(list -> holder.onNext(Optional.of(list)))
                .doOnError(t -> CompositeAnalytics.logException("RemoteOtcRepository.refreshOffers", t, force))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    @Override
    public Completable refreshSellAds(boolean force) {
        // Runs the three refreshes together and fails if any of them fails. The payment-system
        // check sits here because refreshPaymentSystems has no force flag. For example, with force
        // false, a cached user, empty limits and cached payment systems, only the limits are
        // fetched.
        return Completable.mergeArray(refreshCurrentUser(force), refreshUserLimits(force),
                paymentSystems.getValue().isPresent() && !force ? Completable.complete() : refreshPaymentSystems());
    }

    @Override
    public void clearOffersCache() {
        // Both the buy and the sell lists are reset, so the next non-forced refresh of either one
        // fetches again.
        offers.onNext(Optional.empty());
        deals.onNext(Optional.empty());
    }

    @Override
    public void clearUserCache() {
        currentUser.onNext(Optional.empty());
    }

    @Override
    public Flowable<OtcUser> selectCryptocurrency(String cryptocurrency) {
        // Like updateFiat, the user returned by the server replaces the cached one.
        return remoteApi
                .updateUser(ExchangeRequest.ofCryptocurrency(cryptocurrency))
                .retryWhen(errorMapper::retryAfterError)
                .doOnSuccess(this::storeUpdatedUser)
                .doOnError(t -> CompositeAnalytics.logException("RemoteOtcRepository.selectCryptocurrency", t, cryptocurrency))
                .subscribeOn(schedulers.io())
                .toFlowable();
    }

    private void reloadCards(int bankId) {
        // A forced refresh, tracked in cardDisposables so clearCards cancels it; a failure is
        // reported here as well as by the subscription inside refreshCards.
        cardDisposables.add(refreshCards(bankId, true).subscribe(() -> {
        }, t -> reportRefreshCardsError(bankId, t)));
    }

    private static void reportRefreshCardsError(int a, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.refreshCards", t, a);
    }
}
