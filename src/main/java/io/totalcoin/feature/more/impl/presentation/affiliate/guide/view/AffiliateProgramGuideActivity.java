/*
 * Hosts the affiliate program guide screen and wires its dependencies by hand. onInitViews builds
 * a Retrofit-backed user API, a repository and the presenter, then attaches this activity as the
 * view. onStart asks the presenter to subscribe and onStop has it clear its subscriptions, so each
 * visible period holds one set. Referrer data arrives in showReferrerInfo, which fills the copy
 * text and the copy button. A checkbox decides whether the guide is shown again, and four views
 * are shown or hidden from that same model flag.
 */
package io.totalcoin.feature.more.impl.presentation.affiliate.guide.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import io.totalcoin.feature.more.impl.R;
import io.totalcoin.feature.more.impl.binding.AffiliateProgramGuideBinding;
import io.totalcoin.feature.more.impl.data.MoreUserApi;
import io.totalcoin.feature.more.impl.presentation.affiliate.guide.AffiliateProgramGuideContract;
import io.totalcoin.feature.more.impl.presentation.affiliate.guide.presenter.AffiliateProgramGuidePresenter;
import io.totalcoin.feature.more.impl.presentation.affiliate.web.view.WebViewActivity;
import io.totalcoin.feature.more.impl.repository.guide.GuideRepositoryImpl;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.mvp.MvpView;
import io.totalcoin.lib.core.ui.util.ClipboardUtils;
import io.totalcoin.lib.core.ui.util.ViewUtils;

import java.util.Arrays;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

@SuppressWarnings("WeakerAccess")
public class AffiliateProgramGuideActivity extends BaseScreenActivity implements AffiliateProgramGuideContract.View2 {

    private AffiliateProgramGuideBinding binding;
    /**
     * Assigned in onInitViews; onStart and onStop need it to be set.
     */
    private MvpView<AffiliateProgramGuideContract.View2> presenter;

    /**
     * Builds an explicit intent for this screen; a null context fails in requireNonNull before any
     * launch.
     */
    public static void start(Context context) {
        Intent starter = new Intent(requireNonNull(context), AffiliateProgramGuideActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedState) {
        super.onCreate(savedState);
        binding = AffiliateProgramGuideBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Listeners and visibility are set once here, after setContentView, so the binding's views
        // exist.
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The presenter shown clears its subscriptions whatever flag is passed, so a later onStart
        // subscribes afresh without duplicates.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void showReferrerInfo(User user) {
        binding.referrerAboutCopyText.setText(getString(R.string.referrer_copy_text_template, user.getReferralCode()));
        // The listener is replaced on each emission, so a copy always uses the code of the most
        // recent User shown.
        binding.referrerAboutCopyAction.setOnClickListener(v -> copyReferrerCode(user, v));
    }

    private void copyReferrerCode(User user, View v) {
        ClipboardUtils.copyToClipboard(this, user.getReferralCode());
        showToast(getString(R.string.common_copied_mask, user.getReferralCode()));
    }

    @Override
    protected void onInitViews() {
        final AppComponent components = FeatureProvider.getFeature(this, AppComponent.class);
        final NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);

        // Base URL, HTTP client and Gson come from the network component; the RxJava2 adapter lets
        // MoreUserApi methods return Rx types.
        final MoreUserApi api = new Retrofit.Builder()
            .baseUrl(networkComponent.getUrlProducer().getAuthUserUrl())
            .client(networkComponent.getUserHttpClient())
            .addConverterFactory(GsonConverterFactory.create(networkComponent.getGson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(MoreUserApi.class);

        GuideRepositoryImpl repository = new GuideRepositoryImpl(
            api, networkComponent.getRequestRepeater(), components.getStorage()
        );

        presenter = new AffiliateProgramGuidePresenter(repository, components.getStorage());
        presenter.attachView(this);
    }

    private void setupListeners() {
        binding.toolbar.setNavigationOnClickListener(this::onNavigateBack);
        binding.referrerAboutAccept.setOnClickListener(this::onCheckChanged);
        binding.referrerAboutAcceptText.setOnClickListener(this::openWebsite);
        // Each of the four views gets the same rule from updateVisibility, read from the model
        // when the screen is created.
        ViewUtils.forEachView(Arrays.asList(binding.disableGuideCheckbox, binding.disableGuideDivider, binding.referrerAboutAccept, binding.referrerAboutAcceptText), this::updateVisibility);
    }

    private void onNavigateBack(View v) {
        onBackPressed();
    }

    private void onCheckChanged(View v) {
        // Example: a checked checkbox gives false, so the guide is hidden later, and an unchecked
        // one gives true. The screen then refreshes and closes.
        boolean didAccept = !binding.disableGuideCheckbox.isChecked();
        getModel().setAffiliateGuideVisible(didAccept);
        refresh();
        finish();
    }

    private void openWebsite(View v) {
        startActivity(WebViewActivity.createIntent(this, "https://company.example/affiliate"));
    }

    private void updateVisibility(View v) {
        // GONE rather than INVISIBLE, so hidden views take no space in the layout.
        v.setVisibility(getModel().isAffiliateGuideVisible() ? View.VISIBLE : View.GONE);
    }
}
