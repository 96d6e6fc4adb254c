/*
 * Shows the details of one finished or pending over-the-counter deal and lets the user open its
 * chat, save a PDF cheque, complain about, block or unblock the counterpart. The deal arrives as a
 * Parcelable intent extra set by start, and onCreate reads it before bindViews fills every field
 * from it, so the two steps must stay in that order. initPresenter runs last, after the views it
 * drives exist, then attaches this screen to a TradeDetailsPresenter and hands it the deal. The
 * presenter calls back through the View2 methods, which toggle the progress bar, enable or disable
 * the action views, swap the blocked and unblocked layouts, and open the cheque.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.offers.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.picasso.Picasso;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.data.OtcReportsApi;
import io.totalcoin.feature.otc.impl.data.cheque.ChequeRepositoryImpl;
import io.totalcoin.feature.otc.impl.presentation.BaseOtcActivity;
import io.totalcoin.feature.otc.impl.presentation.chat.view.ChatActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.TradeOffersContract;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.presenters.TradeDetailsPresenter;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.view.dialogs.BlockUserDialog;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.view.dialogs.RateDealDialog;
import io.totalcoin.feature.support.api.Support;
import io.totalcoin.feature.support.api.provider.SupportSource;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.DeviceUtils;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Also acts as the BlockUserListener, so the block dialog shown from onBlockClick reports its
 * confirmation back through onConfirmed.
 */
public class DealActivity extends BaseOtcActivity implements TradeOffersContract.View2, BlockUserDialog.BlockUserListener {

    /**
     * Intent extra key under which start stores the deal and setupViews reads it back as a
     * Parcelable.
     */
    private static final String EXTRA_OTC_DEAL = "EXTRA_OTC_DEAL";

    /**
     * Set in onInitViews and used by onComplainClick.
     */
    private Support reporter;

    //views
    private TextView messagesView;
    private RelativeLayout userInfoContainer;
    private ProgressBar progressBar;
    /**
     * Views that setRefreshing disables while loading and re-enables afterwards, filled at the end
     * of bindViews.
     */
    private List<View> toggleViews;
    private LinearLayout unblockLayout;

    //businessLogic
    private OtcDeal deal;
    private TradeOffersContract.Presenter presenter;

    /**
     * Starting Activity
     *
     * @param caller - Context from which DealActivity is started
     * @param _deal         - OtcDeal
     */

    public static void start(final Context caller, final OtcDeal _deal) {
        Intent callerDataIntent = new Intent(caller, DealActivity.class);
        // A null deal is rejected here, before any intent is sent, rather than failing later in
        // bindViews.
        callerDataIntent.putExtra(EXTRA_OTC_DEAL, ObjectUtils.requireNonNull(_deal));
        caller.startActivity(callerDataIntent);
    }

    /*-----------------SuperClass methods----------------*/

    @Override
    protected String getTitleText() {
        return getString(R.string.otc_deals_history_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_otc_deal;
    }

    /*--------------Activity Lifecycle----------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the deal must be read before bindViews uses it, and the views
        // must be bound before the presenter is attached and starts calling back.
        super.onCreate(savedInstanceState);
        setupBackButton();
        setupViews();
        // Runs after setupBackButton, so it sees the toolbar menu as the base class left it.
        hideFirstMenuItem();
        bindViews();
        initPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears any loading state each time the screen becomes visible again.
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passes true only when the activity is really closing, and false for a plain stop such as
        // switching apps.
        presenter.setLoading(isFinishing());
    }

    /*------------ViewContract Implementation---------------*/

    @Override
    public void setRefreshing(final boolean refreshing) {
        progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        // Disabling the actions while refreshing stops chat, cheque, complain, block and unblock
        // from being started twice during a request.
        ViewUtils.forEachView(toggleViews, view -> view.setEnabled(!refreshing));
    }

    @Override
    public void showContent() {
        setButtonsVisible(true);
    }

    @Override
    public void showNoOffers() {
        setButtonsVisible(false);
    }

    @Override
    public void showError(final String error) {
        // Only two codes change the layout: NO_BLOCK shows the normal view, USER_BLOCKED_BY_ME
        // shows the unblock layout, and any other code leaves the screen unchanged.
        switch (error){
            case "NO_BLOCK":
                setButtonsVisible(false);
                break;
            case "USER_BLOCKED_BY_ME":
                setButtonsVisible(true);
                break;
        }
    }

    @Override
    public void showOfferInfo(final String _title, final String _description, final String _size, final String _phone) {
        RateDealDialog.show(
                this,
                ObjectUtils.requireNonNull(_title),
                ObjectUtils.requireNonNull(_description),
                ObjectUtils.requireNonNull(_size),
                ObjectUtils.requireNonNull(_phone),
                false);
    }

    @Override
    public void showQrCode(Uri _uri) {
        ObjectUtils.requireNonNull(_uri);

        // Opening the cheque needs read access to external storage, so the PDF viewer is only
        // started once Dexter reports the permission as granted.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        PackageManager packageManager = getPackageManager();
                        Intent chequeIntent = new Intent(Intent.ACTION_VIEW);
                        chequeIntent.setDataAndType(_uri, "application/pdf");
                        // FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read the uri, and
                        // FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack.
                        chequeIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);
                        // When no installed app can view a PDF, a toast is shown instead of
                        // starting an activity that cannot be resolved.
                        if (chequeIntent.resolveActivity(packageManager) != null) {
                            startActivity(chequeIntent);
                        } else {
                            showToast(R.string.otc_deal_no_required_app);
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        showToast(R.string.otc_deal_cheque_need_read_permission);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Skips any custom rationale and lets the system permission prompt
                        // continue.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    @Override
    public void onConfirmed() {
        // Runs after the block dialog is confirmed: blocks the counterpart, and the screen then
        // shows the blocked state.
        presenter.loadOffers();
    }

    /*--------------Click Listeners-------------------*/

    public void onComplainClick(final View _view) {
        reporter.login(getApplication());
    }

    public void onBlockClick(final View _view) {
        // Passes this activity as the listener, so a confirmation comes back through onConfirmed.
        BlockUserDialog.show(this);
    }

    public void onUnblockClick(final View _view) {
        // Asks the presenter to refresh, and its callbacks then decide which layout is shown.
        presenter.refreshOffers();
    }


    /*--------------BaseOtcActivity Overrides-------------------*/
    @Override
    protected void applyTheme() {
        setTheme(R.style.Totalcoin_Theme_Broker);
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        Context appContext = this;
        // Fetches the support feature through FeatureProvider, and onComplainClick needs this
        // field to be set.
        reporter = FeatureProvider.getFeature(appContext, SupportSource.class)
                .getSupport();
    }

    /*--------------Private Methods-------------------*/

    private void setupViews() {
        deal = getIntent().getParcelableExtra(EXTRA_OTC_DEAL);
    }

    private void hideFirstMenuItem() {
        // The guard avoids getItem(0) failing when the menu has no items yet.
        if (getToolbar().getMenu().size() > 0) {
            getToolbar().getMenu().getItem(0).setVisible(false);
        }
    }

    private void bindViews() {
        TextView dealTypeTextView = findViewById(R.id.deal_type);
        TextView dealStatusTextView = findViewById(R.id.deal_status);
        final TextView dealCryptoTextView = findViewById(R.id.deal_crypto);
        final TextView dealFiatTextView = findViewById(R.id.deal_fiat);
        final TextView dealRateTextView = findViewById(R.id.deal_rate);
        final TextView dealBankTextView = findViewById(R.id.deal_bank);
        final TextView dealUserTypeTextView = findViewById(R.id.deal_user_type);
        final TextView dealUserNicknameTextView = findViewById(R.id.deal_user_nickname);
        final TextView dealFeeTextView = findViewById(R.id.deal_fee);

        // The type is seen from the current user's side, as getDealType works it out, not from the
        // raw deal type.
        boolean buy = getDealType(deal).equalsIgnoreCase("BUY");
        dealTypeTextView.setText(buy ? R.string.otc_buy : R.string.otc_sell);
        dealStatusTextView.setText(getStatusText(this, deal));
        dealTypeTextView.setTextColor(
                ContextCompat.getColor(
                        this,
                        buy ? R.color.otc_deal_buy : R.color.otc_deal_sell));
        // The status uses the buy or sell colour, not a colour per status.
        dealStatusTextView.setTextColor(
                ContextCompat.getColor(
                        this,
                        buy ? R.color.otc_deal_buy : R.color.otc_deal_sell));

        dealCryptoTextView.setText(
                Formatters.formatAmount(deal.getCoins(), deal.getCryptoCurrency()));
        dealFiatTextView.setText(
                Formatters.formatAmountRounded(deal.getAmount(), deal.getCurrency()));
        dealRateTextView.setText(
                Formatters.formatAmountRounded(deal.getRate(), deal.getCurrency()));
        dealBankTextView.setText(deal.getPaymentSystem().getName());
        ((TextView) findViewById(R.id.exchange_rate_title_text_view))
                .setText(getString(R.string.otc_deal_rate_text_template, deal.getCryptoCurrency()));

        // Labels the counterpart: when the current user buys, the other side is the seller, and
        // the reverse when the user sells.
        dealUserTypeTextView.setText(buy ? R.string.otc_deal_seller_text : R.string.otc_deal_buyer_text);

        OtcUser deealUser;
        String userNickname;
        BigDecimal userFee;
        // The counterpart is whichever side is not the current user. The fee shown is the current
        // user's own fee: feeInitiator when the user started the deal, feeRespondent otherwise.
        if (deal.getInitiator().isCurrentUser()) {
            deealUser = deal.getRespondent();
            userNickname = deal.getRespondent().getNickname();
            userFee = deal.getFeeInitiator();
        } else {
            deealUser = deal.getInitiator();
            userNickname = deal.getInitiator().getNickname();
            userFee = deal.getFeeRespondent();
        }
        dealUserNicknameTextView.setText(userNickname);
        dealFeeTextView.setText(
                Formatters.formatAmount(userFee, deal.getCryptoCurrency()));

        TextView dealCountTextView = findViewById(R.id.otc_user_deals_count);
        dealCountTextView.setText(String.valueOf(deealUser.getConfirmedCount()));

        TextView amoutTextView = findViewById(R.id.otc_user_total_amount);
        // Trade volume is a per-currency map. A counterpart with no volume in this deal's crypto
        // currency shows zero instead of failing on a null amount.
        BigDecimal amount = deealUser.getTradeVolume().get(deal.getCryptoCurrency());
        if (amount == null) {
            amount = BigDecimal.ZERO;
        }
        final String formattedAmount =
                Formatters.formatAmount(amount, deal.getCryptoCurrency())
                        .trim();

        amoutTextView.setText(formattedAmount);

        TextView otcUserLikeCountTextView = findViewById(R.id.otc_user_like_count);
        otcUserLikeCountTextView.setText(String.valueOf(deealUser.getOkReviewCount()));

        TextView otcUserDislikeTextView = findViewById(R.id.otc_user_dislike_count);
        otcUserDislikeTextView.setText(String.valueOf(deealUser.getBadReviewCount()));

        TextView otcUserBlockTextView = findViewById(R.id.otc_user_block_count);
        otcUserBlockTextView.setText(String.valueOf(deealUser.getUserBlockedTimes()));

        final DealActivity cur = this;
        messagesView = findViewById(R.id.deal_messages_text_view);
        // The lambda goes through cur, so it calls this activity's private openChat.
        messagesView.setOnClickListener(view -> cur.openChat(view));

        userInfoContainer = findViewById(R.id.otc_offer_user_info_container);
        unblockLayout = findViewById(R.id.offer_unblock_layout);

        ImageView imageView = findViewById(R.id.deal_bank_image_view);
        final Drawable placeholderDrawable =
                ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_placeholder_coin_vector);

        // Fails fast when the placeholder drawable cannot be loaded, because both the empty-icon
        // branch and Picasso's fallbacks depend on it.
        if (placeholderDrawable == null) {
            throw new IllegalStateException("Required resources not found!");
        }

        // An empty icon string skips the network load. Otherwise Picasso shows the placeholder
        // while loading and again if loading fails.
        if (deal.getPaymentSystem().getIcon().isEmpty()) {
            imageView.setImageDrawable(placeholderDrawable);
        } else {
            Picasso.get().load(deal.getPaymentSystem().getIcon())
                    .fit()
                    .placeholder(placeholderDrawable)
                    .error(placeholderDrawable)
                    .into(imageView);
        }

        final TextView saveChequeTextView = findViewById(R.id.save_cheque_text_view);
        final View saveChequeDivider = findViewById(R.id.save_cheque_hr);
        // Only a deal whose status is exactly COMPLETED offers a cheque to save. Every other
        // status hides the row and its divider.
        if (this.deal.getStatus().equals("COMPLETED")) {
            saveChequeTextView.setVisibility(View.VISIBLE);
            saveChequeDivider.setVisibility(View.VISIBLE);
            ViewHelper.setDrawableRight(
                    saveChequeTextView,
                    R.drawable.ic_deal_cheque_vector,
                    R.color.transparent);
            saveChequeTextView.setOnClickListener(
                    view -> cur.onNavigationClick(view));
        } else {
            saveChequeTextView.setVisibility(View.GONE);
            saveChequeDivider.setVisibility(View.GONE);
        }

        progressBar = findViewById(R.id.progress_bar);
        // Any later change to these views' enabled state goes through setRefreshing, which walks
        // this fixed-size list.
        toggleViews = Arrays.asList(
                messagesView,
                saveChequeTextView,
                findViewById(R.id.complain_button),
                findViewById(R.id.block_button),
                findViewById(R.id.unblock_button));
    }

    /*--------------Resources clicks-------------------*/

    private void openChat(View view) {
        // The chat is keyed by the deal id, not by the counterpart user.
        ChatActivity.start(this, deal.getDealId());
    }

    private void onNavigationClick(final View ignoredView) {
        saveCheque();
    }

    /**
     * Check Permission system and if Have it run presenter.openCreateOffer
     */
    private void saveCheque() {
        // When write permission is already held, the presenter is called at once and no Dexter
        // request is made.
        if (DeviceUtils.hasWritePermission()) {
            presenter.openCreateOffer(this);
        } else {
            Dexter.withActivity(this)
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            // Uses DealActivity.this because inside the listener plain this refers
                            // to the anonymous PermissionListener.
                            presenter.openCreateOffer(DealActivity.this);
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            // With permission denied, the presenter is never called and only a
                            // toast explains why.
                            showToast(R.string.otc_deal_cheque_need_write_permission);
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    })
                    .check();
        }
    }

    /**
     * Gets Deal type from the current user's side
     *
     * @param deal - OtcDeal for which Client wants to know type (Buy - Sell)
     * @return String - deal type value (BUY - SELL)
     */
    private String getDealType(final OtcDeal deal) {
        // Flips the raw type when the current user is the initiator. For example, a deal of type
        // BUY started by this user returns SELL, while the same deal seen by the respondent
        // returns BUY. The comparison ignores case.
        boolean buy;

        if (deal.getInitiator().isCurrentUser()) {
            buy = !deal.getType().equalsIgnoreCase("BUY");
        } else {
            buy = deal.getType().equalsIgnoreCase("BUY");
        }

        return buy ? "BUY" : "SELL";
    }

    private String getStatusText(Context context, OtcDeal deal) {
        final String dealStatus = deal.getStatus();
        // Only three statuses have translated labels. Any other status is shown as its raw value.
        switch (dealStatus) {
            case "CANCELLED":
                return context.getString(R.string.otc_deal_status_cancelled);
            case "REFUSED":
                return context.getString(R.string.otc_deal_status_refused);
            case "COMPLETED":
                return context.getString(R.string.otc_deal_status_completed);
            default:
                return deal.getStatus();
        }
    }

    private void initPresenter() {
        final NetworkComponent networkComponent =
                FeatureProvider.getFeature(this, NetworkComponent.class);
        final retrofit2.Converter.Factory converterFactory = networkComponent.getConverterFactory();
        // Builds an OtcReportsApi on the user HTTP client and the OTC base URL, with the network
        // component's converter and an RxJava2 call adapter, so calls return Rx types.
        final OtcReportsApi api =
                new Retrofit.Builder()
                        .client(networkComponent.getUserHttpClient())
                        .baseUrl(networkComponent.getUrlProducer().getOtcUrl())
                        .addConverterFactory(converterFactory)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build()
                        .create(OtcReportsApi.class);
        final AppComponent appComponent =
                FeatureProvider.getFeature(this, AppComponent.class);
        // The SchedulerProvider is passed both to the cheque repository and to the presenter.
        final SchedulerProvider storage = appComponent
                .getStorage();
        final TradeDetailsPresenter presenter =
                new TradeDetailsPresenter(
                        getMoreComponent(),
                        new ChequeRepositoryImpl(api, networkComponent.getRequestRepeater(), storage), storage);
        this.presenter = presenter;
        // The view is attached before selectOffer, so any callback triggered by selecting the deal
        // reaches a bound screen.
        presenter.attachView(this);
        presenter.selectOffer(this.deal);
    }

    /**
     * A true value means the blocked state: the unblock layout appears while the chat link and the
     * user info are hidden, and false shows the reverse.
     */
    private void setButtonsVisible(final boolean show) {
        unblockLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        messagesView.setVisibility(show ? View.GONE : View.VISIBLE);
        userInfoContainer.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
