/*
 * Drives the password-reset screen: it submits the new password with its token through the
 * repository, turns a result from the repository into a move to authentication, and rates typed
 * passwords. attachView must run before the other calls, since every callback goes to the stored
 * view. All subscriptions share one CompositeDisposable, which is cleared rather than disposed so
 * that the view can subscribe again after being stopped.
 */
package io.totalcoin.feature.user.impl.presentation.reset.presenter;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.user.impl.resetpassword.ResetPasswordRepository;
import io.totalcoin.feature.user.impl.presentation.reset.ResetPasswordContract;
import io.totalcoin.feature.user.impl.validation.InputValidator;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;

public class ResetPasswordPresenter implements ResetPasswordContract.Presenter {

  private final ResetPasswordRepository useCase;
  private final SchedulerProvider schedulers;

  private final CompositeDisposable disposables;
  private ResetPasswordContract.View view;

  public ResetPasswordPresenter(ResetPasswordRepository useCase,
      SchedulerProvider schedulers) {
    this.useCase = requireNonNull(useCase);
    this.schedulers = requireNonNull(schedulers);

    disposables = new CompositeDisposable();
  }

  @Override
  public void attachView(ResetPasswordContract.View view) {
    this.view = requireNonNull(view);
  }

  @Override
  public void hideLoading() {
    // Listens to the repository's result stream on the main thread; any emitted value, whatever
    // its content, sends the user to authentication.
    disposables.add(
        useCase.observeResult()
            .observeOn(schedulers.mainThread())
            .subscribe(this::onTokenChecked)
    );
  }

  private void onTokenChecked(String s) throws Exception {
    view.openAuthentication();
  }

  @Override
  public void setLoading(boolean loading) {
    // clear() disposes the current subscriptions but keeps the container usable for later adds;
    // when loading is true, the repository's own disposables are cleared as well.
    disposables.clear();

    if (loading) {
      useCase.clearDisposables();
    }
  }

  @Override
  public void resetPassword(String password, String token) {
    // Loading is shown on subscribe and hidden in doFinally, which runs on success, error and
    // disposal alike, so the view is always re-enabled; errors go to the view's onError.
    disposables.add(
        useCase.changePassword(password, token)
            .observeOn(schedulers.mainThread())
            .doOnSubscribe(this::onRequestStarted)
            .doFinally(this::onRequestFinished)
            .subscribe(RxHandlers.emptyAction, view::onError)
    );
  }

  private void onRequestStarted(Disposable disposable) throws Exception {
    view.setLoading(true);
  }

  private void onRequestFinished() throws Exception {
    view.setLoading(false);
  }

  @Override
  public void validatePasswords(String password, String login) {
    requireNonNull(login);
    requireNonNull(password);
    // An empty password only turns the empty state on; strength is rated only for non-empty input,
    // and always against the login.
    if (password.isEmpty()) {
      view.setEmptyState(true);
    } else {
      view.setEmptyState(false);
      view.setPasswordStrength(InputValidator.checkStrength(password, login));
    }
  }
}
