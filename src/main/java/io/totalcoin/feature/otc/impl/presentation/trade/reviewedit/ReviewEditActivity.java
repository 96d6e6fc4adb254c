/*
 * Shows a screen where the user writes or edits a text review of a deal and sends it with a rating
 * chosen by the caller. start packs the deal id, section, previous review and rating into the
 * intent. onCreate inflates the layout, reads those extras back, fills the views and observes the
 * view model that onInitViews builds. Sending waits for the view model's submitted event before
 * closing. Skipping sends the rating alone and closes at once.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.reviewedit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.binding.ReviewEditBinding;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.feature.otc.impl.domain.reviewedit.ReviewEditRepository;
import io.totalcoin.feature.otc.impl.domain.reviewedit.ReviewEditRepositoryImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ReviewEditActivity extends BaseScreenActivity {

  private String dealId;
  private String previousReview;

  /**
   * Rating sent with the review; it stays -1 when the intent has no EXTRA_DEAL_RATE.
   */
  private int dealRate = -1;
  private String section;
  private ReviewEditViewModel viewModel;

  private ReviewEditBinding binding;

  /**
   * Each object argument goes through requireNonNull before it is put in the intent, so a null
   * fails here rather than when the screen reads its extras. The rating is stored as a plain int
   * with no range check.
   */
  public static void start(
      @NonNull Context context,
      @NonNull String dealId,
      @NonNull String section,
      @NonNull String previousReview,
      int dealRate) {
    Intent intent = new Intent(ObjectUtils.requireNonNull(context), ReviewEditActivity.class);
    intent.putExtra("EXTRA_OTC_SECTION", ObjectUtils.requireNonNull(section));
    intent.putExtra("EXTRA_OTC_DEAL_ID", ObjectUtils.requireNonNull(dealId));
    intent.putExtra("EXTRA_PREVIOUS_REVIEW", ObjectUtils.requireNonNull(previousReview));
    intent.putExtra("EXTRA_DEAL_RATE", dealRate);
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    binding = ReviewEditBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    loadExtras();
    setupViews();

    // observeViewModel reads viewModel, so onInitViews must have assigned it before this point.
    observeViewModel();
  }

  /**
   * Builds an OtcApi on the OTC base url, using the user HTTP client and the converter factory
   * from the network component plus the RxJava2 call adapter, then wires the repository and the
   * view model. ViewModelProviders returns the view model it already keeps for this activity when
   * one exists, so the factory is used only when none does.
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
    ReviewEditRepository repository = new ReviewEditRepositoryImpl(otcApi, scheduler, networkComponent.getRequestRepeater());
    viewModel = ViewModelProviders.of(
        this, new ReviewEditViewModelFactory(repository, scheduler))
        .get(ReviewEditViewModel.class);
  }

  @SuppressWarnings("WeakerAccess")
  private void loadExtras() {
    // The rating falls back to -1, as the field does. The three strings go through
    // getRequiredStringExtra instead of taking a default.
    dealRate = getIntent().getIntExtra("EXTRA_DEAL_RATE", -1);
    dealId = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_OTC_DEAL_ID");
    section = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_OTC_SECTION");
    previousReview = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_PREVIOUS_REVIEW");
  }

  private void setupViews() {
    binding.sendFeedbackButton.setOnClickListener(this::onSubmitClicked);
    binding.skipButton.setOnClickListener(this::onCancelClicked);
    // Only the exact string SELL picks the sell title; any other section, including a different
    // letter case, shows the buy title.
    if (section.equals("SELL")) {
      binding.reviewInviteTextView.setText(R.string.otc_review_sell_title);
    } else {
      binding.reviewInviteTextView.setText(R.string.otc_review_buy_title);
    }
    // Prefills the box with the earlier review so the user edits it rather than retyping it.
    binding.feedbackEditText.setText(previousReview);
  }

  private void onSubmitClicked(View ignoredView) {
    // Sends whatever the box holds, which may be empty, with the rating. The screen stays open
    // until getSubmitted fires.
    viewModel.submitReview(dealId, dealRate, ViewUtils.getTextOrEmpty(binding.feedbackEditText));
  }

  private void onCancelClicked(View ignoredView) {
    // Skip still records the rating, with an empty comment. The request is not awaited, so the
    // screen closes without waiting for its result and never shows its error.
    viewModel.submitRating(dealId, dealRate);
    closeScreen();
  }

  // Back is ignored; the screen is left through the skip or send buttons
  @Override public void onBackPressed() {
  }

  private void observeViewModel() {
    viewModel.getLoading()
        .observe(this, this::showLoading);
    viewModel.getError()
        .observe(this, this::onError);
    viewModel.getSubmitted()
        .observe(this, this::onReviewSaved);
  }

  private void onReviewSaved(Void ignoredVoid) {
    closeScreen();
  }

  /**
   * While a submit runs, both buttons are hidden, so neither send nor skip can be tapped again.
   * They come back only when an error sets loading to false; on success the screen closes instead.
   */
  private void showLoading(boolean loading) {
    binding.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    binding.sendFeedbackButton.setVisibility(loading ? View.GONE : View.VISIBLE);
    binding.skipButton.setVisibility(loading ? View.GONE : View.VISIBLE);
  }

  private void closeScreen() {
    finish();
  }

}
