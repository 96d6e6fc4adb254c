/*
 * Shows the three two-factor methods as tappable items, marks the active one, and opens the setup
 * screen for a tapped method. The presenter is built in onInitViews, started in onStart and
 * stopped in onStop. It calls back into setLoading, showMethodState, showAlreadyActivated and
 * openMethodScreen. The integer codes 1, 2 and 3 link the SMS, e-mail and authenticator items to
 * the presenter and back.
 */
package io.totalcoin.feature.more.impl.presentation.twofa.main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.feature.more.impl.presentation.twofa.dialog.TwoFaMessageDialog;
import io.totalcoin.feature.more.impl.presentation.twofa.email.view.EmailTwoFAActivity;
import io.totalcoin.feature.more.impl.presentation.twofa.google.view.GoogleTwoFAActivity;
import io.totalcoin.feature.more.impl.presentation.twofa.main.MainTwoFAContract;
import io.totalcoin.feature.more.impl.presentation.twofa.main.presenter.MainTwoFAPresenter;
import io.totalcoin.feature.more.impl.presentation.twofa.sms.view.SmsTwoFAActivity;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.ui.widgets.action.ActionItemView;

import java.util.Arrays;

public class MainTwoFAActivity extends BaseScreenActivity implements MainTwoFAContract.View2 {

    private MainTwoFAContract.Presenter presenter;
    private ActionItemView smsActionItem;
    private ActionItemView emailActionItem;
    private ActionItemView authenticatorActionItem;
    private ImageView smsMarkImage;
    private ImageView emailMarkImage;
    private ImageView authenticatorMarkImage;
    private ProgressBar progressBar;
    private TextView headerHintText;
    private FrameLayout smsLayout;


    /**
     * Launches with a plain intent and no extras; everything the screen shows comes from the
     * presenter.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainTwoFAActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layouts.activity_twofa_main);
        // Runs after setContentView because findViewById finds nothing before the layout is set.
        bindViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts listening and loading each time the screen becomes visible, and onStop undoes
        // this. presenter must already be set by onInitViews, or this call throws.
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing is true only when the screen is closing rather than merely hidden, and only
        // then does the presenter call clearTwoFA.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void setLoading(boolean loading) {
        // Items turn INVISIBLE rather than GONE, so they keep their space and the layout does not
        // jump while the progress bar shows; the hint text gives way to the bar.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        headerHintText.setVisibility(loading ? View.GONE : View.VISIBLE);
        smsActionItem.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        emailActionItem.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        authenticatorActionItem.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void showMethodState(int method) {
        // 1 - SMS, 2 - e-mail, 3 - authenticator, anything else - no active method
        switch (method) {
            case 2:
                showEmailState();
                break;
            case 3:
                showAuthenticatorState();
                break;
            case 1:
                showSmsState();
                break;
            // 0 and any unknown code both fall to the no-method look, so an unexpected type never
            // leaves an earlier highlight on screen.
            case 0:
            default:
                showNoMethodState();
        }
    }

    @Override
    public void showAlreadyActivated() {
        TwoFaMessageDialog.show(this,
                getString(AppResources.Strings.two_fa_dear_user),
                getString(AppResources.Strings.two_fa_already_activated_message)
        );
    }

    @Override
    public void openMethodScreen(int method) {
        // Codes other than 1, 2 and 3 open nothing, since there is no default branch.
        switch (method) {
            case 2:
                EmailTwoFAActivity.start(this);
                break;

            case 3:
                GoogleTwoFAActivity.start(this);
                break;

            case 1:
                SmsTwoFAActivity.start(this);
                break;
        }
    }

    @Override
    protected void onInitViews() {
        // Both dependencies come from feature components found through this activity; the
        // presenter is attached here so later lifecycle calls can reach the view.
        SchedulerProvider schedulers = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
        TwoFactorApi settingsUseCase = FeatureProvider.getFeature(this, CoinRepository.class).getTwoFactorApi();

        presenter = new MainTwoFAPresenter(settingsUseCase, schedulers);
        presenter.attachView(this);
    }

    private void bindViews() {
        ((Toolbar) findViewById(AppResources.Ids.toolbar)).setNavigationOnClickListener(this::onBackClicked);
        smsActionItem = findViewById(AppResources.Ids.sms_action_item_view);
        // Each item's click passes its fixed code to selectMethod: SMS 1, e-mail 2, authenticator
        // 3.
        smsActionItem.setOnClickListener(this::onSmsClicked);
        emailActionItem = findViewById(AppResources.Ids.email_action_item_view);
        emailActionItem.setOnClickListener(this::onEmailClicked);
        authenticatorActionItem = findViewById(AppResources.Ids.authenticator_action_item_view);
        authenticatorActionItem.setOnClickListener(this::onAuthenticatorClicked);
        headerHintText = findViewById(AppResources.Ids.header_hint_text_view);
        progressBar = findViewById(AppResources.Ids.progress_bar);
        smsMarkImage = findViewById(AppResources.Ids.sms_mark_image_view);
        emailMarkImage = findViewById(AppResources.Ids.email_mark_imageView);
        authenticatorMarkImage = findViewById(AppResources.Ids.authenticator_mark_imageView);
        // smsLayout is shown only in the SMS state and hidden in every other state.
        smsLayout = findViewById(AppResources.Ids.sms_two_fa_layout);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onSmsClicked(View view) {
        presenter.selectMethod(1);
    }

    private void onEmailClicked(View view) {
        presenter.selectMethod(2);
    }

    private void onAuthenticatorClicked(View view) {
        presenter.selectMethod(3);
    }


    /**
     * Resets to the no-method look: default icons, black text on all three items, and every mark
     * plus smsLayout hidden.
     */
    private void showNoMethodState() {
        emailActionItem.setIcon(AppResources.Drawables.ic_action_twofa_email_vector);
        smsActionItem.setIcon(AppResources.Drawables.ic_action_twofa_sms_vector);
        authenticatorActionItem.setIcon(AppResources.Drawables.ic_authenticator_inactive_vector);

        int black = getResources().getColor(AppResources.Colors.black);
        emailActionItem.setTextColor(black);
        smsActionItem.setTextColor(black);
        authenticatorActionItem.setTextColor(black);
        ViewUtils.forEachView(Arrays.asList(smsMarkImage, emailMarkImage, authenticatorMarkImage, smsLayout), MainTwoFAActivity::hideAllMarks);
    }

    /**
     * hideAllMarks, hideSmsAndEmailViews, hideEmailAndAuthenticatorViews and hideView all set
     * GONE; they differ only in the call site that uses them.
     */
    private static void hideAllMarks(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * The active method gets its active icon, black text and a visible mark; the other two get the
     * drawer_item color held in active and lose their marks. showSmsState and showEmailState
     * follow the same pattern.
     */
    private void showAuthenticatorState() {
        emailActionItem.setIcon(AppResources.Drawables.ic_action_twofa_email_vector);
        smsActionItem.setIcon(AppResources.Drawables.ic_action_twofa_sms_vector);
        authenticatorActionItem.setIcon(AppResources.Drawables.ic_authenticator_active_vector);

        int active = getResources().getColor(AppResources.Colors.drawer_item);
        int black = getResources().getColor(AppResources.Colors.black);

        emailActionItem.setTextColor(active);
        smsActionItem.setTextColor(active);
        authenticatorActionItem.setTextColor(black);

        // smsLayout is hidden here too, so leaving the SMS state does not leave its extra layout
        // visible.
        ViewUtils.forEachView(Arrays.asList(smsMarkImage, emailMarkImage, smsLayout), MainTwoFAActivity::hideSmsAndEmailViews);
        authenticatorMarkImage.setVisibility(View.VISIBLE);
    }

    private static void hideSmsAndEmailViews(View view) {
        view.setVisibility(View.GONE);
    }

    private void showSmsState() {
        emailActionItem.setIcon(AppResources.Drawables.ic_action_twofa_email_vector);
        smsActionItem.setIcon(AppResources.Drawables.ic_action_twofa_sms_active_vector);
        authenticatorActionItem.setIcon(AppResources.Drawables.ic_authenticator_inactive_vector);

        int active = getResources().getColor(AppResources.Colors.drawer_item);
        int black = getResources().getColor(AppResources.Colors.black);

        emailActionItem.setTextColor(active);
        smsActionItem.setTextColor(black);
        authenticatorActionItem.setTextColor(active);
        // Unlike the other states, this one shows smsLayout alongside the SMS mark.
        ViewUtils.forEachView(Arrays.asList(authenticatorMarkImage, emailMarkImage), MainTwoFAActivity::hideEmailAndAuthenticatorViews);
        ViewUtils.forEachView(Arrays.asList(smsLayout, smsMarkImage), MainTwoFAActivity::showView);

    }

    private static void hideEmailAndAuthenticatorViews(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * This is the only helper that makes views visible, and only showSmsState uses it.
     */
    private static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    private void showEmailState() {
        emailActionItem.setIcon(AppResources.Drawables.ic_action_twofa_email_active_vector);
        smsActionItem.setIcon(AppResources.Drawables.ic_action_twofa_sms_vector);
        authenticatorActionItem.setIcon(AppResources.Drawables.ic_authenticator_inactive_vector);

        int active = getResources().getColor(AppResources.Colors.drawer_item);
        int black = getResources().getColor(AppResources.Colors.black);

        emailActionItem.setTextColor(black);
        smsActionItem.setTextColor(active);
        authenticatorActionItem.setTextColor(active);

        // Hides the other two marks and smsLayout before the e-mail mark is shown.
        ViewUtils.forEachView(Arrays.asList(authenticatorMarkImage, smsMarkImage, smsLayout), MainTwoFAActivity::hideView);
        emailMarkImage.setVisibility(View.VISIBLE);
    }

    private static void hideView(View view) {
        view.setVisibility(View.GONE);
    }
}
