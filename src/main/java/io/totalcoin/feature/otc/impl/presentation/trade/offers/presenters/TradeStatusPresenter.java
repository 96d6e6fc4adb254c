/*
 * Checks and changes the block relation with the user identified by tradeId, and compares an offer
 * with its current advertisement. retry zips isUserBlocked with isBlockedByUser so both answers
 * arrive together, then maps the four combinations to one status string. hideLoading just runs
 * retry. confirm unblocks and cancel blocks, and each reports success to the view without using
 * the returned Boolean. selectPaymentMethod fetches the advertisement for the offer id. It hides
 * loading when the price and both limits match, and otherwise shows the old and new values side by
 * side.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.offers.presenters;

import android.util.Pair;

import io.reactivex.disposables.CompositeDisposable;
import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.OfferDetailsContract;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcOffer;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.ComparableDecimal;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * setAmount must supply tradeId before hideLoading, confirm, cancel or retry. Every call passes
 * that id to the block API. Also called OfferDetailsPresenter.
 */
public class TradeStatusPresenter implements OfferDetailsContract.Presenter {

    // fields

    private final CoinApi dataManager;
    private final SchedulerProvider schedulerProvider;

    private final CompositeDisposable disposables;
    private OfferDetailsContract.View view;

    private String tradeId;

    // constructors

    public TradeStatusPresenter(CoinApi dataManager, SchedulerProvider schedulerProvider) {
        this.dataManager = requireNonNull(dataManager);
        this.schedulerProvider = requireNonNull(schedulerProvider);

        this.disposables = new CompositeDisposable();

    }

    @Override
    public void attachView(OfferDetailsContract.View view) {
        this.view = requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        retry();
    }

    @Override
    public void setLoading(boolean loading) {
        // Disposes pending calls but keeps the container usable for later ones. The flag is
        // ignored.
        disposables.clear();
    }

    @Override
    public void setAmount(String selectedOfferId) {
        this.tradeId = requireNonNull(selectedOfferId);
    }

    @Override
    public void confirm() {
        disposables.add(dataManager.unblockUser(tradeId)
                .observeOn(schedulerProvider.mainThread())
                .subscribe(this::onBlockedByMeChecked, view::onError));
    }

    private void onBlockedByMeChecked(Boolean aBoolean) throws Exception {
        view.showSuccess();
    }

    @Override
    public void cancel() {
        disposables.add(dataManager.blockUser(tradeId)
                .observeOn(schedulerProvider.mainThread())
                .subscribe(this::onBlockedByUserChecked, view::onError));
    }

    private void onBlockedByUserChecked(Boolean aBoolean) throws Exception {
        view.showLoading();
    }

    @Override
    public void retry() {
        // zipWith waits for both calls and pairs the results as (blocked by me, blocked by user).
        // If either call fails, no pair is built and the error goes to the view.
        disposables.add(dataManager.isUserBlocked(tradeId)
                .zipWith(dataManager.isBlockedByUser(tradeId), Pair::new)
                .observeOn(schedulerProvider.mainThread())
                .subscribe(this::showBlockState, view::onError));
    }

    @Override
    public void selectPaymentMethod(OtcOffer offer) {
        disposables.add(dataManager.getAdvertisement(offer.getId())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(s -> showOfferComparison(offer, s), view::onError));
    }

    private void showOfferComparison(OtcOffer offer, OtcBankPaymentSystem s) throws Exception {
        // The price uses ComparableDecimal.isEqualTo. The limits count as equal when compareTo
        // returns 0.
        boolean priceEqual = ComparableDecimal.of(s.getPrice()).isEqualTo(offer.getPrice());
        boolean minimalEqual = s.getLimitMin().compareTo(offer.getLimitMin()) == 0;
        boolean maximalEqual = s.getLimitMax().compareTo(offer.getLimitMax()) == 0;

        if (priceEqual && minimalEqual && maximalEqual) {
            view.hideLoading();
            return;
        }

        // Arguments alternate, offer value then advertisement value, for the price, the minimum
        // and the maximum.
        view.showLimits(offer.getPrice(), s.getPrice(), offer.getLimitMin(), s.getLimitMin(),
                offer.getLimitMax(), s.getLimitMax());
    }

    private void showBlockState(Pair<Boolean, Boolean> pair) {
        boolean blockedByMe = pair.first;
        boolean blockedByUser = pair.second;

        // The case where both flags are true must be checked first, or the single-flag branches
        // would hide DEADLOCK.
        if (blockedByMe && blockedByUser) {
            view.showError("DEADLOCK");
        } else if (blockedByMe) {
            view.showError("USER_BLOCKED_BY_ME");
        } else if (blockedByUser) {
            view.showError("I_AM_BLOCKED_BY_USER");
        } else {
            view.showError("NO_BLOCK");
        }
    }
}
