/*
 * Shows one coin's screen: price, buy and sell controls, balance and profit, with tabbed pages
 * under a collapsing toolbar. onCreate reads the required code and name extras and sets up the
 * pager, buttons, toolbar and icon. It then builds two Retrofit clients, a CoinRepository and the
 * presenter. The presenter subscribes in onStart, clears its subscriptions in onStop, and pushes
 * results back through showLoading, showMarketData and showCurrency. Buy and sell open
 * InvestmentActivity with request code 15, and an OK result finishes this screen. The selected
 * page survives recreation through the saved instance state.
 */
package io.totalcoin.feature.coin.impl.presentation.main.view;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.converter.gson.GsonConverterFactory;

import retrofit2.Retrofit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import io.totalcoin.feature.coin.impl.R;
import io.totalcoin.feature.coin.impl.crypto.CoinRepository;
import io.totalcoin.feature.coin.impl.crypto.CoinRepositoryImpl;
import io.totalcoin.feature.coin.impl.data.CoinBrokerApi;
import io.totalcoin.feature.coin.impl.data.CoinMarketApi;
import io.totalcoin.feature.coin.impl.presentation.investment.view.InvestmentActivity;
import io.totalcoin.feature.coin.impl.presentation.main.CoinMainContract;
import io.totalcoin.feature.coin.impl.presentation.main.presenter.CoinMainPresenterImpl;
import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Asset;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.OrderLimit;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.ui.widgets.currency.CurrencyMenuProvider;

import java.math.BigDecimal;

public class CoinActivity extends BaseScreenActivity implements CoinMainContract.CoinMainView {

    /**
     * Index of the selected tab. The tab listener writes it, onSaveInstanceState saves it, and
     * readIntentExtras reads it back; it defaults to 0 when there is no saved state.
     */
    private int pagePosition;
    private CoinMainContract.CoinMainPresenter presenter;

    //vars
    private String cryptoCode;
    private String cryptoName;

    //views
    @BindDrawable(R.drawable.ic_placeholder_coin_vector)
    Drawable mCryptoStubDrawable;
    @BindDrawable(R.drawable.ic_index_arrow_up)
    Drawable mPositiveIndexDrawable;
    @BindDrawable(R.drawable.ic_index_arrow_down)
    Drawable mNegativeIndexDrawable;
    @BindColor(R.color.market_positive_index)
    int mPositiveColor;
    @BindColor(R.color.market_negative_index)
    int mNegativeColor;


    @BindView(R.id.coordinator_layout)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.appbar)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.asset_rate_title_text_view)
    TextView mAssetRateTextView;
    @BindView(R.id.collapsing_toolbar_layout)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.balance_text_view)
    TextView mBalanceTextView;
    @BindView(R.id.amount_text_view)
    TextView mAmountTextView;
    @BindView(R.id.buy_controls_view_group)
    ViewGroup mBuyControlsViewGroup;
    @BindView(R.id.sell_controls_view_group)
    ViewGroup mSellControlsViewGroup;
    @BindView(R.id.buy_button)
    Button mBuyButton;
    @BindView(R.id.sell_button)
    Button mSellButton;
    @BindView(R.id.title_text_view)
    TextView mTitleTextView;
    @BindView(R.id.crypto_icon_image_view)
    ImageView mCryptoImageView;
    @BindView(R.id.price_text_view)
    TextView mPriceTextView;
    @BindView(R.id.profit_text_view)
    TextView mProfitTextView;
    @BindView(R.id.buy_rate_text_view)
    TextView mBuyRateTextView;
    @BindView(R.id.sell_rate_text_view)
    TextView mSellRateTextView;
    @BindView(R.id.buy_price_text_view)
    TextView mBuyPriceTextView;
    @BindView(R.id.sell_price_text_view)
    TextView mSellPriceTextView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    /**
     * Created in setupViewPager. It is null only if onCreate stopped before that point, which
     * onDestroy checks.
     */
    private CoinPagerAdapter pagerAdapter;

    /**
     * Set in setupToolbar. showCurrency writes the quote currency code through it.
     */
    private CurrencyMenuProvider currencyMenuProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin);
        ButterKnife.bind(this);

        // The order matters. Views are bound before any setup touches them, and the extras are
        // read before the pager, toolbar and icon use cryptoCode and cryptoName. initPresenter
        // runs last so the presenter has the code before onStart.
        readIntentExtras(getIntent(), savedInstanceState);
        setupViewPager();
        setupBuySellButtons();
        setupToolbar();
        loadCryptoIcon();
        initPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the presenter's subscriptions and requests each time the screen becomes visible;
        // onStop clears them again.
        presenter.hideLoading();
    }

    //regions life cycle
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // readIntentExtras reads this key back when the activity is recreated.
        outState.putInt("EXTRA_PAGE_POSITION", pagePosition);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the presenter's subscriptions. isFinishing() is true only when the activity is
        // going away for good, and only then is the repository cache dropped, so a plain stop
        // keeps cached data for the next onStart.
        presenter.setLoading(isFinishing());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // pagerAdapter is null if onCreate never reached setupViewPager.
        if (pagerAdapter != null)
            pagerAdapter.clearFragments();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 15 is the request code used by both onBuyClicked and onSellClicked. Any OK result closes
        // this screen. RESULT_OK is passed up only when the INVESTMENT_FEATURE_RESULT extra is
        // true, so null data or a missing extra finishes without setting a result. Other result
        // codes keep the screen open.
        if (15 == requestCode && Activity.RESULT_OK == resultCode) {
            if (data != null && data.getBooleanExtra("INVESTMENT_FEATURE_RESULT", false)) {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }
    }
    //endregion

    //region view members
    @Override
    public void showLoading(boolean visible) {
        // The progress bar and the whole content are shown alternately, never together.
        mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        mCoordinatorLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showMarketData(Crypto crypto, OrderLimit orderLimit,Asset asset) {

        // The headline price and the buy price both use the ask, and the sell price uses the bid,
        // all in the crypto's conversion currency.
        mPriceTextView.setText(NumberFormatter.formatFiat(crypto.getAsk(), crypto.getConversionCurrency()));
        mBuyPriceTextView.setText(NumberFormatter.formatFiat(crypto.getAsk(), crypto.getConversionCurrency()));
        mSellPriceTextView.setText(NumberFormatter.formatFiat(crypto.getBid(), crypto.getConversionCurrency()));

        // A limit with both lot sizes equal to zero hides the control whatever isBuy or isSell
        // says. signum ignores scale, so 0.00 counts as zero too.
        final boolean buyDisabled = orderLimit.getMinLotSize().signum() == 0
                && orderLimit.getMaxLotSize().signum() == 0;
        final boolean sellDisabled = orderLimit.getMinLotSize().signum() == 0
                && orderLimit.getMaxLotSize().signum() == 0;

        // A side shows only if the limit is not all zero and the matching flag is set. For
        // example, min 0, max 0 and isBuy true give buyAllowed false.
        final boolean buyAllowed = !buyDisabled && orderLimit.isBuy();
        final boolean sellAllowed = !sellDisabled && orderLimit.isSell();


        mBuyControlsViewGroup.setVisibility(buyAllowed ? View.VISIBLE : View.GONE);
        mSellControlsViewGroup.setVisibility(sellAllowed ? View.VISIBLE : View.GONE);
        // When both sides are shown, each group gets weight 1. When one side is shown, the visible
        // group gets weight 2 and fills the row. Only the widened group is changed, so a hidden
        // group keeps its old weight. If neither side is allowed, the else-if still widens the
        // sell group, which is hidden anyway.
        if (buyAllowed && sellAllowed) {
            ((LinearLayout.LayoutParams) mBuyControlsViewGroup.getLayoutParams()).weight = 1.0f;
            ((LinearLayout.LayoutParams) mSellControlsViewGroup.getLayoutParams()).weight = 1.0f;
        } else if (!buyAllowed) {
            ((LinearLayout.LayoutParams) mSellControlsViewGroup.getLayoutParams()).weight = 2.0f;
        } else {
            ((LinearLayout.LayoutParams) mBuyControlsViewGroup.getLayoutParams()).weight = 2.0f;
        }

        // asset may be null, in which case the balance, rate and profit views keep their previous
        // text. crypto and orderLimit are used without a check and must not be null.
        if(asset !=null){
            updateRates(asset);
        }
    }

    @Override
    public void showCurrency(String currencyCode) {
        // currencyMenuProvider is set by setupToolbar in onCreate, which runs before the presenter
        // can call this.
        currencyMenuProvider.setCurrencyText(currencyCode);
    }
    //endregion

    //region private members

    private void readIntentExtras(Intent intent, Bundle savedInstanceState) {
        // Both extras are required. pagePosition comes only from saved state, so a fresh launch
        // opens the first page.
        cryptoCode = IntentUtils.getRequiredStringExtra(intent, "EXTRA_CRYPTO_CODE");
        cryptoName = IntentUtils.getRequiredStringExtra(intent, "EXTRA_CRYPTO_NAME");

        if (savedInstanceState != null)
            pagePosition = savedInstanceState.getInt("EXTRA_PAGE_POSITION");
    }

    private void setupViewPager() {
        pagerAdapter = new CoinPagerAdapter(this, getSupportFragmentManager(), mViewPager, cryptoCode, cryptoName);
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The collapsing layout's scroll flags and the app bar's behavior are switched
                // together. setLayoutParams reapplies the changed behavior.
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mCollapsingToolbarLayout.getLayoutParams();
                CoordinatorLayout.LayoutParams appBarParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
                // the toolbar collapses on scroll only for pages after the first
                if (position == 0) {
                    params.setScrollFlags(0);
                    appBarParams.setBehavior(null);
                    mAppBarLayout.setLayoutParams(appBarParams);
                } else {
                    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                    appBarParams.setBehavior(new AppBarLayout.Behavior());
                    mAppBarLayout.setLayoutParams(appBarParams);
                }
            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Records the page so onSaveInstanceState can store it, then jumps to it without
                // the swipe animation.
                int position = tab.getPosition();
                pagePosition = position;
                mViewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // post defers the restore until after onCreate's current work on the UI thread. By then
        // the pager already has its adapter and tabs when the saved page is selected.
        mViewPager.post(this::restorePageSelection);
    }

    private void restorePageSelection() {
        mViewPager.setCurrentItem(pagePosition, false);
    }

    private void setupBuySellButtons() {
        mBuyButton.setOnClickListener(this::onBuyClicked);
        mSellButton.setOnClickListener(this::onSellClicked);
    }

    // 2 opens the investment screen for buying
    private void onBuyClicked(View v) {
        Intent intent = InvestmentActivity.newIntent(this,
                cryptoCode,
                cryptoName,
                2,
                null);
        // onActivityResult checks for request code 15.
        startActivityForResult(intent, 15);
    }

    // 3 opens the investment screen for selling
    private void onSellClicked(View v) {
        Intent intent = InvestmentActivity.newIntent(this,
                cryptoCode,
                cryptoName,
                3,
                null);
        startActivityForResult(intent, 15);
    }

    private void onNavigationClicked(View v) {
        // The toolbar's navigation icon acts like the back key.
        onBackPressed();
    }

    private void setupToolbar() {
        mToolbar.setNavigationOnClickListener(this::onNavigationClicked);
        // Clearing first keeps the currency item from being added twice if the menu already holds
        // items.
        mToolbar.getMenu().clear();
        mToolbar.inflateMenu(R.menu.toolbar_currency);

        // The provider is built from the inflated menu, so this must follow inflateMenu.
        currencyMenuProvider = CurrencyMenuProvider.fromToolbar(mToolbar);
        currencyMenuProvider.setSelectClickListener(this::onCurrencyMenuClicked);

        // toUpperCase without a Locale uses the device's default locale.
        mTitleTextView.setText(cryptoName.toUpperCase());
    }

    private void onCurrencyMenuClicked(View view) {
        // Gets the dialog launcher from the feature registry and shows its dialog over this
        // activity.
        FeatureProvider.getFeature(this, DialogLauncherProvider.class)
                .launcher()
                .show(this);
    }

    private void loadCryptoIcon() {
        final Picasso picasso = Picasso.get();

        // fit() scales the image to the view's size, so Picasso waits for layout. The stub
        // drawable shows while the image loads and stays in place if loading fails.
        picasso.load(Formatters.buildCurrencyIconUrl(cryptoCode))
                .fit()
                .placeholder(mCryptoStubDrawable)
                .error(mCryptoStubDrawable)
                .into(mCryptoImageView);
    }

    private void initPresenter() {
        AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);

        // Both Retrofit instances share one Gson converter and the user HTTP client. Only their
        // base URLs differ: the account URL for the broker API and the market URL for the market
        // API.
        GsonConverterFactory gsonConvertFactory = GsonConverterFactory.create(networkComponent.getGson());

        Retrofit brokerRetrofit = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getAccountUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(gsonConvertFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        CoinBrokerApi brokerApi = brokerRetrofit.create(CoinBrokerApi.class);

        Retrofit marketRetrofit = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getMarketUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(gsonConvertFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        CoinMarketApi marketApi = marketRetrofit.create(CoinMarketApi.class);

        // The repository gets both APIs, plus the settings, the request repeater and storage.
        CoinRepository repository = new CoinRepositoryImpl(
                brokerApi,
                marketApi,
                getSettings(),
                networkComponent.getRequestRepeater(),
                appComponent.getStorage()
        );


        // attachView and setCryptoCode must both run here, before onStart calls hideLoading, which
        // uses the view and the code.
        presenter = new CoinMainPresenterImpl(repository, getSettings(), appComponent.getStorage());
        presenter.attachView(this);
        presenter.setCryptoCode(cryptoCode);
    }

    private void updateProfit(Asset asset) {
        Drawable indexDrawable;
        // The sign of the asset's change picks the text colour and the arrow drawable, and the
        // arrow is tinted with the same colour resource.
        boolean isPositive = Formatters.isPositive(asset);

        if (isPositive) {
            mProfitTextView.setTextColor(mPositiveColor);
            indexDrawable = ViewHelper.tintDrawable(this,
                    mPositiveIndexDrawable,
                    R.color.market_positive_index);
        } else {
            mProfitTextView.setTextColor(mNegativeColor);
            indexDrawable = ViewHelper.tintDrawable(this,
                    mNegativeIndexDrawable,
                    R.color.market_negative_index);
        }

        CharSequence change;
        // If tinting yields no drawable, the change is written as plain text without the arrow.
        // That text uses formatFiat instead of the rounded amount format.
        if (indexDrawable != null) {
            change = buildProfitText(this,
                    mProfitTextView,
                    asset,
                    indexDrawable);


        } else {
            change = NumberFormatter.formatFiat(asset.getBalanceChange(), asset.getConversionCurrency());
        }


        // The percent change, filled into the rate mask, is appended after the amount in the same
        // view.
        String rate = String.format(getString(R.string.investment_rate_mask), Formatters.formatPercent(asset.getPercentChange(), true));

        mProfitTextView.setText(new SpannableStringBuilder(change).append(rate));
    }

    private CharSequence buildProfitText(Context context,
                                         TextView textView,
                                         Asset asset,
                                         Drawable indexDrawable) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The leading spaces leave room for the arrow. The span below covers only the first of
        // them.
        ssb.append("   ").append(Formatters.formatAmountRounded(asset.getBalanceChange(), asset.getConversionCurrency()));

        // The arrow is sized to the line height less 3dp and keeps its aspect ratio. Multiplying
        // before dividing keeps integer precision: a 16x24 drawable with h = 51 px gives w =
        // 16*51/24 = 34.
        final int h = textView.getLineHeight() - ViewHelper.dpToPx(context, 3.0f);
        final int w = indexDrawable.getIntrinsicWidth() * h / indexDrawable.getIntrinsicHeight();
        indexDrawable.setBounds(0, 0, w, h);

        final ImageSpan span = new ImageSpan(indexDrawable, ImageSpan.ALIGN_BASELINE);
        // The image replaces the character at index 0, and flags 0 give the default span behavior.
        ssb.setSpan(span, 0, 1, 0);

        return ssb;
    }

    private void updateRates(Asset asset) {
        // The rate titles show cryptoCode, the balance is shown in the coin's units and the amount
        // in the conversion currency. The profit line is then rebuilt.
        mAssetRateTextView.setText(getString(R.string.asset_rate_mask, cryptoCode));
        mBuyRateTextView.setText(getString(R.string.asset_rate_hint_mask, cryptoCode));
        mSellRateTextView.setText(getString(R.string.asset_rate_hint_mask, cryptoCode));
        mBalanceTextView.setText(Formatters.formatPrecise(asset.getBalance(), cryptoCode));
        mAmountTextView.setText(Formatters.formatMoneySpanned(asset.getCurrencyBalance(), asset.getConversionCurrency()));
        updateProfit(asset);
    }
    //endregion
}
