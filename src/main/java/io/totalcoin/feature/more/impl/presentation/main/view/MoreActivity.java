/*
 * Activity for the more screen, showing the user's profile, donation link and verification state
 * plus a list of actions that open other screens. onInitViews builds three Retrofit APIs, the
 * repository and the presenter, and attaches this activity as the view. onCreate inflates the
 * layout and sets up the actions list. The presenter's subscriptions start in onStart and are
 * cleared in onStop. The presenter reports back through the View2 callbacks, which set the
 * content, the refresh spinner and the verification button, and onActionSelected dispatches action
 * rows by their id.
 */
package io.totalcoin.feature.more.impl.presentation.main.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import io.totalcoin.feature.more.impl.AppResources.Colors;
import io.totalcoin.feature.more.impl.AppResources.Drawables;
import io.totalcoin.feature.more.impl.AppResources.Strings;
import io.totalcoin.feature.more.impl.binding.MoreBinding;
import io.totalcoin.feature.more.impl.data.MoreKycApi;
import io.totalcoin.feature.more.impl.data.MoreUserApi;
import io.totalcoin.feature.more.impl.data.MoreWalletApi;
import io.totalcoin.feature.more.impl.main.MoreMainRepository;
import io.totalcoin.feature.more.impl.main.MoreMainRepositoryImpl;
import io.totalcoin.feature.more.impl.kyc2.UploadStatus;
import io.totalcoin.feature.more.impl.presentation.affiliate.main.view.AffiliateProgramActivity;
import io.totalcoin.feature.more.impl.presentation.currencies.view.AvailableCurrenciesActivity;
import io.totalcoin.feature.more.impl.presentation.donation.view.EditDonationLinkActivity;
import io.totalcoin.feature.more.impl.presentation.donationtip.view.DonateTipActivity;
import io.totalcoin.feature.more.impl.presentation.inner.testing.view.InnerTestingActivity;
import io.totalcoin.feature.more.impl.presentation.kyc.upload.KycUploadActivity;
import io.totalcoin.feature.more.impl.presentation.locale.LocaleFragment;
import io.totalcoin.feature.more.impl.presentation.logout.dialog.LogoutDialogFragment;
import io.totalcoin.feature.more.impl.presentation.logout.dialog.LogoutListener;
import io.totalcoin.feature.more.impl.presentation.main.MainContract;
import io.totalcoin.feature.more.impl.presentation.main.presenter.MorePresenter;
import io.totalcoin.feature.more.impl.presentation.notices.messagelist.SystemMessageListActivity;
import io.totalcoin.feature.more.impl.presentation.promo.main.view.PromoCodeActivity;
import io.totalcoin.feature.more.impl.presentation.security.view.SecurityActivity;
import io.totalcoin.feature.more.impl.presentation.username.UsernameActivity;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.onboarding.api.di.LauncherProvider;
import io.totalcoin.feature.support.api.Support;
import io.totalcoin.feature.support.api.provider.SupportSource;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.ui.dialog.BottomNavigationActivity;
import io.totalcoin.lib.core.ui.listener.DebouncedClickListener;
import io.totalcoin.lib.core.ui.util.ClipboardUtils;
import io.totalcoin.lib.core.ui.util.LocaleHelper;
import io.totalcoin.lib.core.ui.util.RateAppHelper;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.utils.StringUtils;

import java.util.List;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class MoreActivity extends BottomNavigationActivity implements LogoutListener,
        MainContract.View2 {

    private MoreBinding binding;
    private MainContract.Presenter presenter;
    /**
     * Kept as a field so setWalletBadge can update the system messages row after setup.
     */
    private MoreActionAdapter adapter;
    private Support support;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = MoreBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // setupAdapter must come before setupRecyclerView, which passes the adapter field on and
        // would get null otherwise.
        setupAdapter();
        setupViews();
        setupRecyclerView(adapter);
        checkLanguageChange();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribes to the presenter's streams and starts loading each time the activity becomes
        // visible.
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops every presenter subscription while the activity is not visible; onStart subscribes
        // again.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        // Stops the pull-to-refresh spinner so a failed load does not leave it running.
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onConfirm() {
        // Reached after the presenter finishes clearing the cache during logout.
        navigateToStart();
    }

    @Override
    public void showAlert(String alias, String uri) {
        binding.donationLinkTextView.setText(alias);

        // Each call replaces the listener, so the edit screen always opens with the latest uri. A
        // null uri throws in the listener's constructor.
        binding.changeReferenceTextView
                .setOnClickListener(new DonationLinkListener(uri));
    }

    @Override
    public void showProfile(User user) {
        // setupViews hides the content until the first profile arrives; this reveals it.
        if (!(binding.contentLayout.getVisibility() == View.VISIBLE))
            binding.contentLayout.setVisibility(View.VISIBLE);

        binding.swipeRefreshLayout.setRefreshing(false);
        setUserInfo(user);
    }

    @Override
    public void hideLoading() {
        // Verified state: the button is disabled and shows a verified icon with no arrow.
        binding.verificationStatusButton.setEnabled(false);
        ViewHelper.setDrawableLeft(binding.verificationStatusButton, Drawables.ic_user_is_verified_vector, Colors.transparent);

        binding.verificationStatusButton.setText(Strings.more_user_is_verified);
        binding.verificationStatusButton.setTextColor(getResources().getColor(Colors.active_button));
        binding.verificationStatusLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        // The declined status hides the verification section entirely.
        binding.verificationStatusLayout.setVisibility(View.GONE);
    }

    @Override
    public void showInfo(UploadStatus uploadStatus) {
        // Unverified state: the enabled button opens the KYC upload screen. The lambda captures
        // this call's upload status, and a later call replaces it.
        binding.verificationStatusButton.setEnabled(true);
        ViewHelper.setDrawablesLeftRight(binding.verificationStatusButton,
                Drawables.ic_user_not_verified_white_vector,
                Drawables.ic_greater_then_white_vector);
        binding.verificationStatusButton.setText(Strings.more_user_not_verified);
        binding.verificationStatusButton.setTextColor(getResources().getColor(Colors.white));

        binding.verificationStatusButton
                .setOnClickListener(view -> onVerificationClick(uploadStatus, view));
        binding.verificationStatusLayout.setVisibility(View.VISIBLE);
    }

    private void onVerificationClick(UploadStatus uploadStatus, View view) {
        KycUploadActivity.start(this, uploadStatus);
    }

    @Override
    public void showRetry() {
        // Pending state: the button is disabled, with the unverified icon tinted in the active
        // colour.
        binding.verificationStatusButton.setEnabled(false);
        ViewHelper.setDrawableLeft(binding.verificationStatusButton,
                Drawables.ic_user_not_verified_white_vector, Colors.active_button);
        binding.verificationStatusButton.setText(Strings.more_pending_verification);
        binding.verificationStatusButton.setTextColor(getResources().getColor(Colors.active_button));
        binding.verificationStatusLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setWalletBadge(int unreadCount) {
        super.setWalletBadge(unreadCount);
        // A count of zero or less becomes null, which clears the badge; for example 3 becomes "3".
        String value = unreadCount > 0 ? String.valueOf(unreadCount) : null;
        // 13 is the system messages item
        adapter.setNotification(13, value);
    }

    @Override
    public void onLogout() {
        // Starts the cache clear, whose completion calls onConfirm. support.logout runs right away
        // and does not wait for it.
        presenter.onAddClick();
        support.logout();
    }

    /**
     * Opens the donation link editor with the uri captured when the listener was created; the
     * debouncing base class filters repeated taps.
     */
    private class DonationLinkListener extends DebouncedClickListener {

        private final String link;

        private DonationLinkListener(String uri) {
            link = requireNonNull(uri);
        }

        @Override
        protected void onDebouncedClick(View view) {
            EditDonationLinkActivity.start(MoreActivity.this, link);
        }
    }

    private class DonateTipListener extends DebouncedClickListener {

        @Override
        protected void onDebouncedClick(View view) {
            DonateTipActivity.start(MoreActivity.this);
        }
    }

    public void onDonationLinkClick(View view) {
        // Copies the text currently on screen, then toasts it through the copied mask string.
        ClipboardUtils.copyToClipboard(this, binding.donationLinkTextView.getText());
        showToast(getString(Strings.common_copied_mask,
                binding.donationLinkTextView.getText()));
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();

        AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);
        // One Gson converter is shared by all three APIs.
        GsonConverterFactory convertFactory = GsonConverterFactory.create(networkComponent.getGson());

        // The three builders differ only in base URL; all use the user HTTP client and the RxJava2
        // call adapter, so API methods can return Rx types.
        MoreUserApi userApi = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getAuthUserUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(convertFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MoreUserApi.class);
        MoreWalletApi walletApi = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getWalletUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(convertFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MoreWalletApi.class);
        MoreKycApi kycApi = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getKycUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(convertFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MoreKycApi.class);
        MoreMainRepository useCase = new MoreMainRepositoryImpl(
                userApi,
                walletApi,
                kycApi,
                networkComponent.getRequestRepeater(),
                appComponent.getStorage(),
                getSettings(),
                getExchangeComponent());

        // The presenter is created and attached here, so this must run before onStart calls
        // presenter.hideLoading.
        presenter = new MorePresenter(useCase, appComponent.getStorage());
        presenter.attachView(this);

        SupportSource supportSource = FeatureProvider.getFeature(this, SupportSource.class);
        this.support = supportSource.getSupport();
    }

    private void setupAdapter() {
        adapter = new MoreActionAdapter((itemId, position) -> onActionSelected(itemId, position));
    }

    private void onActionSelected(@MoreAction Integer action, int position) {
        // The ids match those in MoreActionViewHolder.bind. An id with no case here, such as 6,
        // does nothing.
        switch (action) {

            case 0:
                LocaleFragment.show(this);
                break;
            case 1:
                AvailableCurrenciesActivity.start(this);
                break;
            case 2:
                support.login(getApplication());
                break;
            case 3:
                RateAppHelper.rateApp(this);
                break;
            case 4:
                startActivity(PromoCodeActivity.createIntent(this));
                break;
            case 5:
                LogoutDialogFragment.show(this);
                break;
            case 7:
                SecurityActivity.start(this);
                break;
            case 10:
                AffiliateProgramActivity.start(this);
                break;
            case 11:
                InnerTestingActivity.start(this);
                break;
            case 12:
                FeatureProvider.getFeature(this, LauncherProvider.class).getLauncher().launch(this, false);
                break;
            case 13:
                SystemMessageListActivity.start(this);
                break;
        }
    }

    private void onNameClick(View view) {
        UsernameActivity.start(this);
    }

    private void setupViews() {
        binding.changeNameTextView.setOnClickListener(this::onNameClick);
        // Content stays hidden and the spinner runs until showProfile is called with the first
        // user.
        binding.contentLayout.setVisibility(View.INVISIBLE);
        binding.swipeRefreshLayout.setRefreshing(true);
        binding.userInfoImageView.setOnClickListener(this::onProfileInfoClick);
        binding.totalcoinmeTipImageView.setOnClickListener(new DonateTipListener());
        setArrowIcons(binding.changeNameTextView,
                binding.changeOtcNameTextView,
                binding.changeReferenceTextView);
    }

    private void onProfileInfoClick(View view) {
        toggleProfileData();
    }

    private void setupRecyclerView(MoreActionAdapter adapter) {
        binding.actionsRecyclerView.addItemDecoration(new MoreActionDecoration(this));
        binding.actionsRecyclerView.setAdapter(adapter);
        binding.swipeRefreshLayout.setOnRefreshListener(this::refreshData);
    }

    private void refreshData() {
        // The spinner is stopped at once. The reload then refetches the user and KYC status and,
        // through onSettingsClick, the donation link.
        binding.swipeRefreshLayout.setRefreshing(false);
        presenter.refresh();
        presenter.onSettingsClick();
    }

    private void checkLanguageChange() {
        // The launching intent sets this flag after a language change; the currency list is then
        // rebuilt and sent to the repository.
        if (getIntent().getBooleanExtra("EXTRA_CHANGE_LANGUAGE", false)) {
            updateCurrencies();
        }
    }

    private void setUserInfo(User user) {
        // Trim removes the space left by an empty part. For example "Ann" and "" give "Ann ", then
        // "Ann", and two empty names give "", which falls back to the blank-name string.
        String userName = String.format("%s %s", user.getFirstName(), user.getLastName()).trim();
        userName = StringUtils.isEmpty(userName) ? getString(Strings.more_name_blank) : userName;
        binding.nameTextView.setText(userName);
        binding.phoneTextView.setText(user.getLogin());
    }

    private void toggleProfileData() {
        // Expands when the profile data is hidden; the chevron points up while it is expanded and
        // down while it is collapsed.
        boolean expand = !(binding.profileDataLayout.getVisibility() == View.VISIBLE);
        @DrawableRes int resourceId = expand
                ? Drawables.chevron_up_vector
                : Drawables.chevron_down_vector;
        Drawable icon = ContextCompat.getDrawable(this, resourceId);
        binding.userInfoImageView.setImageDrawable(icon);

        int visibility = expand ? View.VISIBLE : View.GONE;
        binding.profileDataLayout.setVisibility(visibility);
    }

    private void setArrowIcons(TextView... views) {
        for (TextView view : views) {
            // Adds the active-coloured right arrow to each given text view.
            ViewHelper.setDrawableRight(view,
                    Drawables.ic_blue_greater_than_sign_vector
                    , Colors.active_button);
        }
    }

    private void updateCurrencies() {
        List<PreferenceCurrency> currencyList = LocaleHelper
                .buildCurrencyList(getResources(), getModel());
        presenter.updateAccounts(currencyList);
    }

    @Override
    protected int getLayoutId() {
        return 3;
    }
}
