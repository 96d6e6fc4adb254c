package io.zalsarix.feature.more.impl.presentation.affiliate.guide.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.zalsarix.feature.more.impl.presentation.affiliate.web.view.WebViewActivity;

import java.util.Arrays;
import java.util.List;

import base.BaseActivity;
import databinding.ActivityAffiliateProgramGuideBinding;
import guide.AffiliateGuideView;
import locator.ServiceLocator;
import messages.ErrorMessages;
import mvp.ChatLifecycleController;
import network.NetworkState;
import res.StringIds;
import router.ProfileRouter;
import session.SessionManager;
import sessiondi.SessionModule;
import twofa.TwoFaModule;
import uiutils.ClipboardHelper;
import uiutils.TextValues;
import user.UserNames;
import util.ObjectUtils;

/**
 * Guide screen for the affiliate program. It also lets the user copy the referral code and, while
 * the guide is still enabled, opt out of seeing it again.
 */
public class AffiliateProgramGuideActivity extends BaseActivity implements AffiliateGuideView {

    private ActivityAffiliateProgramGuideBinding binding;

    private ChatLifecycleController<AffiliateGuideView> presenter;

    private SessionManager settings;

    @Override
    protected void injectDependencies() {
        settings = ServiceLocator.getComponent(this, SessionModule.class).getSessionManager();
        presenter = ServiceLocator.getSubcomponent(this, ProfileRouter.class, TwoFaModule.class)
                .getAffiliateGuidePresenter();
        presenter.attachView(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAffiliateProgramGuideBinding
                .inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initListeners();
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

    @Override
    public void showUser(@NonNull UserNames userNames) {
        binding.referralCodeText.setText(getString(StringIds.affiliate_guide_code, userNames.getReferralCode()));
        // The copy listener is bound only when user data arrives, so tapping copy before showUser
        // does nothing.
        binding.copyButton.setOnClickListener(view -> copyReferralLink(userNames, view));
    }

    private void initListeners() {
        binding.toolbar.setNavigationOnClickListener(this::onBackClicked);
        binding.confirmButton.setOnClickListener(this::onCheckboxToggled);
        binding.learnMoreButton.setOnClickListener(this::openAffiliateWebsite);
        List<View> toggleViews = Arrays.asList(
                binding.dontShowAgainCheckBox,
                binding.dontShowAgainText,
                binding.confirmButton,
                binding.learnMoreButton
        );
        // The checkbox, its label and both buttons share one visibility rule, and it is evaluated
        // once, at creation.
        TextValues.applyToAll(toggleViews, this::updateVisibility);
    }

    private void onBackClicked(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void onCheckboxToggled(View view) {
        // The checkbox means "don't show again", so the stored flag is its inverse: a checked box
        // stores false.
        boolean currentState = !binding.dontShowAgainCheckBox.isChecked();
        settings.getPreferences().setShowAffiliateGuide(currentState);
        // This is saved before finish, so the main screen reads the new flag the next time it is
        // created fresh.
        settings.save();
        finish();
    }

    private void openAffiliateWebsite(View view) {
        startActivity(
                WebViewActivity.createIntent(this, "https://exchange.example/affiliate")
        );
    }

    private void updateVisibility(View view) {
        // After the user opts out, these controls are hidden, leaving only the code and the copy
        // button when the guide is opened by hand.
        view.setVisibility(!settings.getPreferences().isShowAffiliateGuide() ? View.GONE : View.VISIBLE);
    }

    private void copyReferralLink(UserNames userNames, View view) {
        // The code is copied whatever the network state is; only the message below depends on it.
        ClipboardHelper.copy(this, userNames.getReferralCode());
        if (!NetworkState.isAvailable()) {
            showMessage(getString(ErrorMessages.copied_to_clipboard,
                    userNames.getReferralCode()));
        }
    }

    public static void launch(@NonNull Context context) {
        Intent intent = new Intent(ObjectUtils.requireNonNull(context), AffiliateProgramGuideActivity.class);
        context.startActivity(intent);
    }
}
