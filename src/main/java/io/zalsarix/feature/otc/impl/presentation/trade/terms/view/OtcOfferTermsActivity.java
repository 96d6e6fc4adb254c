/*
 * Shows an offer's description and a link to the terms page, then sends the user on to the next
 * step of an OTC buy or sell. The section, offer and optional wallet come from the launch intent,
 * and the section also picks the toolbar title and the next screen. On continue, SELL goes to the
 * cards screen with the wallet, any other section goes to amount input, and this screen finishes.
 */
package io.zalsarix.feature.otc.impl.presentation.trade.terms.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import io.zalsarix.feature.otc.impl.presentation.trade.cards.view.CardsActivity;
import io.zalsarix.feature.otc.impl.presentation.trade.inputamount.view.InputAmountActivity;

import clicks.ClickListenerWrapper2;
import browser.CustomTabs;
import otcresources.LayoutIds;
import otcresources.StringIds;
import otcresources.ViewIds;
import otcmodel.OtcOffer;
import otcbase.BaseChatActivity;
import uikitresources.ColorIds;
import utils.JsonSerializer;
import wallets.BitcoinWallet;

public class OtcOfferTermsActivity extends BaseChatActivity {

    /**
     * Expected to be BUY or SELL; getToolbarTitle throws IllegalArgumentException for anything
     * else.
     */
    private String section;
    private OtcOffer offer;
    /**
     * May be null; it is only passed on when the section is SELL.
     */
    private BitcoinWallet wallet;

    private ProgressBar progressBar;

    private Button nextButton;

    private CustomTabs customTabsIntent;

    private void readIntentExtras() {
        section = getIntent().getStringExtra("EXTRA_OTC_SECTION");
        offer = getIntent().getParcelableExtra("EXTRA_OFFER");
        wallet = getIntent().getParcelableExtra("EXTRA_WALLET");
    }

    private void bindViews() {
        findViewById(ViewIds.termsLink).setOnClickListener(new ClickListenerWrapper2(this::onTermsClicked));

        nextButton = findViewById(ViewIds.continueButton);
        nextButton.setOnClickListener(new ClickListenerWrapper2(this::onContinueClicked));

        progressBar = findViewById(ViewIds.termsProgressBar);

        TextView description = findViewById(ViewIds.offerDescription);
        // An empty description shows the noOfferTerms text instead.
        description.setText(offer.getDescription().isEmpty()
                ? getString(StringIds.noOfferTerms)
                : offer.getDescription());
    }

    private void onTermsClicked(View view) {
        openTermsLink();
    }

    private void onContinueClicked(View view) {
        proceed();
    }

    /**
     * Hides the button and shows the progress bar before launching, so the button can't be tapped
     * again while the next screen opens and this one finishes.
     */
    private void proceed() {
        nextButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        if (section.equals("SELL")) {
            CardsActivity.start(this, section, offer, wallet);
        } else {
            InputAmountActivity.start(this, section, offer);
        }

        finish();
    }

    /**
     * Builds the custom tab on first use and reuses it afterwards; the URL comes from the termsUrl
     * string resource.
     */
    private void openTermsLink() {
        if (customTabsIntent == null) {
            CustomTabs.CustomTabsBuilder builder = new CustomTabs.CustomTabsBuilder();
            int color = ColorIds.toolbarColor;
            builder.setToolbarColor(ContextCompat.getColor(this, color));
            builder.setSecondaryToolbarColor(ContextCompat.getColor(this, color));
            builder.setShowTitle(true);
            customTabsIntent = builder.build();
        }
        customTabsIntent.launchUrl(this, Uri.parse(getString(StringIds.termsUrl)));
    }

    /**
     * The wallet is nullable and is put into the intent as it is, while the section and offer are
     * serialised to JSON first.
     */
    public static void start(@NonNull BaseChatActivity context, @NonNull String section, @NonNull OtcOffer offer, @Nullable BitcoinWallet wallet) {
        Intent intent = new Intent(context, OtcOfferTermsActivity.class);
        intent.putExtra("EXTRA_OTC_SECTION", JsonSerializer.serialize(section));
        intent.putExtra("EXTRA_OFFER", JsonSerializer.serialize(offer));
        intent.putExtra("EXTRA_WALLET", wallet);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activityOtcOfferTerms;
    }

    @Override
    protected String getToolbarTitle() {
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
    protected void onCreate(Bundle savedInstanceState) {
        // The extras must be read before the base class builds the toolbar title
        readIntentExtras();

        super.onCreate(savedInstanceState);

        hideChatButton();
        bindViews();
    }
}
