/*
 * Affiliate program screen: referral count, profit, a share action for the referral code and a
 * link to the guide. onInitViews builds a Retrofit MoreUserApi, the repository and the presenter,
 * and attaches this activity as its View2. onStart asks the presenter to subscribe and load, and
 * onStop clears those subscriptions, so data flows only while the screen is started. The presenter
 * calls back into showStats, showReferralLink and showLoading.
 */
package io.totalcoin.feature.more.impl.presentation.affiliate.main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import io.totalcoin.feature.more.impl.R;
import io.totalcoin.feature.more.impl.binding.AffiliateProgramBinding;
import io.totalcoin.feature.more.impl.data.MoreUserApi;
import io.totalcoin.feature.more.impl.kyc2.AffiliateInfo;
import io.totalcoin.feature.more.impl.presentation.affiliate.guide.view.AffiliateProgramGuideActivity;
import io.totalcoin.feature.more.impl.presentation.affiliate.main.AffiliateProgramContract;
import io.totalcoin.feature.more.impl.presentation.affiliate.main.presenter.AffiliateProgramPresenter;
import io.totalcoin.feature.more.impl.repository.affiliate.AffiliateRepositoryImpl;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.listener.DebouncedClickListener;
import io.totalcoin.lib.core.ui.mvp.MvpView;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.ShareUtils;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.utils.ObjectUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AffiliateProgramActivity extends BaseScreenActivity implements AffiliateProgramContract.View2 {
    private MvpView<AffiliateProgramContract.View2> presenter;

    private AffiliateProgramBinding binding;

    /**
     * Launches the screen with a plain intent; it takes no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AffiliateProgramActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = AffiliateProgramBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // setupListeners reads binding, so it must follow the inflation above.
        setupListeners();
        showGuideIfFirstTime(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen resubscribes and requests fresh data.
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart; the presenter drops all its subscriptions here whatever the flag is.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void showLoading(boolean isLoading) {
        // The progress bar toggles between VISIBLE and GONE, while the other card children become
        // INVISIBLE, which keeps their layout space so the card does not collapse. For example,
        // isLoading true gives progress bar VISIBLE and siblings INVISIBLE; false gives progress
        // bar GONE and siblings VISIBLE.
        int visibility = isLoading ? View.VISIBLE : View.GONE;
        binding.progressBar.setVisibility(visibility);
        for (int i = 0; i < binding.cardLayout.getChildCount(); i++) {
            View childView = binding.cardLayout.getChildAt(i);
            View progressBar = binding.progressBar;
            // Skips the child whose id matches the progress bar, so that it keeps the visibility
            // just set above and is not overwritten by the sibling rule.
            if (childView.getId() != progressBar.getId()) {
                visibility = isLoading ? View.INVISIBLE : View.VISIBLE;
                childView.setVisibility(visibility);
            }
        }
    }

    @Override
    public void showStats(AffiliateInfo info) {
        binding.referralsCountTextView.setText(String.valueOf(info.getReferralCount()));
        // Amount and currency are formatted together into the single profit text.
        String amount = Formatters.formatPrecise(info.getAmount(), info.getCurrency());
        binding.profitValueTextView.setText(amount);
    }

    @Override
    public void showReferralLink(User user) {
        // Each emitted user replaces the listener with one bound to that user's code; a null
        // referral code makes the ShareClickListener constructor throw.
        binding.inviteActionItemView.setOnClickListener(new ShareClickListener(user.getReferralCode()));
    }

    @Override
    protected void onInitViews() {
        AppComponent appFeature = FeatureProvider.getFeature(this, AppComponent.class);
        NetworkComponent networkFeature = FeatureProvider.getFeature(this, NetworkComponent.class);

        // Client for the authenticated user endpoints: the auth user base URL, the user HTTP
        // client, the network component's Gson and the RxJava2 adapter, so API methods can return
        // Rx types.
        MoreUserApi moreUserApi = new Retrofit.Builder()
                .baseUrl(networkFeature.getUrlProducer().getAuthUserUrl())
                .client(networkFeature.getUserHttpClient())
                .addConverterFactory(GsonConverterFactory.create(networkFeature.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MoreUserApi.class);

        AffiliateRepositoryImpl repository = new AffiliateRepositoryImpl(
                moreUserApi,
                networkFeature.getRequestRepeater(),
                appFeature.getStorage()
        );

        // The storage object from AppComponent is what the presenter receives as its
        // SchedulerProvider.
        presenter = new AffiliateProgramPresenter(repository, appFeature.getStorage());
        // The view must be attached before onStart, since hideLoading binds view method
        // references.
        presenter.attachView(this);
    }

    private void setupListeners() {
        binding.toolbar.setNavigationOnClickListener(this::onNavigateBack);
        binding.guideTextView.setOnClickListener(this::onGuideClick);

        // Adds a right-hand drawable to the guide link and a left-hand one to the invites label,
        // each with its color resource.
        ViewHelper.setDrawableRight(
                binding.guideTextView,
                R.drawable.ic_blue_arrow_right_vector,
                R.color.active_button
        );

        ViewHelper.setDrawableLeft(
                binding.invitesTextView,
                R.drawable.ic_affiliate_invited_vector,
                R.color.inactive_icon
        );
    }

    private void onNavigateBack(View v) {
        onBackPressed();
    }

    /**
     * The View argument is ignored, which lets showGuideIfFirstTime call this with null.
     */
    private void onGuideClick(View v) {
        AffiliateProgramGuideActivity.start(this);
    }

    private void showGuideIfFirstTime(Bundle savedInstanceState) {
        // Opens only on a fresh creation, not after a recreation with saved state, and only when
        // getModel().isAffiliateGuideVisible() returns true.
        if (savedInstanceState == null && getModel().isAffiliateGuideVisible()) {
            onGuideClick(null);
        }
    }

    /**
     * Share action for one referral code, fixed when the listener is made; as an inner class it
     * can reach the activity's strings and pass the activity to ShareUtils.
     */
    private class ShareClickListener extends DebouncedClickListener {

        private final String referralCode;

        private ShareClickListener(String referralCode) {
            this.referralCode = ObjectUtils.requireNonNull(referralCode);
        }

        @Override
        protected void onDebouncedClick(View v) {
            // The title fills the referral code into a string template; the text is the fixed
            // promo string.
            String title = getString(R.string.referrer_share_text_template, referralCode);
            String text = getString(R.string.promo_share);
            ShareUtils.share(title, text, AffiliateProgramActivity.this, AffiliateProgramActivity.this);
        }
    }
}
