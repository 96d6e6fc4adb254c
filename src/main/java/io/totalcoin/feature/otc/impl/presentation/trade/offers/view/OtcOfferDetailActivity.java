/*
 * Shows one OTC offer passed in through the launching intent. The screen lists the payment method
 * logo and name, the price, the limits and the terms, then the counterparty's nickname, status
 * icon and deal statistics, and the wallet balance when a wallet was passed. onCreate reads the
 * extras before the base setup, binds the views, then creates a TradeStatusPresenter attached to
 * this activity and hands it the offer owner's id. The presenter drives the screen through the
 * view callbacks. A block state string picks which action layouts are visible, a limits callback
 * keeps a new price and opens a diff dialog, and several callbacks end in openTerms. openTerms
 * applies any kept price, starts the terms screen and finishes this one.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.offers.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.models.OfferDiff;
import io.totalcoin.feature.otc.impl.presentation.BaseOtcActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.OfferDetailsContract;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.presenters.TradeStatusPresenter;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.view.dialogs.BlockUserDialog;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.view.dialogs.OfferDiffDialog;
import io.totalcoin.feature.otc.impl.presentation.trade.terms.view.OtcOfferTermsActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.userprofile.UserProfileActivity;
import io.totalcoin.feature.support.api.Support;
import io.totalcoin.feature.support.api.provider.SupportSource;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcOffer;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;
import java.math.BigInteger;

public class OtcOfferDetailActivity extends BaseOtcActivity implements OfferDetailsContract.View,
        BlockUserDialog.BlockUserListener, OfferDiffDialog.OfferDiffListener {

    /**
     * These four layouts are switched on and off by the block state callbacks. They are assigned
     * in bindOfferDetails, so any callback that touches them must arrive after onCreate has bound
     * the views.
     */
    private LinearLayout youBlockedLayout;
    private LinearLayout offerUnblockLayout;
    private LinearLayout blockActionsLayout;
    private FrameLayout startDealLayout;

    private String offerSection;
    private OtcOffer offer;
    private Wallet wallet;
    /**
     * Null means no changed price has arrived. showLimits sets it, onCreate restores it from the
     * saved state, and openTerms copies it into the offer.
     */
    private BigDecimal newPrice = null;

    private OfferDetailsContract.Presenter presenter;
    private Support support;

    /**
     * Section and offer go through ObjectUtils.requireNonNull, but the wallet is optional. When no
     * wallet is given the extra is left out, so loadExtras reads null and setupViews hides the
     * balance. The section should be "BUY" or "SELL" because getTitleText throws for any other
     * value.
     */
    public static void start(BaseOtcActivity activity, String OtcSection, OtcOffer offer, Wallet walletOnView) {
        Intent starter = new Intent(activity, OtcOfferDetailActivity.class);
        starter.putExtra("EXTRA_OTC_SECTION", ObjectUtils.requireNonNull(OtcSection));
        starter.putExtra("EXTRA_OFFER", ObjectUtils.requireNonNull(offer));
        if (walletOnView != null)
            starter.putExtra("EXTRA_WALLET", walletOnView);
        activity.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate. That way offerSection, offer and wallet are
        // already set if the base class setup calls overridden getters such as getTitleText.
        loadExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        setupBackButton();
        setupViews();
        // Binding comes before initPresenter, so the block layouts exist before the presenter can
        // call back into this view.
        bindOfferDetails();
        initPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.hideLoading();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (newPrice != null) outState.putSerializable("key_new_price", newPrice);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing is true only when the activity is going away for good, and false when it is
        // merely stopped or being recreated.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void showSuccess() {
        // Both showSuccess and showLoading just forward to presenter.retry.
        presenter.retry();
    }

    @Override
    public void showLoading() {
        presenter.retry();
    }

    @Override
    public void showError(String blockState) {
        // A state outside the four listed cases leaves the layouts as they are. A null blockState
        // would throw NullPointerException, because a Java switch on a String dereferences it.
        switch (blockState) {
            case "NO_BLOCK":
                applyBlockVisibility(false);
                break;
            case "USER_BLOCKED_BY_ME":
            // DEADLOCK is treated like a user blocked by me: the unblock layout is shown, and the
            // block actions and start deal layouts are hidden.
            case "DEADLOCK":
                applyBlockVisibility(true);
                break;
            case "I_AM_BLOCKED_BY_USER":
                showYouBlocked();
                break;
        }
    }

    @Override
    public void hideLoading() {
        openTerms();
    }

    @Override
    public void showLimits(
            BigDecimal oldPrice, BigDecimal newPrice,
            BigInteger oldMinimalLimit, BigInteger newMinimalLimit,
            BigInteger oldMaximumLimit, BigInteger newMaximumLimit) {
        // The price is kept in a field so that openTerms can apply it later, and
        // onSaveInstanceState keeps it across recreation.
        this.newPrice = newPrice;
        OfferDiffDialog.show(this, new OfferDiff(oldPrice, newPrice, oldMinimalLimit, newMinimalLimit, oldMaximumLimit,
                newMaximumLimit, offer.getCurrency().getFiatCode(), offer.getCryptocurrency(), null));
    }

    @Override
    public void onConfirmed() {
        presenter.cancel();
    }

    @Override
    public void onOfferConfirmed(BigDecimal key, BigInteger limitMin, BigInteger limitMax, String oldPrice) {
        // The dialog's arguments are not read here. openTerms applies the price stored earlier by
        // showLimits.
        openTerms();
    }

    @Override
    protected String getTitleText() {
        // The match is case-sensitive, unlike the equalsIgnoreCase check on the offer type in
        // bindOfferDetails. Any section other than exactly "BUY" or "SELL" throws.
        switch (offerSection) {
            case "BUY":
                return getString(R.string.otc_section_buy);
            case "SELL":
                return getString(R.string.otc_section_sell);
            default:
                throw new IllegalArgumentException("OtcSection not defined");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_otc_offer_detail;
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        // Support is fetched here and used only by the complain button handler.
        support = FeatureProvider.getFeature(this, SupportSource.class).getSupport();
    }

    private void loadExtras(Bundle savedInstanceState) {
        offerSection = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_OTC_SECTION");
        offer = getIntent().getParcelableExtra("EXTRA_OFFER");
        wallet = getIntent().getParcelableExtra("EXTRA_WALLET");
        if (savedInstanceState != null) {
            // The cast matches what onSaveInstanceState writes. When no price was saved,
            // getSerializable returns null and newPrice stays null.
            newPrice = (BigDecimal) savedInstanceState.getSerializable("key_new_price");
        }
    }

    private void setupViews() {
        // show available funds of the wallet, if any
        TextView availableFundsTextView = findViewById(R.id.available_funds_text_view);
        if (wallet != null) {
            availableFundsTextView.setText(getString(R.string.otc_available_funds_template,
                    NumberFormatter.formatCoin(wallet.getBalance(), wallet.getCoinCode())));
        } else {
            // Without a wallet, both the balance text and the divider above it are removed from
            // the layout.
            findViewById(R.id.app_bar_divider_view).setVisibility(View.GONE);
            availableFundsTextView.setVisibility(View.GONE);
        }
    }

    private void bindOfferDetails() {
        // setup logo
        ImageView tokenImageView = findViewById(R.id.payment_method_image_view);
        Drawable placeholder = ViewHelper.getDrawableOrThrow(this, R.drawable.ic_placeholder_coin_vector);
        // getIcon must not be null here. An empty URL shows the placeholder without a network
        // load.
        if (offer.getPaymentMethod().getIcon().isEmpty()) {
            tokenImageView.setImageDrawable(placeholder);
        } else {
            Picasso picasso = Picasso.get();
            picasso.load(offer.getPaymentMethod().getIcon())
                    .fit()
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(tokenImageView);
        }

        //setup top payment method's name
        TextView paymentMethodTextView = findViewById(R.id.payment_method_text_view);
        paymentMethodTextView.setText(getString(R.string.otc_payment_system_template, offer.getPaymentMethod().getName()));

        //setup price
        TextView otcOfferPriceTextView = findViewById(R.id.otc_offer_price);
        otcOfferPriceTextView.setText(getString(R.string.otc_common_price,
                NumberFormatter.formatFiat(offer.getPrice(), offer.getCurrency().getFiatCode()),
                offer.getCryptocurrency()));

        //setup limit
        int resId;
        // The type is compared ignoring case, so "sell" or "Sell" picks the sell template and any
        // other type picks the buy template.
        if (offer.getType().equalsIgnoreCase("SELL")) {
            resId = R.string.otc_offers_limits_sell;
        } else {
            resId = R.string.otc_offers_limits_buy;
        }
        TextView limitTextView = findViewById(R.id.otc_offer_limit);
        limitTextView.setText(getString(resId, offer.getLimitMin(), offer.getLimitMax(), offer.getCurrency().getFiatCode()));

        //setup terms
        TextView offerTermsTextView = findViewById(R.id.otc_offer_terms);
        // An empty terms string is replaced by the localized "empty terms" text instead of leaving
        // the view blank.
        offerTermsTextView.setText(offer.getTerms().isEmpty() ? getString(R.string.otc_offer_terms_empty) : offer.getTerms());

        // setup type user
        TextView otcUserTypeTextView = findViewById(R.id.otc_user_type_text_view);
        // The labels invert the section: in the BUY section the other party is the seller,
        // otherwise the buyer.
        otcUserTypeTextView.setText(offerSection.equals("BUY") ? R.string.otc_seller_text : R.string.otc_buyer_text);

        // setup user nickname
        TextView userNicknameTextView = findViewById(R.id.user_nickname_text_view);
        userNicknameTextView.setText(offer.getUser().getNickname());

        // setup user info
        TextView userDealTextView = findViewById(R.id.otc_user_deals_count_text_view);
        // The checks run in order, so a pro trader gets the pro icon even when also verified, and
        // only users who are neither get the not-verified icon.
        if (offer.getUser().isProTrader()) {
            ViewHelper.setDrawableLeft(userDealTextView, R.drawable.ic_pro_status_vector, R.color.transparent);
        } else if (offer.getUser().isVerified()) {
            ViewHelper.setDrawableLeft(userDealTextView, R.drawable.ic_user_verified_vector, R.color.transparent);
        } else {
            ViewHelper.setDrawableLeft(userDealTextView, R.drawable.ic_user_not_verified_vector, R.color.transparent);
        }

        // Confirmed plus refused deals, e.g. 3 and 1 give 4 deals and 3 / 4 * 100 = 75.0 percent.
        final int transactions = offer.getUser().getConfirmedCount() + offer.getUser().getRefusedCount();
        // The zero check keeps a user with no deals from producing 0/0, which gives NaN for
        // doubles. For example, 0 confirmed and 0 refused shows 0 deals at 0 percent.
        double percentOfSuccessfulTransactions = transactions == 0 ? 0 :
                ((double) offer.getUser().getConfirmedCount() / (double) transactions) * 100;
        String formattedPercentTransactions = Formatters.formatPercent(
                BigDecimal.valueOf(percentOfSuccessfulTransactions), false);
        userDealTextView.setText(getString(R.string.otc_offers_deals_count,
                transactions,
                formattedPercentTransactions,
                offer.getUser().getTextReviewCount()));

        // setup goto user profile button
        findViewById(R.id.go_to_info_image_view).setOnClickListener(this::openUserProfile);

        // setup block layout handlers
        youBlockedLayout = findViewById(R.id.you_blocked_layout);
        offerUnblockLayout = findViewById(R.id.offer_unblock_layout);
        blockActionsLayout = findViewById(R.id.block_actions_layout);
        startDealLayout = findViewById(R.id.start_deal_layout);
        findViewById(R.id.block_button).setOnClickListener(this::onBlockClicked);
        findViewById(R.id.unblock_button).setOnClickListener(this::onUnblockClicked);
        findViewById(R.id.complain_button).setOnClickListener(this::onComplainClicked);

        // setup start deal handler
        findViewById(R.id.start_deal_button).setOnClickListener(this::onNavigationClick);
    }

    private void openUserProfile(View view) {
        UserProfileActivity.start(this, offerSection, offer.getUser(), offer.getCryptocurrency());
    }

    private void onBlockClicked(View view) {
        BlockUserDialog.show(this);
    }

    private void onUnblockClicked(View view) {
        // Unblocking has no dialog of its own and goes straight to presenter.confirm, whereas
        // blocking goes through BlockUserDialog and comes back via onConfirmed.
        presenter.confirm();
    }

    private void onComplainClicked(View view) {
        support.login(getApplication());
    }

    private void onNavigationClick(View view) {
        // Starting a deal hands the whole offer to the presenter, and the result comes back
        // through the view callbacks such as showLimits or hideLoading.
        presenter.selectPaymentMethod(offer);
    }

    private void initPresenter() {
        AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        SchedulerProvider schedulerProvider = appComponent.getStorage();
        // The presenter is built from the app component's scheduler provider and the base
        // activity's getMoreComponent, then attached to this activity as its view.
        presenter = new TradeStatusPresenter(getMoreComponent(), schedulerProvider);
        presenter.attachView(this);
        // The offer owner's id is what gets passed to setAmount.
        presenter.setAmount(offer.getUser().getId());
    }

    private void applyBlockVisibility(boolean isBlockedUser) {
        // the offer belongs to the current user: no block or deal actions
        if(offer.getUser().isCurrentUser()) {
            offerUnblockLayout.setVisibility(View.GONE);
            blockActionsLayout.setVisibility(View.GONE);
            startDealLayout.setVisibility(View.GONE);
        } else {
            offerUnblockLayout.setVisibility(isBlockedUser ? View.VISIBLE : View.GONE);
            blockActionsLayout.setVisibility(isBlockedUser ? View.GONE : View.VISIBLE);
            startDealLayout.setVisibility(isBlockedUser ? View.GONE : View.VISIBLE);
        }
        // This runs on both branches, so the "you are blocked" notice is always hidden after a
        // NO_BLOCK, USER_BLOCKED_BY_ME or DEADLOCK state.
        youBlockedLayout.setVisibility(View.GONE);
    }

    private void showYouBlocked() {
        // Even when the other user has blocked the viewer, the viewer's own offer shows none of
        // the four layouts.
        if(offer.getUser().isCurrentUser()) {
            offerUnblockLayout.setVisibility(View.GONE);
            blockActionsLayout.setVisibility(View.GONE);
            startDealLayout.setVisibility(View.GONE);
            youBlockedLayout.setVisibility(View.GONE);
        } else {
            // Only the "you are blocked" notice stays visible, so the viewer cannot block, unblock
            // or start a deal.
            youBlockedLayout.setVisibility(View.VISIBLE);
            offerUnblockLayout.setVisibility(View.GONE);
            blockActionsLayout.setVisibility(View.GONE);
            startDealLayout.setVisibility(View.GONE);
        }
    }

    private void openTerms() {
        // The offer object is changed in place, so the terms screen receives the updated price
        // rather than the price the offer arrived with.
        if (newPrice != null) offer.setPrice(newPrice);
        OtcOfferTermsActivity.start(this, offerSection, offer, wallet);
        // finish removes this screen from the back stack, so leaving the terms screen does not
        // return here.
        finish();
    }
}
