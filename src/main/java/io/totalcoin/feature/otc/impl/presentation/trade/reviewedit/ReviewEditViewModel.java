/*
 * Turns the screen's send and skip actions into repository rateDeal calls, and reports progress,
 * success and failure through LiveData that the activity observes. Results are moved to the main
 * thread before any LiveData is set, because setValue must be called there.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.reviewedit;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.otc.impl.domain.reviewedit.ReviewEditRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel;
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent;
import io.totalcoin.lib.core.utils.ObjectUtils;

/**
 * Sends a deal rating with an optional comment. Every subscription except the one in
 * submitRating is added to getDisposables().
 */
class ReviewEditViewModel extends DisposableViewModel {

  private final ReviewEditRepository repository;
  private final SchedulerProvider scheduler;
  /**
   * Signals a successful submit; the Void value carries no data, only the event matters.
   */
  private final SingleLiveEvent<Void> submitted = new SingleLiveEvent<>();
  private final SingleLiveEvent<Boolean> loading = new SingleLiveEvent<>();
  private final MutableLiveData<Throwable> error = new MutableLiveData<>();

  ReviewEditViewModel(
      @NonNull ReviewEditRepository repository,
      @NonNull SchedulerProvider scheduler) {
    this.repository = ObjectUtils.requireNonNull(repository);
    this.scheduler = ObjectUtils.requireNonNull(scheduler);
  }

  /**
   * Loading goes true on subscribe and goes false only on error. Success emits submitted and
   * leaves loading true, and the screen closes on that event.
   */
  void submitReview(@NonNull String dealId, int rating, @NonNull String comment) {
    getDisposables().add(
        repository.rateDeal(ObjectUtils.requireNonNull(dealId), rating, ObjectUtils.requireNonNull(comment))
            .observeOn(scheduler.mainThread())
            .doOnSubscribe(this::onSubmitStarted)
            .subscribe(submitted::call, this::onSubmitError));
  }

  private void onSubmitStarted(@SuppressWarnings("unused") Disposable disposable) throws Exception {
    loading.setValue(Boolean.valueOf(true));
  }

  private void onSubmitError(Throwable throwable) throws Exception {
    loading.setValue(Boolean.valueOf(false));
    error.setValue(throwable);
  }

  void submitRating(@NonNull String dealId, int rating) {
    // Same repository call as submitReview but with an empty comment and no loading or error
    // LiveData. A failure goes to RxHandlers.throwableConsumer instead.
    repository.rateDeal(ObjectUtils.requireNonNull(dealId), rating, "")
        .observeOn(scheduler.mainThread())
        .subscribe(RxHandlers.emptyAction, RxHandlers.throwableConsumer);
  }

  @NonNull
  LiveData<Void> getSubmitted() {
    return submitted;
  }

  @NonNull
  LiveData<Throwable> getError() {
    return error;
  }

  @NonNull LiveData<Boolean> getLoading() {
    return loading;
  }

}
