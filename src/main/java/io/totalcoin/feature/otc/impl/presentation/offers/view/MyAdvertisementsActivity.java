/*
 * Screen that lists the user's own advertisements on two tabs, sell and buy, with a switch to turn
 * all of them on or off and a button to create a new one. onCreate finds the views, builds the
 * pager and tabs, picks the first tab from the intent extra and then creates AdvListPresenter and
 * attaches this activity. The presenter is started in onStart and stopped in onStop. It pushes the
 * active state back through setSwitchState. Fragments on the pages call applyFilter and
 * refreshList, which only forward to the presenter.
 */
package io.totalcoin.feature.otc.impl.presentation.offers.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.presentation.info.TradeInfoActivity;
import io.totalcoin.feature.otc.impl.presentation.offers.OffersContract;
import io.totalcoin.feature.otc.impl.presentation.offers.presenter.AdvListPresenter;
import io.totalcoin.feature.otc.impl.presentation.offers.view.adapter.AdvPagerAdapter;
import io.totalcoin.lib.core.base.schedulers.SchedulersProvider;

public class MyAdvertisementsActivity extends BaseOffersActivity
        implements CompoundButton.OnCheckedChangeListener, OffersContract.OffersView,
        AdvFragmentFactory.AdvertisementsListener, AdvActions.AdvActionListener {

    /**
     * Key for the ad type that start stores and readTabFromIntent reads; the extra must be
     * present, and "BUY" selects tab 1 while any other value selects tab 0.
     */
    private static final String EXTRA_AD_TYPE = "totalcoin.otc.adTypeToShow";

    /**
     * Created in initPresenter at the end of onCreate, so onStart and onStop can rely on it being
     * set.
     */
    OffersContract.OffersPresenter presenter;

    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Switch stateSwitch;

    /**
     * Set from the intent before the pager has laid out, and updated by the tab callback;
     * selectTab reads it.
     */
    private int selectedTabPosition;

    public static void start(Context context, String adType) {
        Intent intent = new Intent(context, MyAdvertisementsActivity.class);
        intent.putExtra(EXTRA_AD_TYPE, adType);
        // NEW_TASK lets callers start this from a non-activity Context; CLEAR_TOP finishes any
        // activities above an existing instance in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * initViews must run first because the later setup steps use the views it finds. The presenter
     * is attached last, after every widget it may update exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_advertisements);
        initViews();
        setupCommonViews();
        setupViewPager();
        initPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing tells the presenter whether the screen is going away for good or is only
        // hidden.
        presenter.stop(isFinishing());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getTransitionHelper().applyTransition(this, false);
    }

    @Override
    public void showMessage(String message) {
        getMessageHelper().show(message);
    }

    @Override
    public void setSwitchState(boolean activeState) {
        // The listener is detached while the switch is set from code. Otherwise onCheckedChanged
        // would send the presenter's own state back to it as a user change. When the state already
        // matches, nothing happens.
        if (activeState != stateSwitch.isChecked()) {
            stateSwitch.setOnCheckedChangeListener(null);
            stateSwitch.setChecked(activeState);
            stateSwitch.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void applyFilter(String adType) {
        presenter.onFilterChanged(adType);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        presenter.setAdvertisementsActive(checked);
    }

    @Override
    public void refreshList() {
        presenter.refresh();
    }

    /**
     * If the presenter allows another advertisement, this opens the trade info screen or, when
     * settings say not to show it, goes straight to the payment system chooser. Otherwise it shows
     * the max-count error.
     */
    public void onCreateOfferClick(View view) {
        if (presenter.canCreateAdvertisement()) {
            if (getSettings().shouldShowTradeInfo()) {
                TradeInfoActivity.start(this, null);
            } else {
                ChoosePaymentSystemActivity.start(this);
            }
        } else {
            showError(R.string.otc_ad_max_count_achieved);
        }
    }

    @Override
    public String getAnalyticsScreenName() {
        return "ADV_LIST";
    }

    private void initViews() {
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
        appBar = findViewById(R.id.appbar);
        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tab_layout);
        stateSwitch = findViewById(R.id.change_advertisements_state_switch);
        stateSwitch.setOnCheckedChangeListener(this);
    }

    private void setupViewPager() {
        AdvPagerAdapter adapter = new AdvPagerAdapter(this, getSupportFragmentManager(), viewPager);
        // With only two pages, a limit of 2 keeps both fragments alive while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        // The collapsing toolbar scrolls off and comes back on any downward scroll. The
        // AppBarLayout behavior is set explicitly, and the app bar params are set again so the
        // change takes effect.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        CoordinatorLayout.LayoutParams behaviorParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();

        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        behaviorParams.setBehavior(new AppBarLayout.Behavior());
        appBar.setLayoutParams(behaviorParams);

        // Builds one tab per adapter page, using getPageTitle for the labels.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.a(new TabLayout.c_2() {
            @Override
            public void a(TabLayout.f tab) {
                // The value read from the tab is stored so a later selectTab uses it, and the
                // pager jumps there without animation; the other two callbacks do nothing.
                int position = tab.c();
                selectedTabPosition = position;
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void b(TabLayout.f tab) {
            }

            @Override
            public void c(TabLayout.f tab) {
            }
        });

        readTabFromIntent();
    }

    private void readTabFromIntent() {
        String adType = getIntent().getStringExtra(EXTRA_AD_TYPE);
        // tab positions follow AdvPagerAdapter: 0 - sell, 1 - buy
        //noinspection ConstantConditions
        selectedTabPosition = adType.equals("BUY") ? 1 : 0;
        // Posting defers setCurrentItem until the pager has finished the setup in progress.
        viewPager.post(this::selectTab);
    }

    private void selectTab() {
        viewPager.setCurrentItem(selectedTabPosition, false);
    }

    private void initPresenter() {
        SchedulersProvider schedulers = new SchedulersProvider();
        // The repositories come from the base activity, and schedulers is a fresh provider for
        // each screen.
        presenter = new AdvListPresenter(getUserRepository(), getOtcRepository(), schedulers);
        presenter.attachView(this);
    }
}
