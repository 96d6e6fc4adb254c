/*
 * Screen listing the user's own advertisements on tabbed pages, backed by an
 * AdvertisementsViewModel built over the OTC v3 API. start opens it for a crypto code and an
 * advertisement type that picks the first tab. onCreate reads the crypto code, builds the pager
 * and restores the chosen tab, then observes the view model, which onInitViews must already have
 * created. The state switch and the view model are linked both ways: toggling reloads everything,
 * and the loading state sets the switch back without a reload. Data is fetched again on every
 * onStart, and creating is disabled once no more ads are allowed.
 */
package io.totalcoin.feature.otc.impl.presentation.advertisements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.tabs.TabLayout;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.binding.ActivityMyAdvertisementsBinding;
import io.totalcoin.feature.otc.impl.data.OtcV3Api;
import io.totalcoin.feature.otc.impl.data.advertisements.MyAdvertisementsRepositoryImpl;
import io.totalcoin.feature.otc.impl.presentation.advertisements.adapter.AdvPagerAdapter;
import io.totalcoin.feature.otc.impl.presentation.advertisements.contract.DeleteAdvertisementListener;
import io.totalcoin.feature.otc.impl.presentation.info.TradeInfoActivity;
import io.totalcoin.feature.otc.impl.presentation.offers.view.ChoosePaymentSystemActivity;
import io.totalcoin.feature.otc.impl.presentation.offers.view.CurrencyToolbarActivity;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.ui.util.IntentUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class MyAdvertisementsActivity extends CurrencyToolbarActivity implements
        CompoundButton.OnCheckedChangeListener, DeleteAdvertisementListener {

    private static final String EXTRA_AD_TYPE = "totalcoin.otc.adTypeToShow";

    private AdvertisementsViewModel viewModel;
    private String cryptoCode;

    private int currentTab;

    private ActivityMyAdvertisementsBinding binding;

    /**
     * NEW_TASK lets a non-activity context start this screen, and CLEAR_TOP reuses an instance
     * already in the task, dropping screens above it; a null cryptoCode fails here rather than on
     * the opened screen.
     */
    public static void start(Context context, String advertisementType, String cryptoCode) {
        Intent intent = new Intent(context, MyAdvertisementsActivity.class);
        intent.putExtra(EXTRA_AD_TYPE, advertisementType);
        intent.putExtra("EXTRA_CRYPTO", requireNonNull(cryptoCode));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so cryptoCode is already set for anything the base class does
        // there.
        readCryptoFromIntent();

        super.onCreate(savedInstanceState);

        binding = ActivityMyAdvertisementsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        bindListeners();
        setupToolbar();
        setupViewPager();
        // A recreated screen keeps the tab the user chose over the one the intent names.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("SELECTED_TAB", currentTab);
        }
        observeViewModel();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SELECTED_TAB", currentTab);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refetches on every start, so returning from another screen such as the create flow shows
        // current data.
        viewModel.fetchAdvertisements(true);
    }

    @Override
    public void deleteAdvertisement(String id) {
        viewModel.deleteAdvertisement(id);
    }

    @Override
    protected void onInitViews() {
        AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);

        // The API is built per screen on the user HTTP client and the OTC v3 base URL, with an
        // RxJava2 call adapter so OtcV3Api methods can return RxJava2 types.
        OtcV3Api api = new Retrofit.Builder()
                .client(networkComponent.getUserHttpClient())
                .baseUrl(networkComponent.getUrlProducer().getOtcV3Url())
                .addConverterFactory(networkComponent.getConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(OtcV3Api.class);

        MyAdvertisementsRepositoryImpl repository = new MyAdvertisementsRepositoryImpl(
                api, networkComponent.getRequestRepeater(),
                appComponent.getStorage());

        AdvertisementsViewModel.AdvertisementsViewModelFactory factory =
                new AdvertisementsViewModel.AdvertisementsViewModelFactory(repository,
                        this.getSettings(),
                        this.getMoreComponent(),
                        appComponent.getStorage(),
                        cryptoCode);
        // ViewModelProviders returns the instance kept across configuration changes, so the
        // factory and its cryptoCode are used only when none exists yet.
        viewModel = ViewModelProviders.of(this, factory).get(AdvertisementsViewModel.class);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every toggle reloads all advertisements; syncCheckbox detaches this listener for the
        // changes it makes itself.
        viewModel.reloadAll();
    }

    public void onCreateOfferClick(View v) {
        // While the trade terms are still to be shown, TradeInfoActivity comes first. Otherwise the user chooses a payment system
        // first.
        if (getModel().isAdvCreateTermsVisible()) {
            TradeInfoActivity.start(this, cryptoCode, null);
        } else {
            ChoosePaymentSystemActivity.start(this, cryptoCode);
        }
    }

    private void readCryptoFromIntent() {
        cryptoCode = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_CRYPTO");
    }

    private void bindListeners() {
        binding.changeAdvertisementsStateSwitch.setOnCheckedChangeListener(this);
    }

    private void setupViewPager() {
        AdvPagerAdapter adapter = new AdvPagerAdapter(this, getSupportFragmentManager(), binding.pager);

        // A limit of 2 keeps neighbouring pages alive instead of rebuilding them on each swipe.
        binding.pager.setOffscreenPageLimit(2);
        binding.pager.setAdapter(adapter);
        binding.tabLayout.setupWithViewPager(binding.pager);
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // The recorded position is what onSaveInstanceState stores; the jump skips the
                // page animation.
                currentTab = position;
                binding.pager.setCurrentItem(position, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        setupInitialTab();
    }

    private void observeViewModel() {
        viewModel.getErrorsLiveData().observe(this, this::onError);
        viewModel.getFiatCodeLiveData().observe(this, getCurrencyMenuProvider()::setCurrencyText);
        viewModel.getLoadingLiveData().observe(this, this::syncCheckbox);
        viewModel.getHasMoreLiveData().observe(this, this::updateCreateButton);
    }

    private void updateCreateButton(final Boolean hasMore) {
        // hasMore must not be null, since unboxing it would throw; false disables creating and
        // shows the limit toast each time it is emitted.
        binding.createOfferTextView.setEnabled(hasMore);
        if (!hasMore) {
            showToast(R.string.otc_ad_max_count_achieved);
        }
    }

    private void syncCheckbox(final boolean newValue) {
        if (newValue == binding.changeAdvertisementsStateSwitch.isChecked()) {
            return;
        }

        // Detach the listener so the programmatic change does not trigger a reload
        binding.changeAdvertisementsStateSwitch.setOnCheckedChangeListener(null);
        binding.changeAdvertisementsStateSwitch.setChecked(newValue);
        binding.changeAdvertisementsStateSwitch.setOnCheckedChangeListener(this);
    }

    private void setupInitialTab() {
        String state = IntentUtils.getRequiredStringExtra(getIntent(), EXTRA_AD_TYPE);

        // "BUY" opens tab 1; any other type opens tab 0.
        currentTab = state.equals("BUY") ? 1 : 0;
        // Posting delays selection until after onCreate returns, so a tab restored from saved
        // state later in onCreate is the one selected; for example a saved 1 overrides the 0 from
        // a non-"BUY" intent.
        binding.pager.post(this::selectInitialTab);
    }

    private void selectInitialTab() {
        binding.pager.setCurrentItem(currentTab, false);
    }
}
