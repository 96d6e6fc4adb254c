/*
 * Shows a paged list of reviews about one user, with the total review count in a header. The user
 * id comes from the intent. onInitViews builds the view model, onCreate wires the toolbar,
 * pull-to-refresh and list, and onStart reloads from the first page. A scroll listener asks the
 * view model for the next page when scrolling stops near the end. The view model's reviews, count,
 * loading and error LiveData drive the adapter, header, refresh spinner and error display.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.reviewlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.binding.ReviewListBinding;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.feature.otc.impl.domain.reviewlist.ReviewListRepository;
import io.totalcoin.feature.otc.impl.domain.reviewlist.ReviewListRepositoryImpl;
import io.totalcoin.feature.otc.impl.presentation.trade.userprofile.adapter.ReviewAdapter;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.ReviewData;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.adapter.RenderableItemDiffCallback;
import io.totalcoin.lib.core.ui.adapter.RendererAdapter;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.List;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ReviewListActivity extends BaseScreenActivity {

  private ReviewListViewModel viewModel;

  private ReviewListBinding binding;
  private String userId;
  private RendererAdapter adapter;
  /**
   * A single callback instance, created in setupRecyclerView and passed to every setItemsWithDiff
   * call.
   */
  private RenderableItemDiffCallback footer;

  public static void start(@NonNull Context context, @NonNull String userId) {
    Intent intent = new Intent(ObjectUtils.requireNonNull(context), ReviewListActivity.class);
    intent.putExtra("EXTRA_OTC_USER_ID", ObjectUtils.requireNonNull(userId));
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    binding = ReviewListBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    loadExtras();
    setupViews();
    setupRecyclerView();
    // observeViewModel and onStart both use viewModel, so onInitViews must have assigned it by
    // this point.
    observeViewModel();
  }

  @Override protected void onStart() {
    super.onStart();
    // Runs each time the screen returns to the foreground, so the list restarts from page 0 and
    // drops the pages loaded earlier by scrolling.
    viewModel.refresh(userId);
  }

  /**
   * Same network wiring as the review edit screen but with a ReviewListRepository.
   * ViewModelProviders keeps one view model per activity, so the paging state lasts as long as
   * that view model does.
   */
  @Override protected void onInitViews() {
    NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);
    Converter.Factory gsonConverterFactory = networkComponent.getConverterFactory();

    OtcApi otcApi = new Retrofit.Builder()
        .baseUrl(networkComponent.getUrlProducer().getOtcUrl())
        .client(networkComponent.getUserHttpClient())
        .addConverterFactory(gsonConverterFactory)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(OtcApi.class);

    SchedulerProvider scheduler = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
    ReviewListRepository repository = new ReviewListRepositoryImpl(otcApi, scheduler, networkComponent.getRequestRepeater());
    viewModel = ViewModelProviders.of(this, new ReviewListViewModelFactory(repository, scheduler))
        .get(ReviewListViewModel.class);
  }

  private void loadExtras() {
    userId = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_OTC_USER_ID");
  }

  private void onBackClicked(@SuppressWarnings("unused") View view) {
    onBackPressed();
  }

  private void setupViews() {
    binding.toolbar.setNavigationOnClickListener(this::onBackClicked);
    // The header reads 0 until the first response sets feedbackCount.
    binding.reviewsCountTextView.setText(getString(R.string.otc_feedback_template, 0));
    // Pull-to-refresh resets paging the same way onStart does.
    binding.swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
  }

  private void onRefresh() {
    viewModel.refresh(userId);
  }

  private void setupRecyclerView() {
    footer = new RenderableItemDiffCallback();
    adapter = new RendererAdapter();
    adapter.registerRenderer(new ReviewAdapter(this));
    binding.reviewRecyclerView.setAdapter(adapter);
    ViewUtils.disableItemAnimations(binding.reviewRecyclerView);
    binding.reviewRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Checks only once scrolling has settled, not on every scroll frame.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
          if (layoutManager != null) {
            int itemCount = layoutManager.getItemCount();
            // Stays 0 for a layout manager that is not linear; after adding 10, that triggers a
            // load only when the list holds 10 items or fewer.
            int lastVisibleItemPosition = 0;

            if (layoutManager instanceof LinearLayoutManager) {
              lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }

            // start loading the next page 10 items before the end of the list
            lastVisibleItemPosition += 10;

            // Example: with 40 items loaded, a last visible position of 30 gives 40 >= 40 and
            // loads the next page, while 29 gives 39 and does not.
            if (lastVisibleItemPosition >= itemCount) {
              // canLoadMore stops requests beyond the last page, and loadMore itself ignores calls
              // while a load-more page is still in flight.
              if (viewModel.canLoadMore()) {
                viewModel.loadMore(userId);
              }
            }

          }
        }
      }
    });
  }

  private void observeViewModel() {
    viewModel.getReviews().observe(this, this::showReviews);
    viewModel.getFeedbackCount().observe(this, this::showFeedbackCount);
    viewModel.getLoading().observe(this, this::showRefreshing);
    viewModel.getError().observe(this, this::onError);
  }

  private void showFeedbackCount(@Nullable Integer count) {
    // The count arrives as a nullable Integer. The view model sets it only from a response, so a
    // null here fails at once.
    ObjectUtils.requireNonNull(count);
    binding.reviewsCountTextView.setText(getString(R.string.otc_feedback_template, count));
  }

  private void showReviews(List<ReviewData> reviews) {
    ObjectUtils.requireNonNull(reviews);
    // The view model hands back the whole accumulated list, so each page maps every review again
    // and the diff works out which rows changed.
    adapter.setItemsWithDiff(CollectionUtils.mapList(reviews, ReviewAdapter.ReviewItem::new), footer);
  }

  /**
   * Driven by every fetch, including load-more pages, not just pull-to-refresh.
   */
  private void showRefreshing(boolean isPullRefreshing) {
    binding.swipeRefreshLayout.setRefreshing(isPullRefreshing);
  }
}
