/*
 * A test screen with buttons that reset the app rating or the current user's nickname through a
 * presenter. While a request runs, the buttons are hidden and a progress bar is shown. onInitViews
 * gets both APIs from the coin repository and attaches this activity to the presenter. onStart and
 * onStop use that presenter, and setLoading uses the views found in setupViews.
 */
package io.totalcoin.feature.more.impl.presentation.inner.testing.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.feature.more.impl.presentation.inner.testing.InnerTestingContract;
import io.totalcoin.feature.more.impl.presentation.inner.testing.presenter.InnerTestingPresenter;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;

public class InnerTestingActivity extends BaseScreenActivity implements InnerTestingContract.View {

    public static void start(Context context) {
        Intent intent = new Intent(context, InnerTestingActivity.class);

        context.startActivity(intent);
    }

    private InnerTestingContract.Presenter presenter;
    private ViewGroup actionsView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish is requested right away, so the activity ends after this creation pass even
        // though the layout and listeners are still set up.
        finish();
        setContentView(AppResources.Layouts.activity_inner_testing);
        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.setLoading(isFinishing());
    }

    @Override
    public void setLoading(boolean value) {
        // Every child of the actions container gets the opposite visibility to the progress bar.
        // For example setLoading(true) sets all buttons to GONE and the bar to VISIBLE, and false
        // reverses both.
        for (int i = 0, count = actionsView.getChildCount(); i < count; i++) {
            View view = actionsView.getChildAt(i);
            int visible = value ? View.GONE : View.VISIBLE;

            view.setVisibility(visible);
        }

        int visible = value ? View.VISIBLE : View.GONE;

        progressBar.setVisibility(visible);
    }

    @Override
    protected void onInitViews() {
        AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        CoinRepository coinRepository = FeatureProvider.getFeature(this, CoinRepository.class);

        // The exchange API serves the rating reset and the coin API the nickname reset. The app
        // storage is passed as the scheduler provider.
        presenter = new InnerTestingPresenter(coinRepository.getExchangeApi(), coinRepository.getCoinApi(), appComponent.getStorage());
        presenter.attachView(this);
    }

    private void setupViews() {
        Toolbar toolbar = findViewById(AppResources.Ids.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);

        // These two views must be found here before setLoading can run, or it would fail on null
        // fields.
        actionsView = findViewById(AppResources.Ids.actions_view);
        progressBar = findViewById(AppResources.Ids.progress_bar);

        findViewById(AppResources.Ids.reset_application_rating_button).setOnClickListener(this::onResetRatingClick);
        findViewById(AppResources.Ids.reset_otc_nick_button).setOnClickListener(this::onResetNickClick);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onResetRatingClick(View view) {
        presenter.resetRating();
    }

    private void onResetNickClick(View view) {
        presenter.resetNick();
    }
}
