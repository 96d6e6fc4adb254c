/*
 * Presenter for the more screen that turns repository Rx streams into calls on the attached view.
 * hideLoading subscribes to the donation-link, user and KYC-status streams, each observed on the
 * main thread, and then starts the fetches. refresh, onSettingsClick and onAddClick start one-shot
 * requests whose errors go to view.onError. Every subscription is held in one CompositeDisposable,
 * and setLoading clears it, so start and stop calls must come in pairs. attachView has to run
 * before the other methods, because the view is read when each subscription is built.
 */
package io.totalcoin.feature.more.impl.presentation.main.presenter;

import io.totalcoin.feature.more.impl.main.MoreMainRepository;
import io.totalcoin.feature.more.impl.kyc2.DonationLinkResponse;
import io.totalcoin.feature.more.impl.kyc2.KycStatusResponse;
import io.totalcoin.feature.more.impl.presentation.main.MainContract;
import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;

import java.util.List;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class MorePresenter implements MainContract.Presenter {
    /**
     * Holds every subscription this presenter makes, so setLoading can cancel them all at once.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables;
    private final SchedulerProvider scheduler;
    private final MoreMainRepository useCase;
    /**
     * Set by attachView; a method reference such as view::onError throws NullPointerException if
     * this is still null when a subscription is built.
     */
    private MainContract.View2 view;

    public MorePresenter(MoreMainRepository useCase, SchedulerProvider scheduler) {
        this.useCase = requireNonNull(useCase);
        this.scheduler = requireNonNull(scheduler);
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void attachView(MainContract.View2 view) {
        this.view = requireNonNull(view);
    }

    /**
     * Every screen update comes from the three stream subscriptions made here. The one-shot calls
     * in refresh and onSettingsClick drop their own results and only report errors.
     */
    @Override
    public void hideLoading() {
        disposables.add(useCase.donationLinkStream()
                .observeOn(scheduler.mainThread())
                .subscribe(this::onDonationLink));
        disposables.add(useCase.userStream()
                .observeOn(scheduler.mainThread())
                .subscribe(view::showProfile));
        disposables.add(useCase.kycStatusStream()
                .observeOn(scheduler.mainThread())
                .subscribe(this::onKycStatus));

        onSettingsClick();
        refresh();
    }

    /**
     * Passes the response's url as the shown alias and its uri as the link for the edit screen.
     */
    private void onDonationLink(DonationLinkResponse donationLink) throws Exception {
        view.showAlert(donationLink.getUrl(), donationLink.getUri());
    }

    /**
     * The flag is not read, and every subscription is disposed. clear keeps the container usable,
     * so a later hideLoading can add new subscriptions to it.
     */
    @Override
    public void setLoading(boolean isFinishing) {
        disposables.clear();
    }

    /**
     * Each call adds two more subscriptions, which stay in the container until setLoading clears
     * it.
     */
    @Override
    public void refresh() {
        disposables.add(useCase.obtainUser()
                .observeOn(scheduler.mainThread())
                .subscribe(RxHandlers.emptyAction, view::onError));

        disposables.add(useCase.obtainKycStatus()
                .observeOn(scheduler.mainThread())
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

    /**
     * On completion the view's onConfirm runs; MoreActivity uses that to go back to the start
     * screen after logout.
     */
    @Override
    public void onAddClick() {
        disposables.add(useCase.clearCache()
                .observeOn(scheduler.mainThread())
                .subscribe(view::onConfirm, view::onError));
    }

    /**
     * Fetches the donation link; the result reaches the view only through the donation-link stream
     * subscription.
     */
    @Override
    public void onSettingsClick() {
        disposables.add(useCase.obtainDonationLink()
                .observeOn(scheduler.mainThread())
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

    /**
     * Passes the list straight to the repository, with no subscription or thread switch.
     */
    @Override
    public void updateAccounts(List<PreferenceCurrency> currencyList) {
        useCase.updateWallets(currencyList);
    }


    /**
     * Maps each KYC status to one view state. A null response throws before the switch.
     */
    private void onKycStatus(KycStatusResponse kycStatusResponse) {
        requireNonNull(kycStatusResponse);

        switch (kycStatusResponse.getKycStatus()) {
            case UPLOADING:
            case DECLINED_WITH_NONE:
            case NONE:
                // Unverified states get an enabled button that carries the current upload status.
                view.showInfo(kycStatusResponse.getFilesUploadStatus());
                break;
            case PENDING:
                view.showRetry();
                break;
            case DECLINED:
                view.showEmpty();
                break;
            case APPROVED:
                // On the view this call shows the verified badge; it has nothing to do with a
                // loading indicator.
                view.hideLoading();
                break;
        }
    }
}
