/*
 * Shows the terms of one OTC offer and sends the user on once they agree. start packs the section,
 * offer and wallet into the intent, and onConfirmed copies them back into fields before
 * super.onCreate. bindViews then wires the views and fills in the terms text. The learn-more link
 * opens a terms page in a Custom Tab. The agree button runs setupViews, which starts the card
 * screen for "SELL" or the amount screen for any other section, then finishes this activity so
 * back does not return here.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.terms.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.presentation.BaseOtcActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.cards.view.CardsActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.inputamount.view.InputAmountActivity;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcOffer;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class OtcOfferTermsActivity extends BaseOtcActivity {

    private static final String EXTRA_OTC_SECTION = "EXTRA_OTC_SECTION";
    private static final String EXTRA_OFFER = "EXTRA_OFFER";
    private static final String EXTRA_WALLET = "EXTRA_WALLET";

    private String section;

    private OtcOffer offer;

    private CustomTabsIntent tabsIntent;

    private Wallet wallet;

    private FlowButton agreeButton;
    private ProgressBar progressBar;

    public static void start(BaseOtcActivity activity, String otcSection, OtcOffer offer, Wallet wallet) {
        Intent intent = new Intent(activity, OtcOfferTermsActivity.class);
        intent.putExtra(EXTRA_OTC_SECTION, ObjectUtils.requireNonNull(otcSection));
        intent.putExtra(EXTRA_OFFER, ObjectUtils.requireNonNull(offer));
        // The wallet goes into the intent without the checks applied to section and offer, and it
        // is only passed on along the "SELL" path.
        intent.putExtra(EXTRA_WALLET, wallet);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fields are filled first because getTitleText and bindViews both read them, so
        // section is set before any title lookup.
        onConfirmed();
        super.onCreate(savedInstanceState);
        setupBackButton();
        bindViews();
    }

    @Override
    protected String getTitleText() {
        // Only "BUY" and "SELL" map to a title. Any other value reaches the exception, and a null
        // section fails in the switch itself.
        switch (section) {
            case "BUY":
                return getString(R.string.otc_section_buy);
            case "SELL":
                return getString(R.string.otc_section_sell);
        }
        throw new IllegalArgumentException("OtcSection not defined");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_otc_offer_terms;
    }

    private void onConfirmed() {
        section = getIntent().getStringExtra(EXTRA_OTC_SECTION);
        offer = getIntent().getParcelableExtra(EXTRA_OFFER);
        wallet = getIntent().getParcelableExtra(EXTRA_WALLET);
    }

    private void setupViews() {
        // Swapping the button for the progress bar keeps it from being pressed again while the
        // next screen starts.
        agreeButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // "SELL" goes to the card screen along with the wallet. Any other section, such as "BUY",
        // goes straight to amount input without it.
        if (section.equals("SELL")) {
            CardsActivity.startForOffer(
                    this,
                    section,
                    offer,
                    wallet
            );
        } else {
            InputAmountActivity.start(this, section, offer);
        }

        finish();
    }

    private void onLearnMoreClick(View view) {
        openTerms();
    }

    private void onNavigationClick(View view) {
        setupViews();
    }

    private void openTerms() {
        // The Custom Tabs intent is built on first use and reused on later clicks. Both toolbars
        // take the window background color, and the page title is shown.
        if (tabsIntent == null) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(this, R.color.window_background));
            builder.setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.window_background));
            builder.setShowTitle(true);
            tabsIntent = builder.build();
        }
        tabsIntent.launchUrl(this, Uri.parse(getString(R.string.otc_totalcoin_terms_ref)));
    }

    private void bindViews() {
        findViewById(R.id.otc_learn_more_text_view).setOnClickListener(this::onLearnMoreClick);
        agreeButton = findViewById(R.id.agree_button);
        agreeButton.setOnClickListener(this::onNavigationClick);
        progressBar = findViewById(R.id.progress_bar);
        TextView offerTermsTextView = findViewById(R.id.offer_terms_text_view);
        // An empty terms string is replaced by a placeholder message instead of leaving the view
        // blank.
        offerTermsTextView.setText(offer.getTerms().isEmpty() ? getString(R.string.otc_offer_terms_empty) : offer.getTerms());
    }
}
