/*
 * Decides what the confirmation screen shows from a type integer fixed at construction. attachView
 * must run before hideLoading, because the switch calls methods on the stored view. The activity
 * keeps that order by attaching in onCreate and calling hideLoading from onStart.
 */
package io.totalcoin.feature.twofa.impl.presentation.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.totalcoin.feature.twofa.impl.presentation.TwoFAConfirmationContract;
import io.totalcoin.feature.twofa.impl.presentation.view.TwoFAConfirmationActivity;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class ConfirmationPresenterImpl implements TwoFAConfirmationContract.ConfirmationPresenter {

    private TwoFAConfirmationContract.ConfirmationView view;

    /**
     * Holds one of the activity's TYPE_ constants, taken from the launching intent.
     */
    private final int type;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public ConfirmationPresenterImpl(int type) {
        this.type = type;
    }

    @Override
    public void attachView(TwoFAConfirmationContract.ConfirmationView view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // Maps the type onto exactly one view call. 0 closes the screen, and 1, 2 and 3 pick the
        // SMS, email or Google title. Any other value, for example 7, goes to onError.
        switch (type) {
            case TwoFAConfirmationActivity.TYPE_NOT_NEEDED:
                view.finishNotNeeded();
                break;
            case TwoFAConfirmationActivity.TYPE_SMS:
                view.showSmsTitle();
                break;
            case TwoFAConfirmationActivity.TYPE_EMAIL:
                view.showEmailTitle();
                break;
            case TwoFAConfirmationActivity.TYPE_GOOGLE:
                view.showGoogleTitle();
                break;
            default:
                view.onError(new IllegalStateException("Unexpected behavior"));
                break;
        }
    }

    @Override
    public void setLoading(boolean b) {
        // The boolean argument is not read. Each call disposes whatever the composite holds, and
        // the composite can still be used afterwards.
        disposables.clear();
    }
}
