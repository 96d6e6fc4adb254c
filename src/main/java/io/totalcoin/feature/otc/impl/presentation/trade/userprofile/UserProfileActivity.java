/*
 * Shows another OTC trader's profile and lets the user act on them. onInitViews builds a Retrofit
 * OtcApi, a ProfileRepository and the UserProfileViewModel, and onCreate relies on that view model
 * being set before it observes it. onCreate reads the required extras, fills the profile fields
 * from the OtcUser, prepares the review list and subscribes to the view model. It then fires two
 * requests: one boolean decides whether the block or unblock button shows, and the other loads
 * reviews. Button clicks go through the view model, and their results come back through the same
 * LiveData streams.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.userprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.support.api.Support;
import io.totalcoin.feature.support.api.provider.SupportSource;
import io.totalcoin.feature.otc.impl.binding.UserProfileBinding;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.feature.otc.impl.profile.ProfileRepository;
import io.totalcoin.feature.otc.impl.profile.ProfileRepositoryImpl;
import io.totalcoin.feature.otc.impl.models.ReviewList;
import io.totalcoin.feature.otc.impl.presentation.trade.reviewlist.ReviewListActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.userprofile.adapter.ReviewAdapter;
import io.totalcoin.feature.otc.impl.util.DaysSinceCalculator;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.adapter.RenderableItemDiffCallback;
import io.totalcoin.lib.core.ui.adapter.RendererAdapter;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

public class UserProfileActivity extends BaseScreenActivity {

    private static final String EXTRA_OTC_USER = "EXTRA_OTC_USER";
    private static final String EXTRA_OTC_SECTION = "EXTRA_OTC_SECTION";
    private static final String EXTRA_CRYPTO = "EXTRA_CRYPTO";

    private UserProfileBinding binding;

    private UserProfileViewModel viewModel;
    private RendererAdapter adapter;
    private RenderableItemDiffCallback headerAdapter;

    private OtcUser user;
    private String section;
    private String crypto;

    private Support sdkManager;

    /**
     * Section, user and crypto code are each read back as required extras in readExtras.
     */
    public static void start(Context context, String section, OtcUser user, String cryptoCode) {
        Intent intent = new Intent(ObjectUtils.requireNonNull(context), UserProfileActivity.class);
        intent.putExtra(EXTRA_OTC_SECTION, ObjectUtils.requireNonNull(section));
        intent.putExtra(EXTRA_OTC_USER, ObjectUtils.requireNonNull(user));
        intent.putExtra(EXTRA_CRYPTO, ObjectUtils.requireNonNull(cryptoCode));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = UserProfileBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Extras must be read first, because setupUi reads section, user and crypto, and both
        // requests below need the user id.
        readExtras();
        setupUi();
        // The adapter must exist before observing, since showFeedback hands items to it.
        setupReviewsList();
        observeViewModel();

        // addFavorite asks the repository whether this user is blocked and posts the answer to the
        // unblocked stream. loadProfile fetches the reviews shown under the profile.
        viewModel.addFavorite(user.getId());
        viewModel.loadProfile(user.getId());
    }

    @Override
    protected void onInitViews() {
        NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);
        Converter.Factory factory = networkComponent.getConverterFactory();
        // The API uses the OTC base URL, the user HTTP client, the shared converter factory and an
        // RxJava2 call adapter, so its calls return RxJava types.
        OtcApi api = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getOtcUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(OtcApi.class);

        // The same scheduler provider goes to both the repository and the view model, which uses
        // it to deliver results on the main thread.
        SchedulerProvider schedulers = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
        ProfileRepository repository = new ProfileRepositoryImpl(
                api,
                schedulers,
                networkComponent.getRequestRepeater()
        );

        // The factory supplies the repository and schedulers, and ViewModelProviders returns the
        // same instance for this activity across configuration changes.
        viewModel = ViewModelProviders.of(
                this,
                new UserProfileViewModelFactory(repository, schedulers)
        ).get(UserProfileViewModel.class);
        sdkManager = FeatureProvider.getFeature(this, SupportSource.class).getSupport();
    }

    private void onReviewsClick(View view) {
        ReviewListActivity.start(this, user.getId());
    }

    private void onVerifyClick(View view) {
        // The complain button is wired to this handler, which starts the support login with the
        // application context.
        sdkManager.login(getApplication());
    }

    private void onPositiveFeedbackClick(View view) {
        // This handler is wired to the block button; it calls removeFavorite, whose repository
        // call is blockUser.
        viewModel.removeFavorite(user.getId());
    }

    private void onNegativeFeedbackClick(View view) {
        // This handler is wired to the unblock button; it calls blockUser, whose repository call
        // is unblockUser, and the result is inverted before it reaches the unblocked stream.
        viewModel.blockUser(user.getId());
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void readExtras() {
        section = IntentUtils.getRequiredStringExtra(getIntent(), EXTRA_OTC_SECTION);
        user = IntentUtils.getRequiredParcelableExtra(getIntent(), EXTRA_OTC_USER);
        crypto = IntentUtils.getRequiredStringExtra(getIntent(), EXTRA_CRYPTO);
    }

    private void setupUi() {
        setupToolbar();
        bindProfile();
        setupClickListeners();
    }

    private void setupToolbar() {
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);
        // "BUY" shows the seller title, and every other section shows the buyer title.
        binding.titleTextView.setText(section.equals("BUY") ?
                R.string.otc_deal_seller_text : R.string.otc_deal_buyer_text);
    }

    private void bindProfile() {
        binding.userNicknameTextView.setText(user.getNickname());
        binding.daysInSystemTextView.setText(getString(
                R.string.otc_offer_day_in_systems,
                String.valueOf(DaysSinceCalculator.daysSince(user))));

        // The status checks run in order, so a pro trader shows as pro even if also verified. Only
        // users who are neither pro nor verified get the not-verified icon and text.
        if (user.isProTrader()) {
            ViewHelper.setDrawableLeft(
                    binding.otcUserStatusTextView,
                    R.drawable.ic_pro_status_vector,
                    R.color.transparent
            );
            binding.otcUserStatusTextView.setText(R.string.otc_status_pro);
        } else if (user.isVerified()) {
            ViewHelper.setDrawableLeft(
                    binding.otcUserStatusTextView,
                    R.drawable.ic_user_verified_vector,
                    R.color.transparent
            );
            binding.otcUserStatusTextView.setText(R.string.otc_user_is_verified);
        } else {
            ViewHelper.setDrawableLeft(
                    binding.otcUserStatusTextView,
                    R.drawable.ic_user_not_verified_vector,
                    R.color.transparent
            );
            binding.otcUserStatusTextView.setText(R.string.otc_user_not_verified);
        }

        binding.successDealsTextView.setText(String.valueOf(user.getConfirmedCount()));
        binding.refuseCountTextView.setText(String.valueOf(user.getRefusedCount()));

        // Trade volume is a map keyed by crypto code. A missing entry, for example no "BTC" key
        // when crypto is "BTC", is shown as zero formatted for that coin.
        BigDecimal tradeVolume = user.getTradeVolume().get(crypto);
        binding.dealsSumTextView.setText(NumberFormatter.formatCoin(
                tradeVolume == null ? BigDecimal.ZERO : tradeVolume,
                crypto
        ));

        binding.likeCountTextView.setText(String.valueOf(user.getOkReviewCount()));
        binding.dislikeCountTextView.setText(String.valueOf(user.getBadReviewCount()));
        binding.blockCountTextView.setText(String.valueOf(user.getUserBlockedTimes()));
        // The count starts at 0 and is replaced when showFeedback receives the review list.
        binding.reviewsCountTextView.setText(getString(R.string.otc_feedback_template, 0));
        binding.showAllTextView.setOnClickListener(this::onReviewsClick);
    }

    private void setupClickListeners() {
        binding.complainButton.setOnClickListener(this::onVerifyClick);
        binding.blockButton.setOnClickListener(this::onPositiveFeedbackClick);
        binding.unblockButton.setOnClickListener(this::onNegativeFeedbackClick);
    }

    private void setupReviewsList() {
        headerAdapter = new RenderableItemDiffCallback();
        adapter = new RendererAdapter();
        adapter.registerRenderer(new ReviewAdapter(this));
        binding.reviewRecyclerView.setAdapter(adapter);
        ViewUtils.disableItemAnimations(binding.reviewRecyclerView);
    }

    private void observeViewModel() {
        viewModel.getFeedback().observe(this, this::showFeedback);
        // Unblocked values drive toggleRetry, which swaps the block and unblock buttons.
        viewModel.getUnblocked().observe(this, this::toggleRetry);
        viewModel.getProgress().observe(this, this::showLoading);
        viewModel.getError().observe(this, this::onError);
    }

    private void showFeedback(ReviewList reviewList) {
        ObjectUtils.requireNonNull(reviewList);
        binding.reviewsCountTextView.setText(
                getString(R.string.otc_feedback_template, reviewList.getTotalElements()));
        // loadProfile passes 2 to the review request, and the show-all link appears only when the
        // total is above 2. A total of 5 shows it; a total of 2 leaves it as the layout set it.
        if (reviewList.getTotalElements() > 2) {
            binding.showAllTextView.setVisibility(View.VISIBLE);
        }
        // Each review is wrapped in a ReviewItem, and the adapter applies the change as a diff
        // using the shared callback.
        adapter.setItemsWithDiff(
                CollectionUtils.mapList(
                        reviewList.getReviewList(),
                        ReviewAdapter.ReviewItem::new
                ),
                headerAdapter
        );
    }

    private void showLoading(boolean isLoading) {
        binding.progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        // The progress bar and the block actions layout take turns, so that layout is hidden while
        // any request is in progress.
        binding.blockActionsLayout.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    private void toggleRetry(boolean isAllowed) {
        // true shows only the unblock button and false only the block button. For example,
        // isUserBlocked emitting true leaves just the unblock button.
        binding.blockButton.setVisibility(isAllowed ? View.GONE : View.VISIBLE);
        binding.unblockButton.setVisibility(isAllowed ? View.VISIBLE : View.GONE);
    }
}
