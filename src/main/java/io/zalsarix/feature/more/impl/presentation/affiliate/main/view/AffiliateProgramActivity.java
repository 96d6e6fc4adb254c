package io.zalsarix.feature.more.impl.presentation.affiliate.main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.zalsarix.feature.more.impl.presentation.affiliate.guide.view.AffiliateProgramGuideActivity;

import affiliate.AffiliateProgramPresenter;
import affiliate.AffiliateProgramView;
import base.BaseActivity;
import colors.ColorIds;
import databinding.ActivityAffiliateProgramBinding;
import listeners.ClickListenerWrapper2;
import locator.ServiceLocator;
import res.StringIds;
import res.Typography;
import router.ProfileRouter;
import sessiondi.SessionModule;
import statistics.AffiliateStatistics;
import twofa.TwoFaModule;
import uiutils.AmountFormatter;
import uiutils.ShareUtils;
import uiutils.ViewStyles;
import user.UserNames;
import util.ObjectUtils;

/**
 * Main affiliate screen, with the share action, invite count and earnings. On a fresh start it
 * opens the guide automatically if the guide is still enabled.
 */
public class AffiliateProgramActivity extends BaseActivity implements AffiliateProgramView {

    private ActivityAffiliateProgramBinding binding;

    private AffiliateProgramPresenter presenter;

    @Override
    protected void injectDependencies() {
        presenter = ServiceLocator.getSubcomponent(this, ProfileRouter.class, TwoFaModule.class)
                .getAffiliateProgramPresenter();
        presenter.attachView(this);
    }

    @Override
    public void showUser(@NonNull UserNames userNames) {
        // Share is wired only when user data arrives; until then the button has no listener.
        binding.shareButton.setOnClickListener(new ShareLinkListener(userNames.getReferralCode()));
    }

    @Override
    public void showLoading(boolean active) {
        binding.progressBar.setVisibility(active ? View.VISIBLE : View.GONE);
        // The other children become INVISIBLE rather than GONE, so the layout keeps its size while
        // loading and nothing jumps when content returns.
        for (int i = 0; i < binding.contentLayout.getChildCount(); i++) {
            View child = binding.contentLayout.getChildAt(i);
            // The id check stops the loop from hiding the progress bar if it sits inside
            // contentLayout.
            if (child.getId() != binding.progressBar.getId()) {
                child.setVisibility(active ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    @Override
    public void showStatistics(@NonNull AffiliateStatistics statistics) {
        // String.valueOf avoids the setText(int) overload, which would treat the number as a
        // string resource id.
        binding.invitedCountText.setText(String.valueOf(statistics.getInvitedCount()));

        binding.earningsText.setText(AmountFormatter.format(
                statistics.getAmount(),
                statistics.getCurrency()
        ));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAffiliateProgramBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());
        setupViews();
        openGuideIfFirstVisit(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onViewStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onViewStopped(isFinishing());
    }

    private void setupViews() {
        binding.toolbar.setNavigationOnClickListener(this::onBackClicked);
        binding.guideButton.setOnClickListener(this::openGuide);
        ViewStyles.styleButton(binding.guideButton,
                Typography.guide_button,
                ColorIds.guide_button_tint);
        ViewStyles.styleText(binding.referralLinkTitle,
                Typography.referral_link,
                ColorIds.referral_link_color);
    }

    private void onBackClicked(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void openGuide(View view) {
        AffiliateProgramGuideActivity.launch(this);
    }

    private void openGuideIfFirstVisit(@Nullable Bundle savedInstanceState) {
        boolean showGuide = ServiceLocator.getComponent(this, SessionModule.class)
                .getSessionManager().getPreferences().isShowAffiliateGuide();
        // Only on a fresh start. A recreated activity has a saved bundle and must not push the
        // guide again.
        if (savedInstanceState == null && showGuide) {
            AffiliateProgramGuideActivity.launch(this);
        }
    }

    public static void launch(@NonNull Context context) {
        Intent intent = new Intent(context, AffiliateProgramActivity.class);
        context.startActivity(intent);
    }

    /**
     * Holds the referral code from showUser, and the share text embeds it as the link.
     */
    private class ShareLinkListener extends ClickListenerWrapper2 {

        private final String link;

        @Override
        protected void onSingleClick(@NonNull View view) {
            String shareMessage = getString(StringIds.affiliate_share_text, link);
            String chooserTitle = getString(StringIds.affiliate_share_title);
            ShareUtils.share(shareMessage,
                    chooserTitle,
                    AffiliateProgramActivity.this,
                    AffiliateProgramActivity.this);
        }

        private ShareLinkListener(@NonNull String link) {
            // A missing code fails here at construction, not later at click time.
            this.link = ObjectUtils.requireNonNull(link);
        }
    }
}
