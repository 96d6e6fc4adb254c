/*
 * Card-adding screen. onInitViews reads the payment method and an optional deadline from the
 * Intent and builds NewCardPresenterImpl; bindViews, called from onCreate, reads the fields it
 * sets, so onInitViews must run first. Each onStart subscribes the presenter's new-card stream,
 * the card-number watcher and, when there is a deadline, the countdown. A save disables the form,
 * an error re-enables it through setFormBusy, and success shows a toast and closes with RESULT_OK.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.newcard.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.squareup.picasso.Picasso;

import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.presentation.trade.newcard.NewCardContract;
import io.totalcoin.feature.otc.impl.presentation.trade.newcard.presenter.NewCardPresenterImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.text.TextWatcherAdapter;
import io.totalcoin.lib.core.ui.util.BundleUtils;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.KeyboardUtils;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.Arrays;
import java.util.List;

public class NewCardActivity extends BaseScreenActivity implements NewCardContract.View {

    private static final String EXTRA_OTC_PAYMENT_SYSTEM = "EXTRA_OTC_PAYMENT_SYSTEM";
    private static final String EXTRA_CANCELLATION_TIME = "EXTRA_CANCELLATION_TIME";
    /**
     * Save-state keys: onSaveInstanceState stores both fields' text under them, and bindViews
     * restores it once its watchers are in place.
     */
    private static final String EXTRA_CARD_NUMBER = "EXTRA_CARD_NUMBER";
    private static final String EXTRA_CARD_HOLDER_NAME = "EXTRA_CARD_HOLDER_NAME";

    private Toolbar toolbar;
    private TextView titleTextView;
    private TextView timerTextView;
    private EditText cardNumberEditText;
    private EditText cardHolderEditText;
    private ImageButton cardNumberClearButton;
    private ImageButton cardHolderClearButton;
    private FlowButton saveButton;

    private OtcPaymentMethod paymentMethod;
    private NewCardContract.Presenter presenter;
    private List<View> formViews;
    private SchedulerProvider schedulers;
    /**
     * Holds -1 when the Intent has no deadline; any value of 0 or less keeps the timer layout
     * hidden and skips startTimer.
     */
    private long cancellationTime;

    /**
     * Passes no deadline, so the timer stays hidden and no countdown runs.
     */
    public static void start(Context context, OtcPaymentMethod paymentMethod) {
        Intent intent = new Intent(context, NewCardActivity.class);
        intent.putExtra(EXTRA_OTC_PAYMENT_SYSTEM, ObjectUtils.requireNonNull(paymentMethod));
        context.startActivity(intent);
    }

    /**
     * The presenter subtracts System.currentTimeMillis from cancellationTime, so it is an absolute
     * time in milliseconds; e.g. now plus 300 000 counts down from about 299 000 ms. A value of 0
     * or less acts like the other overload.
     */
    public static void start(Context context, OtcPaymentMethod paymentMethod, long cancellationTime) {
        Intent intent = new Intent(context, NewCardActivity.class);
        intent.putExtra(EXTRA_OTC_PAYMENT_SYSTEM, ObjectUtils.requireNonNull(paymentMethod));
        intent.putExtra(EXTRA_CANCELLATION_TIME, cancellationTime);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_otc_new_card);

        bindViews(savedInstanceState);
        setupToolbar();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // hideLoading subscribes the presenter to CoinApi.observeNewCards, whose emissions call
        // showSaveSuccess. onStop's setLoading clears that subscription, so it is made again on
        // every start.
        presenter.hideLoading();

        // RxBinding emits the field's current text on subscribe, so the buttons match restored
        // text at once. Trimming plus distinctUntilChanged skips edits that change only the outer
        // spaces: '1234' then '1234 ' both give '1234', so updateSaveState runs once.
        addDisposable(RxTextView.afterTextChangeEvents(cardNumberEditText)
                .map(TextViewAfterTextChangeEvent::editable)
                .filter(ObjectUtils::isNotNull)
                .map(editable -> {
                    return editable.toString().trim();
                })
                .distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(this::updateSaveState));

        // Runs again on every start because onStop's setLoading clears the previous countdown.
        if (cancellationTime > 0) {
            presenter.startTimer(cancellationTime);
        }
    }

    /**
     * Only the trimmed card number gates saving, and whitespace alone counts as empty; an empty
     * holder name leaves the button enabled.
     */
    private void updateSaveState(String text) throws Exception {
        cardNumberClearButton.setVisibility(text.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        saveButton.setEnabled(!text.isEmpty());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(EXTRA_CARD_NUMBER, ViewUtils.getTextOrEmpty(cardNumberEditText));
        outState.putString(EXTRA_CARD_HOLDER_NAME, ViewUtils.getTextOrEmpty(cardHolderEditText));
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only a finishing screen triggers otcApi.clearNewCards(). A screen that merely stops gets only the
        // presenter's cleanup.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void setFormBusy(boolean busy) {
        // Toggles every view in formViews, the save button included, so a second save cannot start
        // while one runs.
        ViewUtils.forEachView(formViews, view -> view.setEnabled(!busy));
    }

    @Override
    public void showSaveSuccess() {
        showToast(R.string.otc_common_new_card_add_success);

        // RESULT_OK reports the new card to the caller; finish makes the next onStop see
        // isFinishing() true, which releases the save and clears the presenter's new-card data.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showRemainingTime(long timeMillis) {
        // Gets the non-negative milliseconds left, once a second on the main thread, from the
        // presenter's countdown.
        String formattedTime = Formatters.formatMinutesSeconds(timeMillis);
        String timerText = getString(R.string.otc_requisites_timer_template, formattedTime);
        timerTextView.setText(timerText);
    }

    @Override
    protected void onInitViews() {
        paymentMethod = (OtcPaymentMethod) IntentUtils.getRequiredParcelableExtra(getIntent(), EXTRA_OTC_PAYMENT_SYSTEM);
        cancellationTime = getIntent().getLongExtra(EXTRA_CANCELLATION_TIME, -1);

        // One SchedulerProvider, taken from AppComponent.getStorage, serves both the presenter and
        // the card-number stream in onStart.
        schedulers = FeatureProvider.getFeature(this, AppComponent.class).getStorage();

        CoinApi otcApi = FeatureProvider.getFeature(this, CoinRepository.class).getCoinApi();
        presenter = new NewCardPresenterImpl(otcApi, schedulers);
        // Must come before any presenter call, since the presenter's callbacks go straight to this
        // Activity.
        presenter.attachView(this);
    }

    private void setupToolbar() {
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.setNavigationIcon(R.drawable.vector_toolbar_arrow_back);
        titleTextView.setText(R.string.otc_new_requisites);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void bindViews(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar_totalcoin);
        titleTextView = findViewById(R.id.toolbar_totalcoin_title);
        timerTextView = findViewById(R.id.timer_text_view);

        if (cancellationTime > 0) {
            findViewById(R.id.timer_layout).setVisibility(View.VISIBLE);
        }

        ImageView paymentMethodImageView = findViewById(R.id.otc_payment_method_image_view);
        Drawable placeholder = ContextCompat.getDrawable(this, R.drawable.ic_placeholder_coin_vector);

        // An empty icon string uses the placeholder at once; otherwise Picasso loads the icon,
        // scaled with fit, and falls back to the same placeholder if loading fails.
        if (paymentMethod.getIcon().isEmpty()) {
            paymentMethodImageView.setImageDrawable(placeholder);
        } else {
            Picasso.get()
                    .load(paymentMethod.getIcon())
                    .fit()
                    .error(placeholder)
                    .into(paymentMethodImageView);
        }

        TextView paymentSystemNameTextView = findViewById(R.id.otc_payment_method_name_text_view);
        paymentSystemNameTextView.setText(paymentMethod.getName());

        cardNumberEditText = findViewById(R.id.new_card_card_number_edit_text);
        cardHolderEditText = findViewById(R.id.new_card_card_holder_edit_text);
        cardNumberClearButton = findViewById(R.id.new_card_card_number_clear_button);
        cardHolderClearButton = findViewById(R.id.new_card_card_holder_clear_button);
        saveButton = findViewById(R.id.save_button);

        // setFormBusy toggles these views together.
        formViews = Arrays.asList(
                cardNumberEditText,
                cardHolderEditText,
                cardNumberClearButton,
                cardHolderClearButton,
                saveButton
        );

        saveButton.setOnClickListener(this::onSaveClick);

        cardNumberClearButton.setOnClickListener(this::onCardNumberClearClick);
        cardHolderClearButton.setOnClickListener(this::onCardHolderClearClick);

        // Plain watcher for the holder field: it only shows or hides its clear button and, unlike
        // the card number, never affects the save button.
        cardHolderEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                String text = ViewUtils.getTextOrEmpty(cardHolderEditText);
                cardHolderClearButton.setVisibility(text.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });

        // Runs after the holder watcher exists, so that field's clear button reacts to the
        // restored text at once; the card number's buttons catch up when onStart subscribes.
        if (savedInstanceState != null) {
            cardNumberEditText.setText(BundleUtils.getOptionalString(savedInstanceState, EXTRA_CARD_NUMBER));
            cardHolderEditText.setText(BundleUtils.getOptionalString(savedInstanceState, EXTRA_CARD_HOLDER_NAME));
        }
    }

    private void onSaveClick(View view) {
        // Values are sent as getTextOrEmpty returns them; the trimming in onStart only decides the
        // button state.
        presenter.saveCard(ViewUtils.getTextOrEmpty(cardNumberEditText),
                ViewUtils.getTextOrEmpty(cardHolderEditText),
                paymentMethod.getId());
    }

    private void onCardNumberClearClick(View view) {
        // Clearing fires the watchers, which hide this clear button and disable saving; focus and
        // the keyboard then move to the empty field.
        cardNumberEditText.setText("");
        cardNumberEditText.requestFocus();
        KeyboardUtils.showKeyboard(cardNumberEditText);
    }

    private void onCardHolderClearClick(View view) {
        cardHolderEditText.setText("");
        cardHolderEditText.requestFocus();
        KeyboardUtils.showKeyboard(cardHolderEditText);
    }
}
