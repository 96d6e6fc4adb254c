package io.totalcoin.feature.user.impl.resetpassword;

import io.reactivex.f_2;
import io.reactivex.q;
import io.reactivex.s;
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

/**
 * On success this clears the stored tokens and the session, so the user has to log in again with
 * the new password.
 */
public class ResetPasswordRepositoryImpl implements ResetPasswordRepository {

    private final io.reactivex.g.a_2<String> resultSubject = io.reactivex.g.a_2.n();
    private final io.reactivex.b.a_2 disposables = new io.reactivex.b.a_2();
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
    public io.reactivex.b_2 changePassword(final String password,
                                           final String resetPasswordToken) {

        return s
                .a((q<Object> emitter) ->
                        doChangePassword(
                                resetPasswordToken,
                                password,
                                emitter))
                .b();
    }

    private void doChangePassword(final String confirmationCode,
                                  final String password,
                                  final q<Object> emitter) {

        // The new password is sent twice, as both the password and its confirmation.
        final AuthRequest request = AuthRequest.createWithResetToken(
                confirmationCode,
                password,
                password
        );

        // The request subscription is kept in disposables, and clearDisposables is the way to stop
        // it.
        disposables.a(userApi
                .changePassword(request)
                .d(DataResponse::getData)
                .b(schedulers.io())
                .a(emitter::a)
                .a(result ->
                        onPasswordChanged(emitter, result), e ->
                        onChangePasswordError(emitter, e)));
    }

    private void onPasswordChanged(q<Object> emitter,
                                   String result) throws Exception {

        // Observers of observeResult get the result before the local tokens are cleared.
        resultSubject.b_(result);

        // Both tokens are nulled and then saved, so the old session is not kept in storage.
        authStorage.getAccount().setAccessToken(null);
        authStorage.getAccount().setRefreshToken(null);
        authStorage.saveAccount();
        preferences.clear();

        // This exception is reported only to record an intended logout in analytics. Nothing is
        // thrown.
        CompositeAnalytics.reportException(new LocalTokensClearedException(
                "ResetPasswordRepositoryImpl.changePassword",
                String.format("Correct logout after changing password. User %s", authStorage.getAccount().getLogin())
        ));

        // This is set after preferences.clear(), so the false value is the one that remains
        // stored.
        preferences.setLoggedIn(false);
        analytics.reset();
        // The caller sees success only after all local state has been reset.
        emitter.a_(result);
        emitter.q_();
    }

    private static void onChangePasswordError(q<Object> emitter,
                                              Throwable e) throws Exception {

        // A failure is logged and then passed to the caller, and local tokens stay untouched.
        CompositeAnalytics.logException(
                "ResetPasswordRepositoryImpl.changePassword",
                e);

        emitter.a_(e);
    }

    @Override
    public f_2<String> observeResult() {
        return resultSubject.j();
    }

    @Override
    public void clearDisposables() {
        disposables.c();
    }
}
