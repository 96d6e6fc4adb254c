/*
 * Lists OTC offers for one section, crypto and payment system, each taken from the launching
 * intent. It lets the user narrow the list with a limit-amount filter and a "pro" switch. The
 * activity keeps the current filter pair and passes it to the OtcOffersPresenter on every reload.
 * The presenter answers through showOffers, showRefreshing and onWalletLoaded. Tapping an offer
 * first passes through presenter.checkAccess, then either opens the user's own offer through the
 * presenter or launches OtcOfferDetailActivity. For SELL, that launch includes the wallet if one
 * has been loaded. Both filters are written to the saved-instance bundle so a recreated screen
 * restores them.
 */
package io.zalsarix.feature.otc.impl.presentation.trade.offers.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import attachments.AttachmentComponent;

import base.BaseChatActivity;

import chat.ChatComponent;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.switchmaterial.SwitchMaterial;

import contract.OtcOffersPresenter;
import contract.OtcOffersView;

import di.ServiceLocator;

import dialogs.LimitDialogNavigator;

import format.AmountFormatter;
import format.ListMapper;

import images.ImageLoader;

import io.zalsarix.feature.otc.impl.presentation.info.TradeInfoActivity;
import io.zalsarix.feature.otc.impl.presentation.offers.view.HelpMessageActivity;
import io.zalsarix.feature.otc.impl.presentation.offers.view.OtcCreateOfferActivity;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import listeners.SafeClickListener;

import model.Advertisement;
import model.OtcOffer;
import model.PaymentSystem;

import recycler.MessageAdapter;
import recycler.UpdateCallback;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import session.SessionModule;

import share.ShareComponent;

import sharing.VerificationStatus;

import tradeflow.ChatNavigator;
import tradeflow.TradeNavigator;

import ui.IntentExtras;
import ui.TextValues;

import util.Serializer;

import wallet.BitcoinWallet;

/**
 * The activity acts as callback target for the trade, chat and limit dialogs, mostly passing their
 * results to the presenter.
 */
public class OtcOffersActivity extends BaseChatActivity
    implements OtcOffersView, TradeNavigator.Callbacks, ChatNavigator.Callbacks,
    LimitDialogNavigator.Callbacks {

  private SwipeRefreshLayout refreshLayout;
  private CollapsingToolbarLayout toolbarLayout;
  private OtcOffersPresenter presenter;
  private TextView emptyTitle;
  private TextView balanceText;
  private LinearLayout emptyLayout;
  private MessageAdapter adapter;
  private UpdateCallback loadingHelper;
  private TextView countText;
  private TextView resultsLabel;
  private TextView noLimitText;
  private LinearLayout limitLayout;
  private TextView limitText;
  private String section;
  private String crypto;
  private PaymentSystem paymentSystem;
  @Nullable
  private BitcoinWallet wallet;
  /**
   * Zero means no limit; any positive value is shown as the active limit chip and sent with every
   * load.
   */
  private long limitFilter;

  /**
   * Defaults to true for a fresh SELL screen and false for BUY, unless a saved bundle overrides
   * it.
   */
  private boolean proFilter;

  @Override
  protected void initPresenter() {
    super.initPresenter();
    // The filters are pushed into the presenter right after attaching, so its first load can use
    // the restored values.
    presenter =
        ServiceLocator.getFeatureComponent(this, ChatComponent.class, AttachmentComponent.class)
            .otcOffersPresenter();
    presenter.attachView(this);
    presenter.setSection(section);
    presenter.setCrypto(crypto);
    presenter.setPaymentSystemId(paymentSystem.getId());
    presenter.setFilters(limitFilter, proFilter);
  }

  @Override
  protected int getLayoutId() {
    return LayoutIds.activity_otc_offers;
  }

  @Override
  protected String getTitleText() {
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
    emptyTitle = findViewById(ViewIds.empty_title);
    countText = findViewById(ViewIds.offers_count);
    refreshLayout = findViewById(ViewIds.swipe_refresh);
    resultsLabel = findViewById(ViewIds.results_label);
    toolbarLayout = findViewById(ViewIds.collapsing_toolbar);
    balanceText = findViewById(ViewIds.wallet_balance);
    emptyLayout = findViewById(ViewIds.empty_layout);
    noLimitText = findViewById(ViewIds.no_limit_text);
    limitLayout = findViewById(ViewIds.limit_layout);
    limitText = findViewById(ViewIds.limit_text);
    ImageView resetButton = findViewById(ViewIds.reset_limit_button);
    ImageLoader.load((ImageView) findViewById(ViewIds.payment_system_icon),
        paymentSystem.getIconUrl());
    ((TextView) findViewById(ViewIds.payment_system_name)).setText(
        getString(StringIds.payment_system_format, paymentSystem.getName()));
    OtcOffersActivity activity = this;
    refreshLayout.setOnRefreshListener(() -> activity.onRefresh());
    findViewById(ViewIds.create_offer_button)
        .setOnClickListener(new SafeClickListener(view -> activity.onCreateOfferClick(view)));
    TextValues.setScrollEnabled(toolbarLayout, false);
    findViewById(ViewIds.offers_help_button)
        .setOnClickListener(view -> activity.onHelpClick(view));
    noLimitText.setOnClickListener(view -> activity.onClearLimitClick(view));
    limitText.setOnClickListener(view -> activity.onLimitClick(view));
    resetButton.setOnClickListener(view -> activity.onResetFilterClick(view));
    SwitchMaterial proSwitch = findViewById(ViewIds.pro_filter_switch);
    // The checked state is set before the listener is attached, so restoring the saved value does
    // not fire onProFilterChanged or trigger an extra load.
    proSwitch.setChecked(proFilter);
    proSwitch.setOnCheckedChangeListener((button, checked) -> activity
        .onProFilterChanged(button, checked));
    // For example, a saved limit of 500 reappears as the limit chip after recreation instead of
    // the "no limit" text.
    if (limitFilter > 0) {
      showLimitFilter(limitFilter);
    }
  }

  /**
   * Clearing the limit swaps the chip back to the "no limit" text, zeroes the filter and reloads
   * with the current pro setting.
   */
  private void resetLimitFilter() {
    noLimitText.setVisibility(View.VISIBLE);
    limitLayout.setVisibility(View.GONE);
    limitFilter = 0;
    presenter.loadOffers(limitFilter, proFilter, true);
  }

  private void hideSellControls() {
    // Only an exact "BUY" hides the balance views; SELL keeps them for the wallet loaded on
    // refresh.
    if (section.equals("BUY")) {
      findViewById(ViewIds.wallet_balance).setVisibility(View.GONE);
      findViewById(ViewIds.wallet_balance_label).setVisibility(View.GONE);
    }
  }

  private void readExtras(@Nullable Bundle savedInstanceState) {
    section = IntentExtras.getString(getIntent(), "EXTRA_OTC_SECTION");
    paymentSystem = (PaymentSystem) IntentExtras
        .getExtra(getIntent(), "EXTRA_OTC_PAYMENT_SYSTEM");
    crypto = IntentExtras.getString(getIntent(), "EXTRA_CRYPTO");
    // A saved bundle wins over the section default, so a user who turned pro off on SELL keeps it
    // off after recreation.
    if (savedInstanceState != null) {
      limitFilter = savedInstanceState.getLong("EXTRA_LIMIT_FILTER_VALUE", 0);
      proFilter = savedInstanceState.getBoolean("EXTRA_PRO_FILTER_VALUE", false);
    } else if (section.equals("SELL")) {
      proFilter = true;
    }
  }

  private void setupList() {
    RecyclerView recyclerView = findViewById(ViewIds.offers_list);
    loadingHelper = new UpdateCallback();
    adapter = new MessageAdapter();
    // Item clicks hand back the offer, which onOfferItemClick routes through the presenter's
    // access check.
    adapter.addDelegate(new OfferItem(this::onOfferItemClick));
    recyclerView.setAdapter(adapter);
    TextValues.setUpList(recyclerView);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // As with the detail screen, section, crypto and payment system must be set before
    // super.onCreate in case the base class builds the title or presenter there.
    readExtras(savedInstanceState);
    super.onCreate(savedInstanceState);
    setupToolbar();
    setupList();
    hideSellControls();
    setupViews();
  }

  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putLong("EXTRA_LIMIT_FILTER_VALUE", limitFilter);
    outState.putBoolean("EXTRA_PRO_FILTER_VALUE", proFilter);
  }

  private void onOfferSelected(OtcOffer expose) {
    openOfferDetail(expose);
  }

  private void onOfferItemClick(OtcOffer offer, int position) {
    OtcOffersActivity activity = this;
    // The detail screen opens only if the presenter runs the callback after checking access.
    presenter.checkAccess(() -> activity.onOfferSelected(offer));
  }

  @Override
  protected void onStart() {
    super.onStart();
    presenter.onViewStarted();
  }

  @Override
  protected void onStop() {
    super.onStop();
    presenter.onViewStopped(isFinishing());
  }

  @Override
  public void showOffers(@NonNull List<OtcOffer> offers) {
    countText.setText(getString(StringIds.offers_count_format,
        offers.size()));
    // The toolbar scrolls only when there are offers to scroll past.
    TextValues.setScrollEnabled(toolbarLayout, !offers.isEmpty());
    if (offers.isEmpty()) {
      emptyTitle.setVisibility(View.VISIBLE);
      emptyLayout.setVisibility(View.VISIBLE);
      resultsLabel.setVisibility(View.GONE);
      // An empty result replaces the list outright; a non-empty one is diffed in through
      // submitItems with the shared callback.
      adapter.setItems(Collections.emptyList());
    } else {
      emptyTitle.setVisibility(View.GONE);
      emptyLayout.setVisibility(View.GONE);
      resultsLabel.setVisibility(View.VISIBLE);
      adapter.submitItems(ListMapper.map(offers, OfferItem.OfferRow::new), loadingHelper);
      RecyclerView recyclerView = findViewById(ViewIds.offers_list);
      recyclerView.t1(0);
    }
  }

  @Override
  public void showRefreshing(boolean refreshing) {
    refreshLayout.setRefreshing(refreshing);
  }

  private void onRefresh() {
    presenter.loadOffers(limitFilter, proFilter, true);
    // Only SELL reloads the wallet, since only SELL shows a balance and passes a wallet to the
    // detail screen.
    if (section.equals("SELL")) {
      presenter.loadWallet(true);
    }
  }

  private void onCreateOfferClick(View view) {
    // The presenter is notified before canCreateOffer is checked. Users who still need trade info
    // see TradeInfoActivity first; otherwise the create screen opens directly.
    presenter.onCreateOfferRequested();
    if (presenter.canCreateOffer()) {
      if (ServiceLocator.getComponent(this, SessionModule.class).sessionManager().currentUser()
          .needsTradeInfo()) {
        TradeInfoActivity.start(this, crypto, paymentSystem);
      } else {
        OtcCreateOfferActivity.startCreating(this, paymentSystem, crypto);
      }
      return;
    }
    showMessage(StringIds.create_offer_unavailable);
  }

  private void onHelpClick(View view) {
    HelpMessageActivity
        .start(this, getString(StringIds.help_title), getString(StringIds.help_message));
  }

  private void onClearLimitClick(View view) {
    // Tapping the "no limit" text opens the dialog starting from zero, while tapping the chip
    // starts from the current limit.
    openLimitDialog(0);
  }

  private void onLimitClick(View view) {
    openLimitDialog(limitFilter);
  }

  private void onResetFilterClick(View view) {
    resetLimitFilter();
  }

  private void onProFilterChanged(CompoundButton view, boolean checked) {
    proFilter = checked;
    presenter.loadOffers(limitFilter, proFilter, true);
  }

  private void openOfferDetail(@NonNull OtcOffer offer) {
    Serializer.require(offer);
    if (offer.getUser().isCurrentUser()) {
      // A user's own offer never opens the detail screen; the presenter handles it by id.
      presenter.openOwnOffer(offer.getId());
    } else {
      presenter.selectOffer(offer);
      // Buyers, and sellers whose wallet has not loaded yet, open the detail screen without a
      // wallet, so it hides its balance.
      if (section.equals("SELL") && wallet != null) {
        OtcOfferDetailActivity.launch(this, section, offer, wallet);
      } else {
        OtcOfferDetailActivity.launch(this, section, offer, null);
      }
    }
  }

  @Override
  public void openChat(@NonNull Advertisement advertisement) {
    ChatNavigator.show(this, advertisement);
  }

  @Override
  public void openTradeDetail(@NonNull Advertisement advertisement) {
    TradeNavigator.show(this, advertisement);
  }

  private void openLimitDialog(long limitAmount) {
    LimitDialogNavigator
        .show(this, paymentSystem.getCurrency(), limitAmount);
  }

  @Override
  public void onLimitChanged(long amount) {
    limitFilter = amount;
    // A positive amount shows the chip, and zero or less clears the filter through
    // resetLimitFilter; either way the list reloads with the new value.
    if (amount > 0) {
      showLimitFilter(amount);
    } else {
      resetLimitFilter();
    }
    presenter.loadOffers(limitFilter, proFilter, true);
  }

  @Override
  public void onShareRequested(@NonNull VerificationStatus status) {
    ServiceLocator.getComponent(this, ShareComponent.class).sharer().share(this,
        Serializer.require(status));
  }

  @Override
  public void updateFilter(@NonNull BigDecimal amount,
                           @NonNull Advertisement advertisement) {
    presenter.updateFilter(Serializer.require(amount),
        Serializer.require(advertisement));
  }

  @Override
  public void onPriceRangeChanged(@NonNull BigDecimal amount,
                                  @NonNull Advertisement advertisement) {
    presenter.changePriceRange(Serializer.require(amount),
        Serializer.require(advertisement));
  }

  @Override
  public void onWalletLoaded(@NonNull BitcoinWallet wallet) {
    // The wallet is kept so later SELL detail launches can pass it along.
    this.wallet = wallet;
    balanceText.setText(getString(StringIds.balance_format,
        AmountFormatter.formatBalance(wallet.getBalance(), this.wallet.getCoin().getTicker())));
  }

  private void showLimitFilter(long amount) {
    noLimitText.setVisibility(View.GONE);
    limitLayout.setVisibility(View.VISIBLE);
    limitText.setText(getString(StringIds.limit_format, amount));
  }

  /**
   * All three extras are required, and readExtras reads them back under the same keys.
   */
  public static void launch(@NonNull Activity activity,
                            @NonNull String section,
                            @NonNull String crypto,
                            @NonNull PaymentSystem paymentSystem) {
    Intent intent = new Intent(activity, OtcOffersActivity.class);
    intent.putExtra("EXTRA_OTC_SECTION", Serializer.require(section));
    intent.putExtra("EXTRA_CRYPTO", Serializer.require(crypto));
    intent.putExtra("EXTRA_OTC_PAYMENT_SYSTEM", Serializer.require(paymentSystem));
    activity.startActivity(intent);
  }
}
