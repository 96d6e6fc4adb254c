/*
 * Lists the three two-factor methods (SMS, e-mail and Google Authenticator) and shows which one is
 * active. Item clicks send a method code to MainTwoFAPresenter.onFeatureSelected. The presenter
 * answers through openFeature, which starts that method's screen, and through showState, which
 * restyles the list. The same codes are used everywhere: 1 for SMS, 2 for e-mail and 3 for Google
 * Authenticator. Any other value passed to showState means no method is active.
 */
package io.zalsarix.feature.more.impl.presentation.twofa.main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import maintwofa.MainTwoFAPresenter;
import maintwofa.MainTwoFAView;

import io.zalsarix.feature.more.impl.presentation.twofa.email.view.EmailTwoFAActivity;
import io.zalsarix.feature.more.impl.presentation.twofa.google.view.GoogleTwoFAActivity;
import io.zalsarix.feature.more.impl.presentation.twofa.sms.view.SmsTwoFAActivity;
import io.zalsarix.lib.core.ui.widgets.action.ActionItemView;

import java.util.Arrays;

import baseui.BaseActivity;
import dialogs.DialogHelper;
import viewutils.TextValues;
import profile.ProfileRouter;
import moreresources.LayoutIds;
import moreresources.StringIds;
import moreresources.Typography;
import moreresources.ViewIds;
import locator.ServiceLocator;
import uiresources.ColorIds;
import twofamodule.TwoFaModule;

public class MainTwoFAActivity extends BaseActivity implements MainTwoFAView {

    private MainTwoFAPresenter presenter;

    private TextView statusView;

    private ActionItemView smsItem;

    private ActionItemView emailItem;

    private ActionItemView googleItem;
    private ProgressBar progressBar;
    private FrameLayout contentFrame;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;

    /**
     * Used when no method is active: all three icons show as inactive and use primaryText, and the
     * three marker icons and contentFrame are hidden.
     */
    private void showDefaultState(){
        emailItem.setIcon(Typography.emailInactive);
        smsItem.setIcon(Typography.smsInactive);
        googleItem.setIcon(Typography.googleInactive);

        // getColor converts the resource id into an ARGB int, which setTextColor expects.
        int activeTextColor =getResources().getColor(ColorIds.primaryText);
        emailItem.setTextColor(activeTextColor);
        smsItem.setTextColor(activeTextColor);
        googleItem.setTextColor(activeTextColor);
        TextValues.forEach(
                Arrays.asList(firstIcon, secondIcon, thirdIcon, contentFrame),
                MainTwoFAActivity::hideView
        );
    }

    private void initViews() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationBack);
        smsItem = findViewById(ViewIds.smsItem);
        smsItem.setOnClickListener(view -> onSmsClicked(view));
        emailItem = findViewById(ViewIds.emailItem);
        emailItem.setOnClickListener(view -> onEmailClicked(view));
        googleItem = findViewById(ViewIds.googleItem);
        googleItem.setOnClickListener(view -> onGoogleClicked(view));
        statusView = findViewById(ViewIds.statusText);
        progressBar = findViewById(ViewIds.progressBar);
        firstIcon = findViewById(ViewIds.firstIcon);
        secondIcon = findViewById(ViewIds.secondIcon);
        thirdIcon = findViewById(ViewIds.thirdIcon);
        contentFrame = findViewById(ViewIds.contentFrame);
    }

    private static void hideView(View view) {view.setVisibility(View.GONE);}

    private void onNavigationBack(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void onSmsClicked(View view) {
        // Code 1 means SMS, the same value openFeature and showState read as SMS.
        presenter.onFeatureSelected(1);
    }

    private void onEmailClicked(View view) {
        presenter.onFeatureSelected(2);
    }

    private void onGoogleClicked(View view) {
        presenter.onFeatureSelected(3);
    }

    /**
     * hideGroupOne, hideGroupTwo and hideGroupThree each set GONE, exactly as hideView does.
     */
    private static void hideGroupOne(View view) {view.setVisibility(View.GONE);}

    private static void hideGroupTwo(View view) {view.setVisibility(View.GONE);}

    private static void hideGroupThree(View view) {view.setVisibility(View.GONE);}

    private static void showView(View view) {view.setVisibility(View.VISIBLE);}

    /**
     * The selected item gets primaryText and the other two get secondaryText, despite the variable
     * names. Only thirdIcon is shown, and contentFrame is hidden.
     */
    private void showGoogleState(){
        emailItem.setIcon(Typography.emailInactive);
        smsItem.setIcon(Typography.smsInactive);
        googleItem.setIcon(Typography.googleActive);

        int activeTextColor = getResources().getColor(ColorIds.secondaryText) ;
        int inactiveTextColor = getResources().getColor(ColorIds.primaryText);

        emailItem.setTextColor(activeTextColor);
        smsItem.setTextColor(activeTextColor);
        googleItem.setTextColor(inactiveTextColor);
        // Hides the markers of the other two methods and contentFrame, so a marker left over from
        // an earlier state does not stay on screen.
        TextValues.forEach(
                Arrays.asList(firstIcon, secondIcon, contentFrame),
                MainTwoFAActivity::hideGroupOne
        );
        thirdIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern as the Google state, with secondIcon as the marker for e-mail. contentFrame is
     * hidden here too.
     */
    private void showEmailState(){
        emailItem.setIcon(Typography.emailActive);
        smsItem.setIcon(Typography.smsInactive);
        googleItem.setIcon(Typography.googleInactive);


        int activeTextColor = getResources().getColor(ColorIds.secondaryText) ;
        int inactiveTextColor = getResources().getColor(ColorIds.primaryText);

        emailItem.setTextColor(inactiveTextColor);
        smsItem.setTextColor(activeTextColor);
        googleItem.setTextColor(activeTextColor);
        TextValues.forEach(
                Arrays.asList(thirdIcon, firstIcon, contentFrame),
                MainTwoFAActivity::hideGroupTwo
        );
        secondIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The SMS state is the only one that shows contentFrame, along with firstIcon as its marker.
     */
    private void showSmsState(){
        emailItem.setIcon(Typography.emailInactive);
        smsItem.setIcon(Typography.smsActive);
        googleItem.setIcon(Typography.googleInactive);

        int activeTextColor = getResources().getColor(ColorIds.secondaryText) ;
        int inactiveTextColor = getResources().getColor(ColorIds.primaryText);
        emailItem.setTextColor(activeTextColor);
        smsItem.setTextColor(inactiveTextColor);
        googleItem.setTextColor(activeTextColor);
        // contentFrame is left out of this hide list because it is made visible in the next step.
        TextValues.forEach(
                Arrays.asList(thirdIcon, secondIcon),
                MainTwoFAActivity::hideGroupThree
        );
        TextValues.forEach(
                Arrays.asList(contentFrame, firstIcon),
                MainTwoFAActivity::showView
        );
    }

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, MainTwoFAActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initPresenter() {
        presenter = ServiceLocator.getComponent(this, ProfileRouter.class, TwoFaModule.class).mainTwoFaPresenter();
        presenter.attachView(this);
    }

    // 1 - SMS, 2 - e-mail, 3 - Google Authenticator
    @Override
    public void openFeature(int value) {
        // Values other than 1, 2 and 3 match no case, and nothing is started.
        switch (value){
            case 1:{
                SmsTwoFAActivity.start(this);
                break;
            }
            case 2:{
                EmailTwoFAActivity.start(this);
                break;
            }
            case 3:{
                GoogleTwoFAActivity.start(this);
                break;
            }
        }
    }

    @Override
    public void showState(int value) {
        // For example, showState(2) styles the e-mail item as selected, while 0 or 4 falls through
        // to default and clears every selection.
        switch (value){
            case 2: {
                showEmailState();
                break;
            }
            case 1:{
                showSmsState();
                break;
            }
            case 3:{
                showGoogleState();
                break;
            }
            default:
                showDefaultState();
        }
    }

    @Override
    public void showLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        statusView.setVisibility(loading ? View.GONE : View.VISIBLE);
        // INVISIBLE instead of GONE keeps the items' space in the layout, so the list does not
        // collapse and reflow while the progress bar is shown.
        smsItem.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        emailItem.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        googleItem.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to come before initViews, since initViews looks up every view with
        // findViewById.
        setContentView(LayoutIds.activityMainTwoFa);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onViewStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports whether the activity is finishing, so the presenter can tell leaving the screen
        // from a temporary stop.
        presenter.onViewStopped(isFinishing());
    }

    /**
     * Метод вызывает диалог показа ошибки
     */
    @Override
    public void showErrorDialog() {
        // The title and message are both fixed string resources, so the dialog carries no detail
        // about the actual error.
        DialogHelper.showDialog(
                this,
                getString(StringIds.errorTitle),
                getString(StringIds.errorMessage));
    }
}
