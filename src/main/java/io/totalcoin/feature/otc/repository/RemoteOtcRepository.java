package io.totalcoin.feature.otc.repository;

import io.reactivex.b_2;
import io.reactivex.f_2;
import io.reactivex.p;
import io.reactivex.q;
import io.reactivex.s;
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

import retrofit2.l;

import static io.totalcoin.lib.core.base.support.CollectionUtils.copyList;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * Keeps OTC state in memory, fed by remoteApi and stageApi. Each Optional-wrapped holder starts
 * empty, meaning "not loaded yet". The refresh methods treat a present value as cached and fetch
 * again only when force is true.
 */
public class RemoteOtcRepository extends RxFilterBase implements CoinApi {
    private final OtcRemoteApi remoteApi;
    private final OtcStageRemoteApi stageApi;
    private final UserApi2 localRepository;
    private final RetryPolicy errorMapper;
    private final SchedulerProvider schedulers;
    private final io.reactivex.b.a_2 cardDisposables;
    private final io.reactivex.b.a_2 disposables;

    private final io.reactivex.g.a_2<Optional<List<OtcPaymentMethod>>> paymentSystems = io.reactivex.g.a_2.c(Optional.empty());
    private final io.reactivex.g.a_2<Optional<List<OtcPaymentMethod>>> offers = io.reactivex.g.a_2.c(Optional.empty());
    private final io.reactivex.g.a_2<Optional<List<OtcPaymentMethod>>> deals = io.reactivex.g.a_2.c(Optional.empty());
    private final io.reactivex.g.a_2<Optional<List<OtcBankPaymentSystem>>> advertisements = io.reactivex.g.a_2.c(Optional.empty());
    private final io.reactivex.g.a_2<Optional<OtcUserLimits>> userLimits = io.reactivex.g.a_2.c(Optional.empty());
    private final io.reactivex.g.a_2<Optional<Boolean>> nicknameChanged = io.reactivex.g.a_2.c(Optional.empty());
    private final io.reactivex.g.a_2<Optional<OtcUser>> currentUser = io.reactivex.g.a_2.c(Optional.empty());
    /**
     * Starts at 0, so observers get a count before the first sync finishes.
     */
    private final io.reactivex.g.a_2<Integer> activeDealCount = io.reactivex.g.a_2.c(0);

    private io.reactivex.g.a_2<List<Card>> cards;
    private io.reactivex.g.a_2<Card> newCards;

    public RemoteOtcRepository(OtcRemoteApi remoteApi, OtcStageRemoteApi stageApi2, UserApi2 userApi,
                               RetryPolicy errorMapper, SchedulerProvider schedulerProvider) {
        // The same userApi also serves as localRepository for the country code.
        super(userApi);
        this.remoteApi = requireNonNull(remoteApi);
        this.stageApi = requireNonNull(stageApi2);
        this.localRepository = requireNonNull(userApi);
        this.errorMapper = requireNonNull(errorMapper);
        this.schedulers = requireNonNull(schedulerProvider);
        this.cardDisposables = new io.reactivex.b.a_2();
        this.disposables = new io.reactivex.b.a_2();
    }

    @Override
    public f_2<OtcUser> getCurrentUser() {
        return remoteApi.getCurrentUser()
                .f(errorMapper::retryAfterError)
                .c(RemoteOtcRepository::reportCurrentUserError)
                .b(schedulers.io())
                .c();
    }

    private static void reportCurrentUserError(Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.getCurrentUser", t);
    }

    @Override
    public b_2 refreshCurrentUser(boolean force) {
        // Fetches only when no user is cached or force is true. Otherwise it completes at once
        // with no request.
        return isCurrentUserEmpty() || force
                ? remoteApi.getCurrentUser()
                .f(errorMapper::retryAfterError)
                .b(this::storeCurrentUser)
                .c(RemoteOtcRepository::reportObtainCurrentUserError)
                .b(schedulers.io())
                .b()
                : b_2.a();
    }

    private boolean isCurrentUserEmpty() {
        // currentUser starts as Optional.empty(), so the first refresh always fetches.
        return !currentUser.o().isPresent();
    }

    private void storeCurrentUser(OtcUser user) throws Exception {
        currentUser.b_(Optional.of(user));
    }

    /**
     * Analytics tags do not always match method names. Here refreshCurrentUser logs as
     * obtainCurrentUser, and cancelDeal logs as cancelDeals. Reports are grouped by these exact
     * strings.
     */
    private static void reportObtainCurrentUserError(Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.obtainCurrentUser", t);
    }

    @Override
    public f_2<OtcUser> observeCurrentUser() {
        return unwrapFlowable(currentUser);
    }

    @Override
    public f_2<OtcUser> updateFiat(String fiat) {
        return remoteApi
                .updateUser(ExchangeRequest.ofCurrency(fiat))
                .f(errorMapper::retryAfterError)
                .b(this::storeUpdatedUser)
                .c(throwable -> RemoteOtcRepository.reportUpdateFiatError(fiat, throwable))
                .b(schedulers.io())
                .c();
    }

    /**
     * The user returned by the update replaces the cached one, so observers see the new fiat
     * without another fetch.
     */
    private void storeUpdatedUser(OtcUser user) throws Exception {
        currentUser.b_(Optional.of(user));
    }

    private static void reportUpdateFiatError(String fiat, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.updateFiat", t, fiat);
    }

    @Override
    public b_2 refreshPaymentSystems() {
        // The country code from localRepository selects the banks list, which is cached as payment
        // systems. This refresh has no force flag and always fetches.
        return localRepository
                .getCountryCode()
                .a(remoteApi::getBanks)
                .f(errorMapper::retryAfterError)
                .b(this::storePaymentSystems)
                .c(RemoteOtcRepository::reportPaymentSystemsError)
                .b(schedulers.io())
                .b();
    }

    private void storePaymentSystems(List<OtcPaymentMethod> paymentMethods) throws Exception {
        paymentSystems.b_(Optional.of(paymentMethods));
    }

    private static void reportPaymentSystemsError(Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.obtainPaymentSystems", t);
    }

    @Override
    public f_2<List<OtcPaymentMethod>> observePaymentSystems() {
        return unwrapFlowable(paymentSystems);
    }

    @Override
    public f_2<OtcDeal> createDeal(String orderId, BigDecimal amount, String paymentSystemId) {
        return remoteApi
                .createDeal(orderId, ExchangeRequest.ofAmount(amount, paymentSystemId))
                .f(errorMapper::retryAfterError)
                .c(throwable -> reportCreateDealError(orderId, amount, paymentSystemId, throwable))
                .b(schedulers.io())
                .c();
    }

    /**
     * Arguments are logged in call order: orderId, amount, paymentSystemId.
     */
    private static void reportCreateDealError(String a, BigDecimal b, String c, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.createDeal", t, a, b, c);
    }

    @Override
    public f_2<OtcDeal> getDeal(String dealId) {
        return remoteApi
                .getDeal(dealId)
                .f(errorMapper::retryAfterError)
                .c(throwable -> RemoteOtcRepository.reportGetDealError(dealId, throwable))
                .b(schedulers.io())
                .c();
    }

    private static void reportGetDealError(String dealId, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.obtainDeal", t, dealId);
    }

    /**
     * The deal actions createDeal through disputeDeal cache nothing. Each returns the server's
     * deal and logs failures with its ids.
     */
    @Override
    public f_2<OtcDeal> refuseDeal(String dealId) {
        return remoteApi
                .refuseDeal(dealId)
                .f(errorMapper::retryAfterError)
                .c(throwable -> RemoteOtcRepository.reportRefuseDealError(dealId, throwable))
                .b(schedulers.io())
                .c();
    }

    private static void reportRefuseDealError(String dealId, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.refuseDeal", t, dealId);
    }

    @Override
    public f_2<OtcDeal> acceptDeal(String dealId, String paymentSystemId) {
        return remoteApi
                .acceptDeal(dealId, ExchangeRequest.ofPaymentMethod(paymentSystemId))
                .f(errorMapper::retryAfterError)
                .c(throwable -> RemoteOtcRepository.reportAcceptDealError(dealId, paymentSystemId, throwable))
                .b(schedulers.io())
                .c();
    }

    private static void reportAcceptDealError(String a, String b, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.acceptDeal", t, a, b);
    }

    @Override
    public f_2<OtcDeal> cancelDeal(String dealId) {
        return remoteApi
                .cancelDeal(dealId)
                .f(errorMapper::retryAfterError)
                .c(throwable -> RemoteOtcRepository.reportCancelDealError(dealId, throwable))
                .b(schedulers.io())
                .c();
    }

    private static void reportCancelDealError(String dealId, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.cancelDeals", t, dealId);
    }

    @Override
    public f_2<OtcDeal> confirmPaid(String dealId) {
        return remoteApi
                .confirmPaid(dealId)
                .f(errorMapper::retryAfterError)
                .c(throwable -> RemoteOtcRepository.reportConfirmPaidError(dealId, throwable))
                .b(schedulers.io())
                .c();
    }

    private static void reportConfirmPaidError(String dealId, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.confirmPaid", t, dealId);
    }

    @Override
    public f_2<OtcDeal> disputeDeal(String dealId) {
        return remoteApi
                .disputeDeal(dealId)
                .f(errorMapper::retryAfterError)
                .c(throwable -> RemoteOtcRepository.reportDisputeDealError(dealId, throwable))
                .b(schedulers.io())
                .c();
    }

    private static void reportDisputeDealError(String dealId, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.disputeDeal", t, dealId);
    }

    @Override
    public s<List<OtcDeal>> getDeals(int page, int size) {
        return remoteApi
                .getDeals(page, size)
                .d(OtcDeals::getData)
                .f(errorMapper::retryAfterError)
                .c(throwable -> RemoteOtcRepository.reportGetDealsError(page, size, throwable))
                .b(schedulers.io());
    }

    private static void reportGetDealsError(int a, int b, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.obtainDeals", t, a, b);
    }

    @Override
    public b_2 syncActiveDeals() {
        return remoteApi
                .getActiveDeals()
                .f(errorMapper::retryAfterError)
                .d(RemoteOtcRepository::countActiveDeals)
                .b(activeDealCount::b_)
                .c(RemoteOtcRepository::reportActiveDealsError)
                .b(schedulers.io())
                .b();
    }

    /**
     * The count is the list size: three active deals store 3.
     */
    private static Integer countActiveDeals(List<OtcDeal> deals) throws Exception {
        return copyList(deals).size();
    }

    private static void reportActiveDealsError(Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.obtainActiveDeals", t);
    }

    @Override
    public f_2<Integer> observeActiveDealCount() {
        return activeDealCount.j();
    }

    @Override
    public b_2 refreshUserAdvertisements(boolean force) {
        // Same rule as refreshCurrentUser: a cached list is kept unless force is true.
        return (advertisements.o().isPresent() && !force)
                ? b_2.a()
                : remoteApi
                .getAllUserOffers()
                .f(errorMapper::retryAfterError)
                .b(this::storeUserAdvertisements)
                .c(throwable -> RemoteOtcRepository.reportUserAdvertisementsError(force, throwable))
                .b(schedulers.io())
                .b();
    }

    private void storeUserAdvertisements(List<OtcBankPaymentSystem> advertisementss) throws Exception {
        advertisements.b_(Optional.of(advertisementss));
    }

    private static void reportUserAdvertisementsError(boolean a, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.obtainUserAdvertisements", t, a);
    }

    @Override
    public s<OtcBankPaymentSystem> getAdvertisement(String advertisementId) {
        return remoteApi
                .getAdvertisement(advertisementId)
                .f(errorMapper::retryAfterError)
                .c(throwable -> reportAdvertisementError(advertisementId, throwable))
                .b(schedulers.io());
    }

    private static void reportAdvertisementError(String a, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.getAdvertisement", t, a);
    }

    @Override
    public f_2<List<OtcBankPaymentSystem>> observeUserAdvertisements() {
        return unwrapFlowable(advertisements);
    }

    @Override
    public b_2 refreshUserLimits(boolean force) {
        // Same cache rule as refreshUserAdvertisements.
        return (userLimits.o().isPresent() && !force)
                ? b_2.a()
                : remoteApi
                .getUserLimits()
                .f(errorMapper::retryAfterError)
                .b(this::storeUserLimits)
                .c(throwable -> reportUserLimitsError(force, throwable))
                .b(schedulers.io())
                .b();
    }

    private void storeUserLimits(OtcUserLimits limits) throws Exception {
        userLimits.b_(Optional.of(limits));
    }

    private static void reportUserLimitsError(boolean a, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.obtainUserLimits", t, a);
    }

    @Override
    public f_2<OtcUserLimits> observeUserLimits() {
        return unwrapFlowable(userLimits);
    }

    @Override
    public void clearUserAdvertisements() {
        // Resets to "not loaded", so the next refreshUserAdvertisements fetches even without
        // force.
        advertisements.b_(Optional.empty());
    }

    @Override
    public void clearUserLimits() {
        // Resets to "not loaded", so the next refreshUserLimits fetches even without force.
        userLimits.b_(Optional.empty());
    }

    @Override
    public b_2 refreshCards(int bankId, boolean force) {
        // Any stored list, even an empty one, counts as loaded. Only a null value or force
        // triggers a fetch.
        if (cards.o() != null && !force) {
            return b_2.a();
        }
        s<List<Card>> cardsRequest = remoteApi.getCards(bankId)
                .f(errorMapper::retryAfterError).b(schedulers.io());
        // The list is stored through the handle kept in cardDisposables, so clearCards drops that
        // work too. The returned value is built from the same cardsRequest.
        cardDisposables.a(cardsRequest
                .a(this::storeCards, t -> reportPaymentMethodsError(bankId, force, t)));
        return b_2.a(cardsRequest);
    }

    private void storeCards(List<Card> cardss) throws Exception {
        cards.b_(cardss);
    }

    private static void reportPaymentMethodsError(int a, boolean b, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.obtainPaymentMethods", t, a, b);
    }

    @Override
    public b_2 removeCard(String cardId, int bankId) {
        cardDisposables.a(remoteApi.getRemovingCard(new RemoveCardRequest(cardId))
                .f(errorMapper::retryAfterError).b(schedulers.io())
                .a(response -> onCardRemoved(bankId, response), t -> reportRemoveCardError(cardId, bankId, t)));
        // The result comes from cards, not from the removal response. onCardRemoved refills cards
        // by forcing a reload for bankId.
        return cards.b(1L).f().b();
    }

    private void onCardRemoved(int bankId, l response) throws Exception {
        reloadCards(bankId);
    }

    private static void reportRemoveCardError(String a, int b, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.removeCard", t, a, b);
    }

    @Override
    public f_2<List<Card>> observeCards() {
        // cards stays null until this runs, and clearCards sets it back to null. refreshCards,
        // removeCard and reloadCards read cards directly, so observeCards must be called first and
        // called again after each clearCards.
        if (cards == null) {
            cards = io.reactivex.g.a_2.n();
        }
        return cards.j();
    }

    @Override
    public void clearCards() {
        // Pending card work is dropped before the holder is nulled. Otherwise a late response
        // could still reach storeCards.
        cardDisposables.c();
        cards = null;
    }

    @Override
    public b_2 addCard(String cardNumber, String cardholder, int bankId) {
        cardDisposables.a(remoteApi.getAddingCard(new AddCardRequest(cardNumber, cardholder, bankId))
                .f(errorMapper::retryAfterError).b(schedulers.io())
                .a(card -> onCardAdded(bankId, card), t -> reportAddCardError(cardNumber, cardholder, bankId, t)));
        // The result comes from newCards, which onCardAdded feeds with the card the server
        // returned.
        return newCards.a(1).f().b();
    }

    private void onCardAdded(int bankId, Card card) throws Exception {
        // The new card is published before the list reload starts. Observers of newCards get it
        // even if the reload fails.
        newCards.b_(card);
        reloadCards(bankId);
    }

    private static void reportAddCardError(String a, String b, int c, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.addCard", t, a, b, c);
    }

    @Override
    public f_2<Card> observeNewCards() {
        // newCards stays null until this runs, and clearNewCards sets it back to null. addCard and
        // onCardAdded read it directly, so observe before adding.
        if (newCards == null) {
            newCards = io.reactivex.g.a_2.n();
        }
        return newCards.j();
    }

    @Override
    public void clearNewCards() {
        // Unlike clearCards, this does not touch cardDisposables.
        newCards = null;
    }

    @Override
    public b_2 changeNickname(String nickname) {
        // Nothing to do once the nickname has already been changed successfully
        boolean alreadyChanged = nicknameChanged.o().isPresent() && nicknameChanged.o().get();
        if (alreadyChanged) {
            return b_2.a();
        }
        // Completion depends on the callbacks in requestNicknameChange: onNicknameChanged finishes
        // it and onNicknameChangeError fails it.
        return s.a((p<Object>) emitter -> requestNicknameChange(nickname, emitter)).b();
    }

    private void requestNicknameChange(String nickname, q<Object> emitter) {
        remoteApi
                .updateUserNickname(ExchangeRequest.ofNickname(nickname))
                .f(errorMapper::retryAfterError).b(schedulers.io())
                .a(optionalResponse -> onNicknameChanged(emitter, optionalResponse),
                        throwable -> onNicknameChangeError(nickname, emitter, throwable));
    }

    private void onNicknameChanged(q<Object> emitter, Optional<OtcResponse> optionalResponse) throws Exception {
        Boolean changed = true;
        // The flag is stored before the caller is notified, so a repeat call made on completion
        // already sees it and skips.
        nicknameChanged.b_(Optional.of(changed));
        emitter.a_(changed);
        emitter.q_();
        // Forces a reload so currentUser picks up the new nickname. Its failure does not affect
        // the completed change and goes to RxHandlers.throwableConsumer.
        refreshCurrentUser(true)
                .a(RxHandlers.emptyAction, RxHandlers.throwableConsumer);
    }

    private void onNicknameChangeError(String nickname, q<Object> emitter, Throwable throwable) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.changeNickname", throwable, nickname);
        // Stores false rather than empty, so observers see a failed attempt instead of "no attempt
        // yet".
        nicknameChanged.b_(Optional.of(false));
        emitter.a_(throwable);
    }

    @Override
    public b_2 resetNickname(String nickname) {
        // Goes through stageApi, not remoteApi, and caches nothing.
        return stageApi.resetUserNickname(nickname)
                .f(errorMapper::retryAfterError)
                .c(throwable -> reportResetNicknameError(nickname, throwable))
                .b(schedulers.io())
                .b();
    }

    private static void reportResetNicknameError(String nickname, Throwable throwable) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.resetNickname", throwable, nickname);
    }

    @Override
    public f_2<Boolean> observeNicknameChanged() {
        return unwrapFlowable(nicknameChanged);
    }

    @Override
    public void clearNicknameChanged() {
        // Allows changeNickname to send a request again after a success.
        nicknameChanged.b_(Optional.empty());
    }

    /**
     * The block queries go through the error policy only. Failures are not logged to analytics.
     */
    @Override
    public s<Boolean> blockUser(String uid) {
        return remoteApi.blockUser(new UserRequest(uid)).f(errorMapper::retryAfterError).b(schedulers.io());
    }

    @Override
    public s<Boolean> unblockUser(String uid) {
        return remoteApi.unblockUser(new UserRequest(uid)).f(errorMapper::retryAfterError).b(schedulers.io());
    }

    @Override
    public s<Boolean> isUserBlocked(String uid) {
        return remoteApi.isUserBlocked(new UserRequest(uid)).f(errorMapper::retryAfterError).b(schedulers.io());
    }

    @Override
    public s<Boolean> isBlockedByUser(String uid) {
        return remoteApi.isBlockedByUser(new UserRequest(uid)).f(errorMapper::retryAfterError).b(schedulers.io());
    }

    private void reloadCards(int bankId) {
        // Always forces a fetch, since this runs right after a card was added or removed. Failures
        // are logged under the refreshCards tag with bankId.
        cardDisposables.a(refreshCards(bankId, true).a(() -> {
        }, t -> reportRefreshCardsError(bankId, t)));
    }

    private static void reportRefreshCardsError(int a, Throwable t) throws Exception {
        CompositeAnalytics.logException("RemoteOtcRepository.refreshCards", t, a);
    }
}
