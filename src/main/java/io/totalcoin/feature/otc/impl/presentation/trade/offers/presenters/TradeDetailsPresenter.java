/*
 * Manages one deal's counterpart: the respondent when the current user started the deal, otherwise
 * the initiator. The block, unblock and block-status calls all target that user's id. selectOffer
 * must store the deal before hideLoading, loadOffers, refreshOffers or openCreateOffer.
 * openCreateOffer fetches a Base64 cheque for the deal on the io scheduler, decodes it, saves it
 * as a timestamped PDF in Downloads and hands the resulting Uri to the view.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.offers.presenters;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.otc.impl.dealcheque.DealChequeRepository;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.TradeOffersContract;
import io.totalcoin.feature.otc.impl.util.FileSaver;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class TradeDetailsPresenter implements TradeOffersContract.Presenter {

    // fields

    private final CoinApi dataManager;
    private final DealChequeRepository offersManager;
    private final SchedulerProvider schedulerProvider;

    private final io.reactivex.disposables.CompositeDisposable disposables;
    private TradeOffersContract.View2 view;
    private OtcDeal offer;
    /**
     * Set once the offer info has been shown. Nothing resets it, so later hideLoading calls skip
     * the info for this presenter.
     */
    private boolean chequeRequested = false;

    // constructors

    public TradeDetailsPresenter(CoinApi dataManager, DealChequeRepository offersManager, SchedulerProvider schedulerProvider) {
        this.dataManager = requireNonNull(dataManager);
        this.offersManager = requireNonNull(offersManager);
        this.schedulerProvider = requireNonNull(schedulerProvider);

        this.disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void attachView(TradeOffersContract.View2 view) {
        this.view = requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // Block status is requested on every hideLoading call, separately from the info check
        // below.
        disposables.add(dataManager.isUserBlocked(getPricingData().getId())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(this::handleBlockState, view::onError));

        // offer info is shown once for a completed deal that has not been rated yet
        if (!offer.getStatus().equals("COMPLETED") || offer.isRated() || chequeRequested) {
            return;
        }

        // The previous review text falls back to an empty string when there is no previous review.
        // getOrderType gives the side as seen by the current user.
        view.showOfferInfo(getOrderType(offer), offer.getDealId(), getPricingData().getId(),
                offer.getPreviousReview() == null ? "" : offer.getPreviousReview().getReviewText());
        this.chequeRequested = true;
    }

    private void handleBlockState(Boolean aBoolean) throws Exception {
        // True maps to USER_BLOCKED_BY_ME and false maps to NO_BLOCK.
        view.showError(aBoolean ? "USER_BLOCKED_BY_ME" : "NO_BLOCK");
    }

    @Override
    public void setLoading(boolean loading) {
        disposables.clear();
    }

    @Override
    public void selectOffer(OtcDeal selectedOffer) {
        this.offer = requireNonNull(selectedOffer);
    }

    @Override
    public void loadOffers() {
        // Blocks the counterpart. On success the view switches to showContent and the returned
        // Boolean is ignored.
        disposables.add(dataManager.blockUser(getPricingData().getId())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(this::onBlocked, view::onError));
    }

    private void onBlocked(Boolean aBoolean) throws Exception {
        view.showContent();
    }

    @Override
    public void refreshOffers() {
        // Unblocks the counterpart. Success leads to showNoOffers.
        disposables.add(dataManager.unblockUser(getPricingData().getId())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(this::onUnblocked, view::onError));
    }

    private void onUnblocked(Boolean aBoolean) throws Exception {
        view.showNoOffers();
    }

    @Override
    public void openCreateOffer(Context context) {
        requireNonNull(context);

        // Because of subscribeOn(io), map runs createChequeUri on the io scheduler, so decoding
        // and writing the file stay off the main thread. An IOException from saving reaches
        // view.onError.
        disposables.add(offersManager.getDealCheque(offer.getDealId())
                .map(s -> createChequeUri(context, s))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .doOnSubscribe(this::showChequeLoading)
                .doFinally(this::hideChequeLoading)
                .subscribe(view::showQrCode, view::onError));
    }

    // one formatter per thread, SimpleDateFormat is not thread-safe
    private static final ThreadLocal<DateFormat> dateFormatHolder = new ThreadLocal<>();

    /**
     * Creates the formatter lazily, once per thread. hh is the 12-hour field, so 13:05:09 and
     * 01:05:09 both format the hour as 01.
     */
    private static DateFormat getDateFormat() {
        DateFormat dateFormat = dateFormatHolder.get();
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("dd_MM_yyyy_hh_mm_ss", Locale.getDefault());
            dateFormatHolder.set(dateFormat);
        }
        return dateFormat;
    }

    private Uri createChequeUri(Context context, String cheque) throws Exception {
        return storeChequePdf(cheque, context);
    }

    private void showChequeLoading(io.reactivex.disposables.Disposable disposable) throws Exception {
        view.setRefreshing(true);
    }

    private void hideChequeLoading() throws Exception {
        view.setRefreshing(false);
    }

    private OtcUser getPricingData() {
        return offer.getInitiator().isCurrentUser() ? offer.getRespondent() : offer.getInitiator();
    }

    private String getOrderType(OtcDeal selectedOffer) {
        requireNonNull(selectedOffer);
        // Inverts the deal type when the current user started the deal, otherwise keeps it. A BUY
        // deal started by the current user yields SELL, and a BUY deal started by the counterpart
        // yields BUY. Any type other than BUY counts as SELL.
        return selectedOffer.getInitiator().isCurrentUser() ?
                !selectedOffer.getType().equalsIgnoreCase("BUY") ?
                        "BUY" :
                        "SELL" :
                selectedOffer.getType().equalsIgnoreCase("BUY") ?
                        "BUY" :
                        "SELL";
    }

    private Uri storeChequePdf(String cheque, Context context) throws IOException {
        requireNonNull(cheque);
        requireNonNull(context);

        // Flag 0 is Base64.DEFAULT. The decoded bytes are written as they are.
        byte[] decode = Base64.decode(cheque, 0);
        // The timestamp goes down to the second, so two saves within the same second get the same
        // name.
        String name = String.format("totalcoin_cheque_%s.pdf", getDateFormat().format(new Date()));
        return FileSaver.saveToDownloads(name, decode, context);
    }
}
