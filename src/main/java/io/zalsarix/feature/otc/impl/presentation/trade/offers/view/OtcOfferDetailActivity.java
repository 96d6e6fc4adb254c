/*
 * Shows one OTC offer from the launching intent (payment system, price, limits, terms, the other
 * user's reputation and the optional wallet balance) and forwards button presses to an
 * OtcOfferDetailPresenter. The presenter calls back in two ways. It reports block states, which
 * switch between the action, support, blocked-by-me and blocked layouts. It also reports
 * counter-offer values, which open a dialog. Accepting or submitting that dialog opens the terms
 * screen with the counter price applied and closes this one. Extras must be read before
 * super.onCreate. The counter price survives recreation through the saved-instance bundle.
 */
package io.zalsarix.feature.otc.impl.presentation.trade.offers.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import attachments.AttachmentComponent;

import base.BaseChatActivity;

import chat.ChatComponent;

import contract.OtcOfferDetailPresenter;
import contract.OtcOfferDetailView;

import di.ServiceLocator;

import dialogs.CounterOfferNavigator;
import dialogs.SupportNavigator;

import format.AmountFormatter;
import format.PercentFormatter;

import images.ImageLoader;

import io.zalsarix.feature.otc.impl.presentation.trade.terms.view.OtcOfferTermsActivity;
import io.zalsarix.feature.otc.impl.presentation.trade.userprofile.UserProfileActivity;

import java.math.BigDecimal;
import java.math.BigInteger;

import listeners.SafeClickListener;

import model.CounterOffer;
import model.OtcOffer;

import presenter.OtcOfferDetailPresenterImpl;

import push.PushRouter;

import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import theme.ColorIds;

import ui.DrawableLoader;
import ui.IntentExtras;

import util.Serializer;

import wallet.BitcoinWallet;

import walletfeature.WalletComponent;

/**
 * Fields are filled from intent extras in readExtras; offer and section are assumed non-null from
 * then on, while wallet is null whenever the launcher passed none.
 */
public class OtcOfferDetailActivity extends BaseChatActivity
    implements OtcOfferDetailView, SupportNavigator.Callbacks,
    CounterOfferNavigator.Callbacks {

  private String section;
  private OtcOffer offer;
  @Nullable
  private BitcoinWallet wallet;
  private LinearLayout bottomLayout;
  private LinearLayout firstLayout;
  private LinearLayout secondLayout;
  private FrameLayout frameLayout;
  private OtcOfferDetailPresenter presenter;
  /**
   * Exchange rate from the last counter offer; null means the offer's own price is kept when the
   * terms screen opens.
   */
  private BigDecimal newPrice = null;

  @Override
  protected void initPresenter() {
    super.initPresenter();
    // The presenter is built from the screen scope and two repositories. It is attached before the
    // offer's user id, section, crypto and payment system name are pushed in, so these setters
    // reach a presenter that already has its view.
    presenter = new OtcOfferDetailPresenterImpl(getScreenScope(),
        ServiceLocator.getComponent(this, WalletComponent.class).walletRepository(),
        ServiceLocator.getFeatureComponent(this, ChatComponent.class, AttachmentComponent.class)
            .tradeRepository());
    presenter.attachView(this);
    presenter.setUserId(offer.getUser().getId());
    presenter.setSection(section);
    presenter.setCrypto(offer.getCrypto());
    presenter.setPaymentSystemName(offer.getPaymentSystem().getName());
  }

  @Override
  public void onRetryRequested() {
    // Retry and refresh requests are handled the same way: both ask the presenter to retry.
    presenter.retry();
  }

  @Override
  public void onRefreshRequested() {
    presenter.retry();
  }

  @Override
  protected int getLayoutId() {
    return LayoutIds.activity_otc_offer_detail;
  }

  @Override
  protected String getTitleText() {
    // Only the exact strings "BUY" and "SELL" are accepted; any other section throws while the
    // title is built.
    switch (section) {
      case "BUY":
        return getString(StringIds.buy_title);
      case "SELL":
        return getString(StringIds.sell_title);
      default:
        throw new IllegalArgumentException("OtcSection not defined");
    }
  }

  private void setupViews() {
    ImageLoader.load((ImageView) findViewById(ViewIds.payment_system_icon),
        offer.getPaymentSystem().getIconUrl());
    ((TextView) findViewById(ViewIds.payment_system_name)).setText(
        getString(StringIds.payment_system_format, offer.getPaymentSystem().getName()));
    ((TextView) findViewById(ViewIds.offer_price)).setText(
        getString(StringIds.price_format,
            AmountFormatter.formatAmount(offer.getPrice(), offer.getCurrency().getCode()),
            offer.getCrypto()));
    // The offer type is compared ignoring case, and anything other than "SELL" gets the buy-limits
    // text; the action title below instead tests section for an exact "BUY".
    int offerTypeResId = offer.getType().equalsIgnoreCase("SELL")
        ? StringIds.sell_limits_format : StringIds.buy_limits_format;
    ((TextView) findViewById(ViewIds.offer_limits)).setText(
        getString(offerTypeResId, offer.getMinAmount(),
            offer.getMaxAmount(), offer.getCurrency().getCode()));
    ((TextView) findViewById(ViewIds.offer_terms)).setText(
        offer.getTerms().isEmpty() ? getString(StringIds.no_terms) : offer.getTerms());
    ((TextView) findViewById(ViewIds.offer_action_title)).setText(
        section.equals("BUY") ? StringIds.buy_action : StringIds.sell_action);

    TextView name = findViewById(ViewIds.user_name);
    name.setText(offer.getUser().getName());
    if (offer.getUser().isVerified()) {
      DrawableLoader.setTintedDrawable(name, DrawableIds.ic_verified, ColorIds.icon_tint);
    }
    TextView reputation = findViewById(ViewIds.user_reputation);
    int color = ColorIds.icon_tint;
    if (offer.getUser().isTrusted()) {
      DrawableLoader.setTintedDrawable(reputation, DrawableIds.ic_trusted, color);
    } else if (offer.getUser().isSuspicious()) {
      DrawableLoader.setTintedDrawable(reputation, DrawableIds.ic_suspicious, color);
    } else {
      DrawableLoader.setTintedDrawable(reputation, DrawableIds.ic_neutral, color);
    }

    int total = 0 + offer.getUser().getPositiveReviews() + offer.getUser().getNegativeReviews();
    // The zero-review case is special-cased so that 0/0 never yields NaN, which BigDecimal.valueOf
    // would reject. For example, 3 positive and 1 negative gives total 4 and ratio 3/4*100 = 75.0.
    double ratio = total == 0 ? 0 : (double) offer
        .getUser().getPositiveReviews() / total * 100;
    String percent = PercentFormatter.format(BigDecimal.valueOf(ratio), false);
    reputation.setText(
        getString(StringIds.reputation_format, total,
            percent, offer.getUser().getCompletedTrades()));

    OtcOfferDetailActivity activity = this;
    findViewById(ViewIds.user_profile)
        .setOnClickListener(new SafeClickListener(view -> activity.onProfileClick(view)));
    // These four layouts are only looked up here, so setupViews must run before any block-state
    // callback touches them.
    bottomLayout = findViewById(ViewIds.blocked_layout);
    firstLayout = findViewById(ViewIds.blocked_by_me_layout);
    secondLayout = findViewById(ViewIds.support_layout);
    frameLayout = findViewById(ViewIds.offer_actions_frame);

    findViewById(ViewIds.support_button)
        .setOnClickListener(new SafeClickListener(view -> activity.onSupportClick(view)));
    findViewById(ViewIds.action_button)
        .setOnClickListener(new SafeClickListener(view -> activity.onPresenterActionClick(view)));
    findViewById(ViewIds.help_button)
        .setOnClickListener(new SafeClickListener(view -> activity.onHelpClick(view)));
    findViewById(ViewIds.cancel_offer_button)
        .setOnClickListener(new SafeClickListener(view -> activity.onCancelOfferClick(view)));
  }

  @Override
  protected void onStart() {
    super.onStart();
    presenter.onViewStarted();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // isFinishing tells the presenter whether this stop is the activity's final one.
    presenter.onViewStopped(isFinishing());
  }

  private void updateButtons(boolean refuseButtonVisible) {
    if (offer.getUser().isCurrentUser()) {
      firstLayout.setVisibility(View.GONE);
      secondLayout.setVisibility(View.GONE);
      frameLayout.setVisibility(View.GONE);
    } else {
      firstLayout.setVisibility(refuseButtonVisible ? View.VISIBLE : View.GONE);
      secondLayout.setVisibility(refuseButtonVisible ? View.GONE : View.VISIBLE);
      frameLayout.setVisibility(refuseButtonVisible ? View.GONE : View.VISIBLE);
    }
    bottomLayout.setVisibility(View.GONE);
  }

  @Override
  public void onBlockStateChanged(String state) {
    // USER_BLOCKED_BY_ME and DEADLOCK both show the blocked-by-me layout, and NO_BLOCK restores
    // the normal buttons. Unknown states leave the layouts untouched.
    switch (state) {
      case "USER_BLOCKED_BY_ME":
      case "DEADLOCK":
        updateButtons(true);
        break;
      case "NO_BLOCK":
        updateButtons(false);
        break;
      case "I_AM_BLOCKED_BY_USER":
        showBlockedState();
        break;
      default:
        break;
    }
  }

  /**
   * Only a foreign offer shows the blocked layout; for one's own offer, everything is hidden.
   */
  private void showBlockedState() {
    if (offer.getUser().isCurrentUser()) {
      firstLayout.setVisibility(View.GONE);
      secondLayout.setVisibility(View.GONE);
      frameLayout.setVisibility(View.GONE);
      bottomLayout.setVisibility(View.GONE);
    } else {
      bottomLayout.setVisibility(View.VISIBLE);
      firstLayout.setVisibility(View.GONE);
      secondLayout.setVisibility(View.GONE);
      frameLayout.setVisibility(View.GONE);
    }
  }

  private void onProfileClick(View view) {
    UserProfileActivity.start(this, offer.getUser(), section,
        offer.getCrypto());
  }

  private void onSupportClick(View view) {
    SupportNavigator.show(this);
  }

  private void onPresenterActionClick(View view) {
    presenter.performAction();
  }

  private void onHelpClick(View view) {
    ServiceLocator.getComponent(this, PushRouter.class)
        .router().open();
  }

  private void onCancelOfferClick(View view) {
    presenter.handleOffer(offer);
  }

  @Override
  public void showCounterOffer(@NonNull BigDecimal fiatAmount,
                               @NonNull BigDecimal exchangeRate,
                               @NonNull BigInteger amount,
                               @NonNull BigInteger offset,
                               @NonNull BigInteger selectsOffset,
                               @NonNull BigInteger fee) {
    // The rate is stored so a later accept or submit can write it into the offer before the terms
    // screen opens.
    newPrice = exchangeRate;
    CounterOffer expose = new CounterOffer(fiatAmount, exchangeRate,
        amount, offset, selectsOffset, fee, offer
        .getCurrency().getCode(), offer.getCrypto(), null);
    CounterOfferNavigator.show(this, expose);
  }

  @Override
  public void onAccept() {
    // Accepting and submitting a counter offer both lead to the same terms screen; the submitted
    // values are not read here.
    openTerms();
  }

  @Override
  public void onSubmitted(@NonNull BigDecimal amount,
                          @NonNull BigInteger fiatAmount,
                          @NonNull BigInteger sellOffset,
                          @NonNull String opinion) {
    openTerms();
  }

  @Override
  public void onCancel() {
    presenter.cancel();
  }

  // Applies a counter-offered price, if any, before the terms screen opens.
  private void openTerms() {
    if (newPrice != null) {
      offer.setPrice(newPrice);
    }
    OtcOfferTermsActivity.start(this, section, offer, wallet);
    // The terms screen receives the possibly repriced offer, and this screen closes, so the
    // pending counter price is not kept here.
    finish();
  }

  private void showWalletBalance() {
    TextView textView = findViewById(ViewIds.wallet_balance);
    // Without a wallet, both the balance label and its value are hidden rather than left blank.
    if (wallet != null) {
      textView.setText(getString(StringIds.balance_format,
          AmountFormatter.formatBalance(wallet.getBalance(), wallet.getCoin().getTicker())));
    } else {
      findViewById(ViewIds.wallet_balance_label).setVisibility(View.GONE);
      textView.setVisibility(View.GONE);
    }
  }

  private void readExtras(Bundle savedInstanceState) {
    section = IntentExtras.getString(getIntent(), "EXTRA_OTC_SECTION");
    offer = getIntent().getParcelableExtra("EXTRA_OFFER");
    // The wallet extra is only present when the launcher had one, so this can be null.
    wallet = getIntent().getParcelableExtra("EXTRA_WALLET");
    if (savedInstanceState != null) {
      // A bundle without the key yields null, which leaves the offer's own price in effect.
      newPrice = (BigDecimal) savedInstanceState
          .getSerializable("key_new_price");
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Extras are read before super.onCreate, so section and offer are already set if the base
    // class calls initPresenter or getTitleText during creation.
    readExtras(savedInstanceState);
    super.onCreate(savedInstanceState);
    setupToolbar();
    showWalletBalance();
    setupViews();
  }

  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    if (newPrice != null) {
      // The price is saved only when a counter offer set one, matching the null check on restore.
      outState.putSerializable("key_new_price", newPrice);
    }
  }

  /**
   * The section and offer are required extras. The wallet extra is added only when present, and
   * its absence is what makes the field null on the other side.
   */
  public static void launch(@NonNull Context context, @NonNull String section,
                            @NonNull OtcOffer offer,
                            @Nullable BitcoinWallet wallet) {
    Intent intent = new Intent(context, OtcOfferDetailActivity.class);
    intent.putExtra("EXTRA_OTC_SECTION", Serializer.require(section));
    intent.putExtra("EXTRA_OFFER", Serializer.require(offer));
    if (wallet != null) {
      intent.putExtra("EXTRA_WALLET", wallet);
    }
    context.startActivity(intent);
  }
}
