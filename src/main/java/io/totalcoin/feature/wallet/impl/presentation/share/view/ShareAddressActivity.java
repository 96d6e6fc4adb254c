/*
 * Screen that shows one wallet's receive address as text and a QR code, with copy and share
 * actions and its available and blocked balances. The wallet comes in through the intent; for XRP
 * its address string is split into a plain address and a destination tag, and the extra tag views
 * are shown. onInitViews builds the WalletApi, the repository and a ShareAddressViewModel through
 * its factory, and onCreate registers observers on it before starting the first load. The balances
 * first come from the intent's wallet and are replaced whenever the view model delivers a loaded
 * wallet, including after swipe-to-refresh.
 */
package io.totalcoin.feature.wallet.impl.presentation.share.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.wallet.api.component.WalletFeatureProvider;
import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.analytics.WalletAnalytics;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.di.WalletComponent;
import io.totalcoin.feature.wallet.impl.sharewallet.ShareWalletRepository;
import io.totalcoin.feature.wallet.impl.sharewallet.ShareWalletRepositoryImpl;
import io.totalcoin.lib.core.base.analytics.api.AnalyticsTracker;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.ClipboardUtils;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.ShareUtils;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import net.glxn.qrgen.android.QRCode;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ShareAddressActivity extends BaseScreenActivity {

    private Wallet wallet;

    /**
     * Full address string from the wallet, including any "?dt=" part; the QR code encodes this
     * string.
     */
    private String walletAddress;

    /**
     * Address shown and copied, without the tag part.
     */
    private String address;

    private String destinationTag;

    private WalletAnalytics shareLogger;

    private AnalyticsTracker analyticsApi;

    /**
     * Set once in parseArguments; decides both the address split and whether the tag views are
     * visible.
     */
    private boolean isXrp;

    private SwipeRefreshLayout refreshLayout;

    private ShareAddressViewModel viewModel;

    public static Intent createIntent(Context context, Wallet wallet) {
        final Intent intent = new Intent(context, ShareAddressActivity.class);
        intent.putExtra("EXTRA_WALLET", wallet);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_address);

        // Arguments are parsed first because setupViews needs isXrp, address and wallet. The
        // observers are registered before loadWallet starts the first request.
        parseArguments();
        setupToolbar();
        setupViews();
        observeViewModel();
        viewModel.loadWallet(wallet.getCoinCode());
    }

    @Override
    protected void onInitViews() {
        shareLogger = FeatureProvider.getFeatureChecked(this, WalletFeatureProvider.class, WalletComponent.class).getSettings();
        analyticsApi = FeatureProvider.getFeature(this, AppComponent.class).getAnalyticsApi();
        final NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);
        final WalletApi api = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getWalletUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(GsonConverterFactory.create(networkComponent.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(WalletApi.class);

        final SchedulerProvider schedulers = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
        final ShareWalletRepository repository = new ShareWalletRepositoryImpl(
                api, getSettings(), networkComponent.getRequestRepeater(), schedulers
        );
        final ViewModelProvider.Factory factory = new ShareAddressViewModelFactory(repository, schedulers);
        // ViewModelProviders keeps the view model across configuration changes, so the factory is
        // used only when no instance exists yet for this activity.
        viewModel = ViewModelProviders.of(this, factory).get(ShareAddressViewModel.class);
    }

    private void parseArguments() {
        wallet = (Wallet) IntentUtils.getRequiredParcelableExtra(
                getIntent(), "EXTRA_WALLET"
        );

        // Both sides are lowercased, so "xrp", "XRP" and "Xrp" all count as XRP.
        isXrp = wallet.getCoinCode().toLowerCase().equals("XRP".toLowerCase());
        walletAddress = wallet.getAddress();

        if (isXrp) {
            // XRP addresses carry the destination tag after "?dt="; without it the tag stays null
            final String[] addressAndTag = walletAddress.split("\\?dt=");
            // For example, "rAbc?dt=123" splits into address "rAbc" and tag "123", while "rAbc"
            // alone gives a one-element array and a null tag.
            address = addressAndTag[0];
            destinationTag = addressAndTag.length > 1 ? addressAndTag[1] : null;
        } else {
            // For other coins the whole string is the address and destinationTag stays null.
            address = walletAddress;
        }
    }

    private void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void setupViews() {
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Pulling to refresh starts a new load for the same coin code.
        refreshLayout.setOnRefreshListener(this::reloadWallet);

        final SquareLinearLayout squareView = findViewById(R.id.square_view);
        final ImageView qrCodeImageView = findViewById(R.id.qr_code_image_view);
        final TextView walletAddressTitleText = findViewById(R.id.wallet_address_title_text_view);
        final TextView walletAddressValueText = findViewById(R.id.wallet_address_value_text_view);
        final TextView walletTagTitleText = findViewById(R.id.wallet_tag_title_text_view);
        final TextView walletTagValueText = findViewById(R.id.wallet_tag_value_text_view);
        final TextView copyTagView = (TextView) findViewById(R.id.copy_tag_action_text_view);
        ViewHelper.setDrawableLeft(copyTagView, R.drawable.ic_copy_gray_vector, R.color.transparent);
        // The tag title, value and copy action are shown only for XRP.
        copyTagView.setVisibility(isXrp ? View.VISIBLE : View.GONE);
        walletTagTitleText.setVisibility(isXrp ? View.VISIBLE : View.GONE);
        walletTagValueText.setVisibility(isXrp ? View.VISIBLE : View.GONE);
        copyTagView.setOnClickListener(this::onCopyTagClicked);
        TextView copyAddressView = findViewById(R.id.copy_address_action_text_view);
        ViewHelper.setDrawableLeft(copyAddressView, R.drawable.ic_copy_gray_vector, R.color.transparent);
        copyAddressView.setOnClickListener(this::onCopyAddressClicked);
        TextView shareAddressView = findViewById(R.id.share_address_action_text_view);
        ViewHelper.setDrawableLeft(shareAddressView, R.drawable.ic_share_gray_vector, R.color.transparent);
        shareAddressView.setOnClickListener(this::onShareClicked);

        // Posted so it runs after layout, when squareView has a measured width to size the QR code
        // from.
        squareView.post(() -> renderQrCode(squareView, qrCodeImageView, walletAddressTitleText, walletAddressValueText, walletTagValueText));
        // The intent's wallet fills the balances at once; observeViewModel replaces them when a
        // load completes.
        showBalances(wallet);
    }

    private void reloadWallet() {
        viewModel.loadWallet(wallet.getCoinCode());
    }

    private void onCopyTagClicked(View view) {
        // Returns without copying or showing a toast unless StringUtils.isNotEmpty accepts the
        // tag.
        if (!StringUtils.isNotEmpty(destinationTag)) {
            return;
        }
        ClipboardUtils.copyToClipboard(this, destinationTag);
        showToast(getString(R.string.common_copied_mask, destinationTag));
    }

    private void onCopyAddressClicked(View view) {
        ClipboardUtils.copyToClipboard(this, address);
        showToast(getString(R.string.common_copied_mask, address));
    }

    private void onShareClicked(View view) {

        shareLogger.trackShare();
        // Each share is recorded with both the wallet analytics and the app analytics tracker,
        // using getHttpMethod's value.
        analyticsApi.onShare(getHttpMethod());

        // With a tag, the share text is the mask filled with address and tag; without one it is
        // the bare address.
        final String shareAddress = StringUtils.isNotEmpty(destinationTag) ?
                getString(R.string.share_address_share_mask, address, destinationTag) :
                address;
        ShareUtils.share(
                shareAddress,
                getString(R.string.share_address_share_address),
                this,
                this
        );
    }

    private void renderQrCode(SquareLinearLayout squareView, ImageView qrCodeImageView,
                              TextView walletAddressTitleText, TextView walletAddressValueText,
                              TextView walletTagValueText) {
        // The QR side equals the square's width minus twice offset_large; for example, a width of
        // 1000 px and an offset of 32 px gives 936 px.
        final int offset = getResources().getDimensionPixelSize(R.dimen.offset_large) * 2;
        final int qrCodeSize = squareView.getWidth() - offset;

        // The QR code encodes walletAddress, which includes any "?dt=" part, while the text field
        // below shows only the split address.
        final QRCode qrCodeCreator = QRCode.from(
                this.walletAddress
        ).withSize(qrCodeSize, qrCodeSize);
        qrCodeImageView.setImageBitmap(qrCodeCreator.bitmap());

        walletAddressTitleText.setText(getString(R.string.wallet_your_wallet_address_mask, wallet.getCoinCode().toUpperCase()));
        walletAddressValueText.setText(address);
        // For coins other than XRP this sets null, and those views are hidden anyway.
        walletTagValueText.setText(destinationTag);
    }

    private void observeViewModel() {
        // The LiveData value is unboxed to a primitive boolean for the refresh layout.
        viewModel.getLoading().observe(this, loading -> setRefreshing((boolean) loading));
        viewModel.getError().observe(this, this::onError);
        viewModel.getWallet().observe(this, loadedWallet -> {
            showBalances(loadedWallet);
        });
    }

    private void showBalances(Wallet loadedWallet) {
        ObjectUtils.requireNonNull(loadedWallet);
        TextView availableCryptoText = findViewById(R.id.available_crypto_text_view);
        availableCryptoText.setText(Formatters.formatAmount(loadedWallet.getBalance(), loadedWallet.getCoinCode()));
        TextView availableFiatText = findViewById(R.id.available_fiat_text_view);
        availableFiatText.setText(Formatters.formatAmountRounded(loadedWallet.getCurrencyAvailableBalance(), loadedWallet.getFiatCode()));
        TextView blockedCryptoText = findViewById(R.id.blocked_crypto_text_view);
        blockedCryptoText.setText(Formatters.formatAmount(loadedWallet.getCryptoLockedBalance(), loadedWallet.getCoinCode()));
        TextView blockedFiatText = findViewById(R.id.blocked_fiat_text_view);
        // Blocked fiat is derived as total currency balance minus available: 150.00 - 100.00 gives
        // 50.00. Blocked crypto, by contrast, is read directly from getCryptoLockedBalance.
        blockedFiatText.setText(Formatters.formatAmountRounded(loadedWallet.getCurrencyBalance().subtract(loadedWallet.getCurrencyAvailableBalance()), loadedWallet.getFiatCode()));
    }

    private void setRefreshing(boolean loading) {
        refreshLayout.setRefreshing(loading);
    }

    public String getHttpMethod() {
        // Fixed value passed to analyticsApi.onShare when sharing.
        return "GET";
    }
}
