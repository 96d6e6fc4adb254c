/*
 * Shows the user's saved cards (requisites) for one payment method, so one can be picked for an
 * OTC trade. Either startForDeal or startForOffer opens it. onInitViews reads the extras and
 * builds the presenter, setupAdapter and setupViews bind the UI, and the presenter then pushes
 * cards and timer ticks back through showCards, showTimer and setLoading. In the deal flow a
 * tapped card's id is returned as the activity result and a countdown is shown. In the offer flow
 * a tap opens the amount-input screen with that card and no timer is shown. Either way, the screen
 * finishes after a pick.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.cards.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.presentation.BaseOtcActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.cards.CardsContract;
import io.totalcoin.feature.otc.impl.presentation.trade.cards.presenter.CardsPresenterImpl;
import io.totalcoin.feature.otc.impl.presentation.trade.inputamount.view.InputAmountActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.newcard.view.NewCardActivity;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Card;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcOffer;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.adapter.RenderableItemDiffCallback;
import io.totalcoin.lib.core.ui.adapter.RendererAdapter;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.Arrays;
import java.util.List;

public class CardsActivity extends BaseOtcActivity implements CardsContract.CardsView {

    /**
     * Intent extra keys, shared only between the start helpers and onInitViews.
     */
    private static final String EXTRA_OFFER = "EXTRA_OFFER";
    private static final String EXTRA_CANCELLATION_TIME = "EXTRA_CANCELLATION_TIME";
    private static final String EXTRA_OTC_DEAL = "EXTRA_OTC_DEAL";
    private static final String EXTRA_OTC_SECTION = "EXTRA_OTC_SECTION";
    private static final String EXTRA_WALLET = "EXTRA_WALLET";

    /**
     * The result data carries the selected card id in the "EXTRA_CARD_ID" extra.
     */
    private static final int INTENT_REQUEST_PICK_CARD = 1;

    private CardsContract.CardsPresenter presenter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView cardsRecyclerView;
    private RendererAdapter cardsAdapter;
    private RenderableItemDiffCallback cardsState;
    private String section;
    private TextView timerTextView;
    private TextView emptyRequisitesTextView;
    private OtcOffer offer;
    private OtcDeal deal;
    private long cancellationTime;
    private Wallet wallet;
    private List<View> timerViews;
    private List<View> bankViews;

    /**
     * @param activity       activity.
     * @param otcType        BUY or SELL.
     * @param deal           deal (not null).
     * @param cancellationTime timeout time.
     */
    public static void startForDeal(
            Activity activity,
            String otcType,
            OtcDeal deal,
            long cancellationTime) {

        // Deal flow: the caller must handle the card-pick result, so this starts the screen for a
        // result.
        Intent intent = new Intent(activity, CardsActivity.class);
        intent.putExtra(EXTRA_OTC_SECTION, ObjectUtils.requireNonNull(otcType));
        intent.putExtra(EXTRA_OTC_DEAL, ObjectUtils.requireNonNull(deal));
        // The cancellation time is stored as given and later passed to presenter.startTimer and
        // NewCardActivity.
        intent.putExtra(EXTRA_CANCELLATION_TIME, cancellationTime);

        activity.startActivityForResult(intent, INTENT_REQUEST_PICK_CARD);
    }


    /**
     * @param activity       activity.
     * @param otcType        BUY or SELL.
     * @param offer          offer (not null).
     */
    public static void startForOffer(
            Activity activity,
            String otcType,
            OtcOffer offer,
            Wallet wallet) {

        // Offer flow: started without a result, because a pick goes on to InputAmountActivity. The
        // wallet is not null-checked and is passed through to that screen.
        Intent intent = new Intent(activity, CardsActivity.class);
        intent.putExtra(EXTRA_OTC_SECTION, ObjectUtils.requireNonNull(otcType));
        intent.putExtra(EXTRA_OFFER, ObjectUtils.requireNonNull(offer));
        intent.putExtra(EXTRA_WALLET, wallet);

        activity.startActivity(intent);
    }


    @Override
    protected String getTitleText() {
        // section must be exactly "BUY" or "SELL"; any other value, including a case variant,
        // throws.
        switch (section) {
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
        return R.layout.activity_otc_cards;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupBackButton();

        // setupAdapter must run before setupViews, which installs cardsAdapter on the RecyclerView
        // and would otherwise install null. setupViews also reads deal and offer, so onInitViews
        // must already have read the extras.
        setupAdapter();

        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each start clears the refresh spinner, and in the deal flow (no offer) restarts the
        // countdown from the stored cancellation time.
        presenter.hideLoading();

        if (offer == null) {
            presenter.startTimer(cancellationTime);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passes whether the activity is finishing on to the presenter's loading state.
        presenter.setLoading(isFinishing());
    }


    @Override
    public void setLoading(boolean show) {
        swipeRefreshLayout.setRefreshing(show);
    }


    @Override
    public void showCards(List<Card> cards) {
        // The empty message and the list are shown exclusively. With 0 cards the message is
        // visible and the list is gone. With 3 cards the list is visible and the message is gone.
        emptyRequisitesTextView.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
        cardsRecyclerView.setVisibility(!cards.isEmpty() ? View.VISIBLE : View.GONE);

        // The bank header views appear only while the list is empty.
        ViewUtils.forEachView(bankViews, view -> CardsActivity.updateEmptyVisibility(cards, view));

        // Each card is wrapped in a CardItem so the generic adapter can render and diff it against
        // the previous list held in cardsState.
        List<RenderableItem> items = CollectionUtils.mapList(
                cards,
                (Card card) -> new CardsAdapter.CardItem(card)
        );
        cardsAdapter.setItemsWithDiff(items, cardsState);
    }


    private static void updateEmptyVisibility(List<Card> cards, View view) {
        view.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTimer(long seconds) {
        // The raw second count is formatted as minutes and seconds, then placed into the timer
        // string template.
        String text = Formatters.formatMinutesSeconds(seconds);
        text = getString(R.string.otc_requisites_timer_template, text);
        timerTextView.setText(text);
    }


    @Override
    protected void onInitViews() {
        super.onInitViews();

        // A missing section fails here. The other extras are optional: offer, deal and wallet may
        // be null, and a missing cancellation time becomes -1.
        section = IntentUtils.getRequiredStringExtra(getIntent(), EXTRA_OTC_SECTION);
        offer = getIntent().getParcelableExtra(EXTRA_OFFER);
        deal = getIntent().getParcelableExtra(EXTRA_OTC_DEAL);
        cancellationTime = getIntent().getLongExtra(EXTRA_CANCELLATION_TIME, -1);
        wallet = getIntent().getParcelableExtra(EXTRA_WALLET);


        SchedulerProvider schedulerProvider = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
        CoinRepository coinRepository = FeatureProvider.getFeature(this, CoinRepository.class);

        // The presenter gets the coin socket and API from CoinRepository plus the schedulers, and
        // is attached before any card type is set.
        presenter = new CardsPresenterImpl(
                coinRepository.getCoinSocket(),
                coinRepository.getCoinApi(),
                schedulerProvider);

        presenter.attachView(this);

        // The offer's payment method wins over the deal's payment system. If neither is present,
        // no card type is set.
        if (offer != null) {
            presenter.setCardType(offer.getPaymentMethod().getId());
        } else if (deal != null) {
            presenter.setCardType(deal.getPaymentSystem().getId());
        }
    }


    private void setupAdapter() {
        cardsAdapter = new RendererAdapter();
        ItemRenderer cardItemRenderer = new CardsAdapter(
                this,
                new CardActionListener() {
                    @Override
                    public void onCardClick(Card card) {
                        // Offer flow: hand the chosen card to the amount screen. Deal flow: return
                        // the card id to the caller under "EXTRA_CARD_ID".
                        if (offer != null) {
                            InputAmountActivity.startWithCard(
                                    CardsActivity.this,
                                    section,
                                    offer,
                                    card,
                                    wallet);
                        } else {
                            Intent intent = new Intent().putExtra("EXTRA_CARD_ID", card.getId());
                            setResult(RESULT_OK, intent);
                        }

                        // Both branches close this screen, so a pick never leaves it on the back
                        // stack.
                        finish();
                    }

                    @Override
                    public void onCardMenuRequested(View src, Card card) {
                        showPopupMenu(src, card);
                    }
                },
                CardsAdapter.CardItem.layoutRes
        );
        // Rows are tied to this renderer through CardItem.layoutRes, which CardItem also returns
        // as its view type.
        cardsAdapter.registerRenderer(cardItemRenderer);
    }

    private void setupViews() {
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        cardsRecyclerView = findViewById(R.id.cards_recycler_view);
        timerTextView = findViewById(R.id.timer_text_view);

        // Views grouped so bindDeal and bindOffer can toggle each group together.
        timerViews = Arrays.asList(findViewById(R.id.timer_divider_view), timerTextView);
        bankViews = Arrays.asList(findViewById(R.id.bank_divider_view), findViewById(R.id.bank_layout));

        // The deal is checked first here, so if both extras were present the deal's header is
        // shown.
        if (deal != null) {
            bindDeal(deal);
        } else if (offer != null) {
            bindOffer(offer);
        }

        // Holds the diff state that showCards passes on each list update.
        cardsState = new RenderableItemDiffCallback();

        cardsRecyclerView.setAdapter(cardsAdapter);
        // Item animations are turned off for this list.
        ViewUtils.disableItemAnimations(cardsRecyclerView);

        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        findViewById(R.id.add_requisites_layout).setOnClickListener(this::onAddRequisitesClick);

        emptyRequisitesTextView = findViewById(R.id.empty_requisites_list_text_view);

        TextView addRequisitesTextView = findViewById(R.id.add_requisites_text_view);
        // The add-requisites label gets a leading icon tinted with a transparent color.
        ViewHelper.setDrawableLeft(addRequisitesTextView, R.drawable.ic_add_requisites_vector, R.color.transparent);
    }

    private void onRefresh() {
        // Pull-to-refresh reloads with check true.
        presenter.updateCardState(true);
    }

    private void onAddRequisitesClick(View view) {
        // Opens the new-card screen for whichever payment method this screen was started with.
        openNewCard();
    }

    private void bindDeal(OtcDeal deal) {
        ImageView paymentImageView = findViewById(R.id.payment_method_image_view);
        // The coin placeholder is used when there is no icon URL, while Picasso loads, and if the
        // load fails.
        Drawable placeholderDrawable = ViewHelper.getDrawableOrThrow(this, R.drawable.ic_placeholder_coin_vector);

        TextView coinsTextView = findViewById(R.id.deal_btc_sum_text_view);
        // The header shows the deal's crypto and fiat amounts, each formatted with its own
        // currency.
        coinsTextView.setText(NumberFormatter.formatCoin(deal.getCoins(), deal.getCryptoCurrency()));

        TextView dealTextView = findViewById(R.id.deal_fiat_sum_text_view);
        dealTextView.setText(NumberFormatter.formatFiat(deal.getAmount(), deal.getCurrency()));

        String imageUrl = deal.getPaymentSystem().getIcon();
        // An empty URL shows the placeholder without asking Picasso to load anything. getIcon
        // must not return null here.
        if (imageUrl.isEmpty()) {
            paymentImageView.setImageDrawable(placeholderDrawable);
        } else {
            Picasso.get()
                    .load(imageUrl)
                    .fit()
                    .placeholder(placeholderDrawable)
                    .error(placeholderDrawable)
                    .into(paymentImageView);
        }

        TextView paymentTextView = findViewById(R.id.payment_method_text_view);
        String paymentName = getString(R.string.otc_payment_system_template, deal.getPaymentSystem().getName());
        paymentTextView.setText(paymentName);

        TextView emptyTextView = findViewById(R.id.empty_requisites_list_text_view);
        // The empty-list message names the payment system so the user knows which kind of card to
        // add.
        emptyTextView.setText(getString(R.string.otc_no_requisites_template, deal.getPaymentSystem().getName()));

        // Only the deal flow has a deadline, so the timer divider and text become visible.
        ViewUtils.forEachView(timerViews, CardsActivity::showView);
    }


    private static void showView(View v) {
        v.setVisibility(View.VISIBLE);
    }

    private void bindOffer(OtcOffer offer) {
        ImageView paymentImageView = findViewById(R.id.payment_method_image_view);
        // Same icon, name and empty-message binding as bindDeal, but taken from the offer's
        // payment method.
        Drawable placeholderDrawable = ViewHelper.getDrawableOrThrow(this, R.drawable.ic_placeholder_coin_vector);

        // getIcon must not return null here; an empty string is what selects the placeholder.
        String imageUrl = offer.getPaymentMethod().getIcon();
        if (imageUrl.isEmpty()) {
            paymentImageView.setImageDrawable(placeholderDrawable);
        } else {
            Picasso.get()
                    .load(imageUrl)
                    .fit()
                    .placeholder(placeholderDrawable)
                    .error(placeholderDrawable)
                    .into(paymentImageView);
        }

        TextView paymentTextView = findViewById(R.id.payment_method_text_view);
        String paymentName = getString(R.string.otc_payment_system_template, offer.getPaymentMethod().getName());
        paymentTextView.setText(paymentName);

        TextView emptyTextView = findViewById(R.id.empty_requisites_list_text_view);
        emptyTextView.setText(getString(R.string.otc_no_requisites_template, offer.getPaymentMethod().getName()));

        // Offers have no fixed amounts yet, so the deal-sum section is hidden.
        findViewById(R.id.deal_sum_divider_view).setVisibility(View.GONE);
        findViewById(R.id.deal_sum_layout).setVisibility(View.GONE);

        // No countdown in the offer flow.
        ViewUtils.forEachView(timerViews, CardsActivity::hideView);
    }


    private static void hideView(View v) {
        v.setVisibility(View.GONE);
    }

    private void openNewCard() {
        // The deal flow passes the cancellation time along. The offer flow passes only the payment
        // method. With neither, nothing opens.
        if (deal != null) {
            NewCardActivity.start(this, deal.getPaymentSystem(), cancellationTime);
        } else if (offer != null) {
            NewCardActivity.start(this, offer.getPaymentMethod());
        }
    }

    private void showPopupMenu(View src, Card card) {
        PopupMenu popup = new PopupMenu(this, src);
        popup.getMenuInflater().inflate(R.menu.popup_cards, popup.getMenu());
        // The card is captured in the lambda, so the menu acts on the row that was long-pressed.
        popup.setOnMenuItemClickListener(item -> onPopupItemSelected(card, item));
        popup.show();
    }

    private boolean onPopupItemSelected(Card card, MenuItem item) {
        boolean result = false;
        // Only the remove item is handled: it sends the card's id to presenter.selectCard and
        // returns true to consume the click. Any other item returns false.
        if (item.getItemId() == R.id.action_remove) {
            presenter.selectCard(card.getId());
            result = true;
        }
        return result;
    }
}
