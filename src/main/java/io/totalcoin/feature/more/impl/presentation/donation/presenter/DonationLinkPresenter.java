/*
 * Checks a donation alias and, if it passes, asks the repository to change the alias for the "BTC"
 * code, with the result delivered on the main thread. attachView must run before saveAlias,
 * because both the error branch and the subscription use the stored view. Each save is kept in one
 * disposable container, which setLoading empties.
 */
package io.totalcoin.feature.more.impl.presentation.donation.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.feature.more.impl.donationalias.DonationAliasRepository;
import io.totalcoin.feature.more.impl.presentation.donation.DonationContract;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class DonationLinkPresenter implements DonationContract.Presenter {

    private final SchedulerProvider scheduler;
    private final DonationAliasRepository service;
    private final CompositeDisposable disposables;
    private DonationContract.View view;

    public DonationLinkPresenter(DonationAliasRepository service, SchedulerProvider scheduler) {
        this.service = ObjectUtils.requireNonNull(service);
        this.scheduler = ObjectUtils.requireNonNull(scheduler);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(DonationContract.View view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setLoading(boolean isConfigurationChange) {
        // Disposes every pending save whatever the flag is, so a result that arrives later never
        // reaches the view.
        disposables.clear();
    }

    @Override
    public void saveAlias(String alias) {
        // A valid alias goes to the repository, and success closes the view while failure goes to
        // onError. An invalid alias is rejected at once with a malformed-alias error and makes no
        // request.
        if (isValidAlias(alias)) {
            disposables.add(service
                .changeDonationAlias("BTC", alias)
                .observeOn(scheduler.mainThread())
                .subscribe(view::close, view::onError));
        } else {
            view.showError(AppResources.Strings.error_mailformed_uri_alias);
        }
    }

    /**
     * Accepts only ASCII letters and digits, at most 64 characters, and the empty string also
     * matches the pattern. For example "my_alias" fails on the underscore, and 65 letters fail on
     * length. A null alias throws when matches is called.
     */
    private boolean isValidAlias(String alias) {
        return alias.matches("^[a-zA-Z0-9]*$") && alias.length() <= 64;
    }
}
