/*
 * Changes the password with a reset token and then logs the user out locally. changePassword
 * returns a lazy Completable, and subscribing to it runs doChangePassword, which sends the request
 * on the io scheduler and reports back through the emitter. On success, the server's string is
 * pushed into a BehaviorProcessor read through observeResult, the auth and session tokens are
 * cleared and the session is marked inactive. The inner API subscriptions are kept in a
 * CompositeDisposable that clearDisposables empties.
 */
package io.totalcoin.feature.user.impl.resetpassword;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.user.impl.data.UserApi;
import io.totalcoin.lib.core.base.analytics.api.AnalyticsTracker;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.dto.AuthRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.exceptions.LocalTokensClearedException;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.session.SessionStore;
import io.totalcoin.lib.core.ui.view.ModelView;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class ResetPasswordRepositoryImpl implements ResetPasswordRepository {

    /**
     * The processor keeps the latest result and replays it to each new observeResult subscriber.
     * Nothing here ever sends it an error or completion.
     */
    private final BehaviorProcessor<String> resultSubject = BehaviorProcessor.create();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final UserApi userApi;
    private final ModelView authStorage;
    private final SessionStore preferences;
    private final AnalyticsTracker analytics;
    private final SchedulerProvider schedulers;

    public ResetPasswordRepositoryImpl(final UserApi userApi,
                                       final ModelView walletRepository,
                                       final SessionStore sessionStore,
                                       final AnalyticsTracker analytics,
                                       final SchedulerProvider schedulers) {

        this.userApi = ObjectUtils.requireNonNull(userApi);
        this.authStorage = ObjectUtils.requireNonNull(walletRepository);
        this.preferences = ObjectUtils.requireNonNull(sessionStore);
        this.analytics = ObjectUtils.requireNonNull(analytics);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    @Override
    public Completable changePassword(final String password,
                                           final String resetPasswordToken) {

        // Observable.create defers the work until subscription, so each subscribe sends a new
        // request. ignoreElements drops the onNext value, so callers see only completion or an
        // error. The token is passed first because doChangePassword takes the code before the
        // password.
        return Observable
                .create((ObservableEmitter<Object> emitter) ->
                        doChangePassword(
                                resetPasswordToken,
                                password,
                                emitter))
                .ignoreElements();
    }

    private void doChangePassword(final String confirmationCode,
                                  final String password,
                                  final ObservableEmitter<Object> emitter) {

        // The same password fills both password arguments of createWithResetToken.
        final AuthRequest request = AuthRequest.createWithResetToken(
                confirmationCode,
                password,
                password
        );

        // This uses the AuthRequest overload, which posts to reset-password-new. doOnSubscribe
        // hands the request's disposable to the emitter, so disposing the Completable's
        // subscription also disposes the request.
        disposables.add(userApi
                .changePassword(request)
                .map(DataResponse::getData)
                .subscribeOn(schedulers.io())
                .doOnSubscribe(emitter::setDisposable)
                .subscribe(result ->
                        onPasswordChanged(emitter, result), e ->
                        onChangePasswordError(emitter, e)));
    }

    private void onPasswordChanged(ObservableEmitter<Object> emitter,
                                   String result) throws Exception {

        // The result reaches resultSubject before any tokens are cleared. Like the rest of this
        // handler, it runs on the io scheduler, because there is no observeOn.
        resultSubject.onNext(result);

        // Both tokens are nulled on the stored model, refresh is called, and then every stored
        // preference value is cleared.
        authStorage.getModel().setAuthToken(null);
        authStorage.getModel().setSessionToken(null);
        authStorage.refresh();
        preferences.clearValues();

        // The logout is reported through reportException as a LocalTokensClearedException. The
        // login is read from the model after the tokens have been nulled.
        CompositeAnalytics.reportException(new LocalTokensClearedException(
                "ResetPasswordRepositoryImpl.changePassword",
                String.format("Correct logout after changing password. User %s", authStorage.getModel().getLogin())
        ));

        // This is set after preferences.clearValues(), so the false value is the one that remains
        // stored.
        preferences.setSessionActive(false);
        analytics.onNewPasswordSet();
        // ignoreElements drops this onNext value; onComplete is what the Completable's caller
        // receives.
        emitter.onNext(result);
        emitter.onComplete();
    }

    private static void onChangePasswordError(ObservableEmitter<Object> emitter,
                                              Throwable e) throws Exception {

        // The error is logged and passed on, while resultSubject and the stored tokens are left
        // untouched.
        CompositeAnalytics.logException(
                "ResetPasswordRepositoryImpl.changePassword",
                e);

        emitter.onError(e);
    }

    @Override
    public Flowable<String> observeResult() {
        // hide() stops callers from casting back to the processor and pushing values into it.
        return resultSubject.hide();
    }

    @Override
    public void clearDisposables() {
        // clear() disposes any in-flight requests but leaves the container usable for later
        // changePassword calls.
        disposables.clear();
    }
}
