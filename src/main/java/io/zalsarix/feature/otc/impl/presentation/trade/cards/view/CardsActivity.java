/*
 * Lists the user's payment cards, lets the user pick, delete or add one, and refreshes the list on
 * pull-to-refresh. It runs in one of two modes, chosen by which intent extra is present. With a
 * deal (from createIntent), it shows the deal header and a countdown and returns the chosen card
 * id as an OK result. With an offer (from start), it hides the deal-only rows and timer and
 * continues to InputAmountActivity with the card and optional wallet. initPresenter reads the
 * extras and asks the presenter to load the offer; the presenter then pushes cards, refresh state
 * and countdown ticks back through the CardsView callbacks.
 */
package io.zalsarix.feature.otc.impl.presentation.trade.cards.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import io.zalsarix.feature.otc.impl.presentation.chat.view.ChatActivity;
import io.zalsarix.feature.otc.impl.presentation.trade.inputamount.view.InputAmountActivity;
import io.zalsarix.feature.otc.impl.presentation.trade.newcard.view.NewCardActivity;

import java.util.Arrays;
import java.util.List;

import cards.CardsPresenter;
import cards.CardsView;

import cardsimpl.CardsPresenterImpl;

import cardactions.CardActionListener;

import viewutils.DrawableLoader;
import viewutils.ExtrasReader;
import viewutils.IconLoader;
import viewutils.TextStyle;
import viewutils.ViewUtils;

import formatting.AmountFormatter;
import formatting.ListMapper;

import otcmodels.OtcDeal;
import otcmodels.OtcOffer;
import otcmodels.RequisiteItem;

import design.ColorIds;
import design.DrawableIds;

import locator.ServiceLocator;

import schedulersapi.SchedulersProviderKey;

import schedulers.RxSchedulersProvider;

import extras.ExtraEncoder;

import avatars.AvatarLoader;

import wallets.BitcoinWallet;

import adapters.MessageAdapter;
import adapters.UpdateCallback;

import clicks.ClickListenerWrapper2;

import timeformat.TimeFormatter;

import otcres.LayoutIds;
import otcres.MenuIds;
import otcres.StringIds;
import otcres.StyleIds;
import otcres.ViewIds;

import otcbase.BaseChatActivity;

public class CardsActivity extends BaseChatActivity implements CardsView {

    /**
     * Holds -1 when the intent carries no cancellation time. It is used for the countdown and is
     * passed on to NewCardActivity in deal mode.
     */
    private long cancellationTime;
    private String section;
    private CardsPresenter presenter;
    @Nullable
    private OtcOffer offer;
    @Nullable
    private OtcDeal deal;
    /**
     * The timer label and timer text, which are shown only in deal mode and hidden in offer mode.
     */
    private List<View> contentViews;
    private TextView timerText;
    /**
     * The empty-state title and hint, made visible by showCards only when the card list is empty.
     */
    private List<View> emptyViews;
    private TextView emptyText;
    private SwipeRefreshLayout swipeRefresh;
    private MessageAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Created once in bindViews and passed to every adapter.submit call in showCards.
     */
    private UpdateCallback listState;
    @Nullable
    private BitcoinWallet wallet;

    /**
     * Needs adapter to be set already (setupAdapter runs first), and needs offer or deal to be
     * read already by initPresenter.
     */
    private void bindViews() {
        swipeRefresh = findViewById(ViewIds.swipeRefresh);
        recyclerView = findViewById(ViewIds.cardsList);
        timerText = findViewById(ViewIds.timer);

        // Built before the header is bound, because both header methods iterate this list to show
        // or hide the timer views.
        contentViews = Arrays.asList(
            findViewById(ViewIds.timerLabel),
            // Timer
            timerText);

        emptyViews = Arrays.asList(
            findViewById(ViewIds.emptyTitle),
            findViewById(ViewIds.emptyHint)
        );

        // When both extras are present, the deal header wins here.
        if (deal != null) {
            bindDealHeader(deal);
        } else if (offer != null) {
            bindOfferHeader(offer);
        }

        listState = new UpdateCallback();
        recyclerView.setAdapter(adapter);
        ViewUtils.addDividers(recyclerView);

        swipeRefresh.setOnRefreshListener(this::onRefresh);
        findViewById(ViewIds.addCardButton).setOnClickListener(new ClickListenerWrapper2(this::onAddCardClicked));

        emptyText = findViewById(ViewIds.emptyText);

        DrawableLoader.applyTextStyle((TextView) findViewById(ViewIds.addCardText), StyleIds.addCardStyle, ColorIds.accent);

    }

    /**
     * Creates the adapter whose item factory turns each card row into click and menu callbacks
     * that end up in this activity.
     */
    private void setupAdapter() {
        adapter = new MessageAdapter();
        adapter.setItemFactory(new CardItemsFactory(new CardActionListener() {
            @Override
            public void onCardSelected(@NonNull RequisiteItem cardItem) {
                // In offer mode, selection continues the flow forward; otherwise the choice is
                // returned to the calling activity.
                if (offer != null) {
                    InputAmountActivity.startWithCardAndWallet(CardsActivity.this, section, offer, cardItem, wallet);
                } else {
                    // AcceptActivity.onCardResult reads this same "EXTRA_CARD_ID" key.
                    Intent intent = new Intent().putExtra("EXTRA_CARD_ID", cardItem.getId());
                    setResult(RESULT_OK, intent);
                }
                // Finishing in both branches is what delivers the result to the launcher in deal
                // mode and removes this screen from the back stack in offer mode.
                finish();
            }

            @Override
            public void onCardMenuRequested(@NonNull View anchor, @NonNull RequisiteItem cardItem) {
                // Show card menu
                showCardMenu(anchor, cardItem);
            }
        }));
    }

    /**
     * Fills the header from the deal and its nested offer, sets the empty-list message, and shows
     * the timer views, since deal mode has a countdown.
     */
    private void bindDealHeader(@NonNull OtcDeal deal) {

        TextView dealAmountText = findViewById(ViewIds.dealAmount);

        dealAmountText.setText(AmountFormatter.formatCoinAmount(deal.getCoinAmount(), deal.getCoinCode()));

        TextView dealTotalText = findViewById(ViewIds.dealTotal);
        dealTotalText.setText(AmountFormatter.formatFiatAmount(deal.getFiatAmount(), deal.getFiatCode()));

        ImageView avatarIconView = findViewById(ViewIds.avatar);
        AvatarLoader.load(avatarIconView, deal.getOffer().getAvatarUrl());

        ImageView coinIconView = findViewById(ViewIds.coinIcon);
        TextStyle.CurrencyIcon currencyIcon = new
            TextStyle.CurrencyIcon(deal.getCoinCode());
        IconLoader.load(coinIconView, currencyIcon);

        TextView offerNameText = findViewById(ViewIds.offerName);
        offerNameText.setText(getString(StringIds.offerNameFormat, deal.getOffer().getName()));

        // Indicate that there is no cards
        ((TextView) findViewById(ViewIds.emptyText))
            .setText(getString(StringIds.noCardsFormat, deal.getOffer().getName()));

        ViewUtils.forEach(contentViews, CardsActivity::show);
    }

    /**
     * Offer mode has no coin amount, total or countdown, so those rows and the timer views are
     * hidden and only the avatar, name and empty-list text are set.
     */
    private void bindOfferHeader(@NonNull OtcOffer offer) {
        ImageView avatarIconView = findViewById(ViewIds.avatar);
        Drawable placeholder = DrawableLoader.getDrawable(this, DrawableIds.avatarPlaceholder);
        // An empty avatar URL shows the placeholder directly without a Picasso request. Otherwise,
        // the same placeholder is shown while loading and if the load fails.
        if (offer.getDetails().getAvatarUrl().isEmpty()) {
            avatarIconView.setImageDrawable(placeholder);
        } else {
            Picasso.get()
                .load(offer.getDetails().getAvatarUrl())
                .noFade()
                .placeholder(placeholder)
                .error(placeholder)
                .into(avatarIconView);
        }

        ((TextView) findViewById(ViewIds.offerName))
            .setText(getString(StringIds.offerNameFormat, offer.getDetails().getName()));

        // Indicate that there is no cards
        ((TextView) findViewById(ViewIds.emptyText))
            .setText(getString(StringIds.noCardsFormat, offer.getDetails().getName()));

        findViewById(ViewIds.dealAmountRow).setVisibility(View.GONE);
        findViewById(ViewIds.dealTotalRow).setVisibility(View.GONE);

        ViewUtils.forEach(contentViews, CardsActivity::hide);
    }

    private void onRefresh() {
        presenter.reloadCards(true);
    }

    private void onAddCardClicked(View view) {
        openNewCard();
    }

    private static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    private static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Visible when the list has no items, and GONE otherwise; for example, zero cards show the
     * empty hint, and one card hides it.
     */
    private static void setVisibleIfEmpty(List<?> list, View view) {
        view.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
    /**
     * Returns true only for the delete action, which tells the popup that the click was handled;
     * any other item is left unhandled.
     */
    private boolean onCardMenuItemSelected(RequisiteItem cardItem, MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.actionDelete) {
            presenter.deleteCard(cardItem.getId());
            return true;
        }
        return false;
    }

    /**
     * Builds the deal-mode intent, meant for launching through an activity-result launcher so the
     * chosen card id can come back. It carries no "EXTRA_OFFER", which keeps onCardSelected on the
     * set-result branch.
     */
    public static Intent createIntent(@NonNull Activity launcherActivity,
                                      @NonNull String section,
                                      @NonNull OtcDeal deal,
                                      long cancellationTime) {
        Intent intent = new Intent(launcherActivity, CardsActivity.class);
        intent.putExtra("EXTRA_OTC_SECTION", ExtraEncoder.wrap(section));
        intent.putExtra("EXTRA_OTC_DEAL", ExtraEncoder.wrap(deal));
        intent.putExtra("EXTRA_CANCELLATION_TIME", cancellationTime);
        return intent;
    }

    /**
     * Deal mode passes the deal's offer and the cancellation time so the new-card screen can keep
     * the deadline. Offer mode passes only the offer details, and nothing opens if neither extra
     * was supplied.
     */
    private void openNewCard() {
        // Open the activity to enter a new card
        if (deal != null) {
            NewCardActivity.startWithCancellationTime(this, deal.getOffer(), cancellationTime);
        } else if (offer != null) {
            NewCardActivity.start(this, offer.getDetails());
        }
    }

    private void showCardMenu(@NonNull View anchor, @NonNull RequisiteItem item) {
        PopupMenu popup = new PopupMenu(this, anchor);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(MenuIds.cardMenu, popup.getMenu());

        popup.setOnMenuItemClickListener(menuItem -> onCardMenuItemSelected(item, menuItem));

        popup.show();
    }

    /**
     * Starts offer mode. The wallet may be null and is passed on unchanged to InputAmountActivity
     * when a card is chosen.
     */
    public static void start(@NonNull Activity activity, @NonNull String section,
                             @NonNull OtcOffer offer, @Nullable BitcoinWallet wallet) {
        Intent intent = new Intent(activity, CardsActivity.class);
        intent.putExtra("EXTRA_OTC_SECTION", ExtraEncoder.wrap(section));
        intent.putExtra("EXTRA_OFFER", ExtraEncoder.wrap(offer));
        intent.putExtra("EXTRA_WALLET", wallet);
        activity.startActivity(intent);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // Extras are read here rather than in onCreate, so bindViews, which runs later, already
        // sees offer and deal.
        section = ExtrasReader.readString(getIntent(), "EXTRA_OTC_SECTION");
        offer = getIntent().getParcelableExtra("EXTRA_OFFER");
        deal = getIntent().getParcelableExtra("EXTRA_OTC_DEAL");
        cancellationTime = getIntent().getLongExtra("EXTRA_CANCELLATION_TIME", -1L);
        wallet = getIntent().getParcelableExtra("EXTRA_WALLET");
        SchedulersProviderKey key = ServiceLocator.getService(this, SchedulersProviderKey.class);
        RxSchedulersProvider schedulersProvider = key.get();
        presenter = new CardsPresenterImpl(getOtcRepository(), schedulersProvider);
        presenter.attachView(this);
        // When both extras are present, the offer's id is loaded, which is the opposite precedence
        // to bindViews.
        if (offer != null) {
            presenter.loadOffer(offer.getDetails().getId());
        } else if (deal != null) {
            presenter.loadOffer(deal.getOffer().getId());
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activityCards;
    }

    @Override
    protected String getSectionTitle() {
        // Only "BUY" and "SELL" are accepted; any other section throws as soon as the title is
        // requested.
        switch (section) {
            case "BUY":
                return getString(StringIds.buyTitle);
            case "SELL":
                return getString(StringIds.sellTitle);
            default:
                throw new IllegalArgumentException("OtcSection not defined");
        }
    }

    @Override
    protected void openChat() {
        // Chat exists only for a deal; in offer mode this does nothing.
        if (deal != null) {
            ChatActivity.start(this, deal.getId());
        }
    }

    @Override
    public void onCountdownTick(long millis) {
        String time = TimeFormatter.format(millis);
        timerText.setText(getString(StringIds.cardsTimerFormat, time));
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        swipeRefresh.setRefreshing(refreshing);
    }

    @Override
    public void showCards(@NonNull List<RequisiteItem> requisiteItems) {
        // The empty text and the list are always opposite: an empty list shows the message and
        // hides the RecyclerView, and any card reverses both.
        emptyText.setVisibility(requisiteItems.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(requisiteItems.isEmpty() ? View.GONE : View.VISIBLE);
        ViewUtils.forEach(emptyViews, view -> setVisibleIfEmpty(requisiteItems, view));

        // Each card is wrapped as a CardItem so the factory set up in setupAdapter can render it
        // and route its clicks.
        List items = ListMapper.map(requisiteItems, CardItemsFactory.CardItem::new);
        adapter.submit(items, listState);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();
        // setupAdapter must come before bindViews, because bindViews attaches adapter to the
        // RecyclerView and a null adapter would leave the list unbound.
        setupAdapter();
        bindViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onViewStart();
        // The countdown is started only in deal mode, where the timer views are visible. In offer
        // mode, cancellationTime is still -1 and no countdown runs.
        if (offer == null) {
            presenter.startCountdown(cancellationTime);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onViewStop(isFinishing());
    }
}
