/*
 * Loads a user's reviews from the repository page by page and exposes the growing list, total
 * count, loading flag and last error as LiveData. refresh cancels any running request and restarts
 * from page 0. loadMore fetches the page at pageIndex, which onPageLoaded advances only while
 * pages remain. Each page is appended to the same list object, and refresh empties that list in
 * place.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.reviewlist;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.otc.impl.domain.reviewlist.ReviewListRepository;
import io.totalcoin.feature.otc.impl.models.ReviewList;
import io.totalcoin.lib.core.base.data.pojo.ReviewData;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel;
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.List;

class ReviewListViewModel extends DisposableViewModel {

  /**
   * Index of the next page to request. Only onPageLoaded advances it and only refresh resets it,
   * so a failed fetch is retried at the same index.
   */
  private int pageIndex = 0;
  /**
   * Page count from the last response; while it is 0, before any response, canLoadMore is false.
   */
  private int totalPages = 0;
  private boolean loadingMore = false;
  /**
   * The latest request, kept so that refresh can dispose it before starting over.
   */
  private Disposable pageRequest;

  private final ReviewListRepository repository;
  private final SchedulerProvider scheduler;
  private final MutableLiveData<List<ReviewData>> reviews = new MutableLiveData<>();
  private final MutableLiveData<Integer> feedbackCount = new MutableLiveData<>();
  private final SingleLiveEvent<Boolean> loading = new SingleLiveEvent<>();
  private final MutableLiveData<Throwable> error = new MutableLiveData<>();

  ReviewListViewModel(
      @NonNull ReviewListRepository repository,
      @NonNull SchedulerProvider scheduler) {
    this.repository = ObjectUtils.requireNonNull(repository);
    this.scheduler = ObjectUtils.requireNonNull(scheduler);
  }

  void refresh(@NonNull String userId) {
    ObjectUtils.requireNonNull(userId);

    if (pageRequest != null) {
      // Disposing also runs doFinally, so loading and loadingMore are reset even when a load-more
      // is cut short.
      pageRequest.dispose();
    }
    pageIndex = 0;
    totalPages = 0;
    if (reviews.getValue() != null) {
      // Empties the list in place; observers are not notified until the next page sets it again.
      reviews.getValue().clear();
    }
    fetchPage(userId);
  }

  void loadMore(@NonNull String userId) {
    ObjectUtils.requireNonNull(userId);

    // prevent requesting multiple pages at the same time
    if (!loadingMore) {
      loadingMore = true;
      fetchPage(userId);
    }

  }

  boolean canLoadMore() {
    // Example: with totalPages 3, pages 0, 1 and 2 load in turn and pageIndex ends at 3, so 4 <= 3
    // is false and no further request is made. With totalPages 0 this is false from the start.
    return pageIndex + 1 <= totalPages;
  }

  @NonNull
  LiveData<List<ReviewData>> getReviews() {
    return reviews;
  }

  @NonNull
  LiveData<Integer> getFeedbackCount() {
    return feedbackCount;
  }

  @NonNull
  LiveData<Throwable> getError() {
    return error;
  }

  @NonNull LiveData<Boolean> getLoading() {
    return loading;
  }

  /**
   * Requests page pageIndex with 40 items per page. Loading is set on subscribe and cleared by
   * onFetchFinished, which also ends a load-more, failed or not, so a later scroll can ask again.
   * Errors go straight to error.
   */
  private void fetchPage(@NonNull String userId) {
    pageRequest =
        repository.getReviews(ObjectUtils.requireNonNull(userId), pageIndex, 40)
            .observeOn(scheduler.mainThread())
            .doOnSubscribe(this::onFetchStarted)
            .doFinally(this::onFetchFinished)
            .subscribe(this::onPageLoaded, error::setValue);
    getDisposables().add(pageRequest);
  }

  private void onFetchStarted(@SuppressWarnings("unused") Disposable disposable) throws Exception {
    loading.setValue(Boolean.valueOf(true));
  }

  private void onFetchFinished() throws Exception {
    loading.setValue(Boolean.valueOf(false));
    loadingMore = false;
  }

  private void onPageLoaded(@NonNull ReviewList response) {
    ObjectUtils.requireNonNull(response);
    totalPages = response.getTotalPages();
    // Advances only while a next page exists, so pageIndex stops at totalPages.
    if (canLoadMore()) {
      pageIndex++;
    }
    feedbackCount.setValue(Integer.valueOf(response.getTotalElements()));

    // append the page to the already loaded reviews, if any
    List<ReviewData> previousData = reviews.getValue();
    if (previousData != null) {
      previousData.addAll(response.getReviewList());
      // Sets the same, now longer list again so that observers are told about the appended items.
      reviews.setValue(previousData);
    } else {
      reviews.setValue(response.getReviewList());
    }

  }

}
