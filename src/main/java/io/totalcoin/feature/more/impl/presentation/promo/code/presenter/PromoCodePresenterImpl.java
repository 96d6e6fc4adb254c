/*
 * Connects the promo code screen to PromoRepository. hideLoading shows the first coupon the
 * repository emits. applyCode submits a code, turning the view's loading state on at subscribe and
 * off in doFinally, and sends any error to the view. Both methods bind methods of view when they
 * are called, so attachView must come first; with a null view, the bound method reference throws
 * NullPointerException at once. setLoading disposes all pending work.
 */
package io.totalcoin.feature.more.impl.presentation.promo.code.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.more.impl.promo2.PromoRepository;
import io.totalcoin.feature.more.impl.presentation.promo.code.PromoCodeContract.PromoCodePresenter;
import io.totalcoin.feature.more.impl.presentation.promo.code.PromoCodeContract.PromoCodeView;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class PromoCodePresenterImpl implements PromoCodePresenter {

    private final PromoRepository repository;
    private final SchedulerProvider schedulerProvider;
    private final CompositeDisposable disposables;

    private PromoCodeView view;

    public PromoCodePresenterImpl(PromoRepository repository,
                                  SchedulerProvider schedulerProvider) {

        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulerProvider = ObjectUtils.requireNonNull(schedulerProvider);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void applyCode(String promoCode) {
        // doOnSubscribe comes after observeOn, so startLoading runs on the caller's thread at
        // subscription. doFinally turns loading off after success, after error, or when setLoading
        // disposes the subscription.
        disposables.add(repository.applyPromoCode(promoCode)
                .observeOn(schedulerProvider.mainThread())
                .doOnSubscribe(this::startLoading)
                .doFinally(this::stopLoading)
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

    @Override
    public void attachView(PromoCodeView view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // take(1) makes this a single read of the current coupon rather than a live feed. It has
        // no error handler.
        disposables.add(repository.observePromoCoupon()
                .take(1)
                .observeOn(schedulerProvider.mainThread())
                .subscribe(view::showPromoCode));

    }

    @Override
    public void setLoading(boolean loading) {
        // The flag is ignored. clear() cancels a pending apply, which through doFinally turns
        // loading off, and still allows new subscriptions.
        disposables.clear();
    }

    private void startLoading(Disposable disposable) throws Exception {
        view.setLoading(true);
    }

    private void stopLoading() throws Exception {
        view.setLoading(false);
    }

}
