/*
 * Drives the OTC trade screens against the BackendStub-backed app: the payment systems list, the
 * offers list and its limit filter, offer detail, terms, the fiat picker, blocking a trader, and
 * the floating-price sheet. Each test builds an activity from an Intent with Robolectric and waits
 * with await until loaded data shows in the views. It then reads the Intent that screen started
 * and builds the next screen from it with next. RecyclerView rows exist only after a measure and
 * layout pass, which firstRow forces, and dialogs are looked up by fragment tag after the main
 * looper is idled. setUp signs in before every test and keeps the coin API, so saved server state
 * can be read back directly.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.offers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.OtcTestApp;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.data.OtcV3Api;
import io.totalcoin.feature.otc.impl.presentation.trade.changeprice.FloatingPriceDialog;
import io.totalcoin.feature.otc.impl.presentation.trade.inputamount.view.InputAmountActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.view.OtcOfferDetailActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.view.OtcOffersActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.payments.view.OtcPaymentSystemsActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.terms.view.OtcOfferTermsActivity;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcOffer;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.widgets.currencyedittext.CurrencyEditText;
import io.totalcoin.stub.backend.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static io.totalcoin.feature.wallet.impl.StandInApp.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * The OTC market's payment systems, offers, offer details and terms on the stand-in, signed in as
 * alice, in the default OTC fiat RUB until another is picked (bob's ad-4 sells BTC for RUB by bank
 * transfer, 1000..500000, ad-5 buys by card; ad-1 sells for USD; alice's ad-3 is floating).
 * Results come back on the real main looper, since the OTC currency reaches the screens debounced.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OtcTestApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OffersScreensTest {

    private OtcTestApp app;
    /**
     * The coin API is used to read advertisements and block state straight from the backend, so
     * tests check what the screens saved and not only what they show.
     */
    private CoinApi coins;

    @Before
    public void setUp() {
        app = (OtcTestApp) RuntimeEnvironment.getApplication();
        // Clearing the handler removes any scheduler substituted for the Android main thread, so
        // main-thread work is posted to the main Looper that these tests idle or wait on.
        RxAndroidPlugins.setMainThreadSchedulerHandler(null);
        app.signIn("alice@example.com", "Secret123");
        coins = app.getFeature(CoinRepository.class).getCoinApi();
    }

    @Test
    public void paymentSystemToOffersWithTheLimitFilterThenDetailsAndTerms() {
        // setup() on the builder runs create, start, resume and visible, so the screen begins
        // loading as if shown; paymentSystems returns only once both rows are listed.
        OtcPaymentSystemsActivity payments = paymentSystems("BUY");
        RecyclerView methods = payments.findViewById(R.id.otc_payment_systems_recycler_view);
        // buyers see the lowest SELL price: bob sells by bank transfer, nobody by card
        assertEquals(List.of(bestPrice("3610000", "RUB"), app.getString(R.string.otc_offers_no_best_price)), bestPrices(methods));
        // Robolectric records an activity start without running it, so the offers screen is built
        // from the recorded Intent by next.
        firstRow(methods).performClick();

        OtcOffersActivity offers = next(payments, OtcOffersActivity.class);
        RecyclerView list = offers.findViewById(R.id.otc_offers_list);
        // Before filtering, the list holds one offer, the bank-transfer sell offer for RUB.
        await(() -> list.getAdapter().getItemCount() == 1);
        offers.findViewById(R.id.limit_empty_filter_text_view).performClick();
        Dialog filter = dialog(offers, "LimitFilterDialog");
        CurrencyEditText limit = filter.findViewById(R.id.limit_filter_edit_text);
        // The field is focused before typing, as a user would before entering an amount.
        limit.requestFocus();
        // 600000 is above the offer's upper limit of 500000, so applying the filter should leave
        // no offer.
        limit.setText("600000");
        filter.findViewById(R.id.show_button).performClick();
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, offers.findViewById(R.id.no_offers_text_view).getVisibility());
        // Clearing the filter lists the unfiltered offers again, back to one.
        offers.findViewById(R.id.clear_limit_filter_image_view).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        firstRow(list).performClick();

        OtcOfferDetailActivity details = next(offers, OtcOfferDetailActivity.class);
        // The test waits for the start-deal area to appear before reading the detail's price.
        await(() -> details.findViewById(R.id.start_deal_layout).getVisibility() == View.VISIBLE);
        String price = ((TextView) details.findViewById(R.id.otc_offer_price)).getText().toString();
        // The price text is formatted, so only the crypto code and the presence of a digit are
        // checked; the price itself is the failure message.
        assertTrue(price, price.contains("BTC") && price.matches(".*\\d.*"));
        details.findViewById(R.id.start_deal_button).performClick();
        // Starting a deal finishes the detail screen; the terms screen it started is then built
        // from the recorded Intent.
        await(details::isFinishing);

        OtcOfferTermsActivity terms = next(details, OtcOfferTermsActivity.class);
        assertEquals("Transfer within 15 minutes.", ((TextView) terms.findViewById(R.id.offer_terms_text_view)).getText().toString());
        terms.findViewById(R.id.agree_button).performClick();
        // Only the target of the started Intent is checked; the amount screen itself is not built.
        assertEquals(InputAmountActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sellListsTheBestBuyPricesAndAnotherFiatPickedInTheMenuRelistsThem() {
        OtcPaymentSystemsActivity payments = paymentSystems("SELL");
        RecyclerView methods = payments.findViewById(R.id.otc_payment_systems_recycler_view);
        // In the SELL section the bank-transfer row has no price and the card row shows 3580000
        // RUB, the reverse of the BUY section.
        assertEquals(List.of(app.getString(R.string.otc_offers_no_best_price), bestPrice("3580000", "RUB")), bestPrices(methods));

        // the OTC fiat picker offers the enabled currencies (USD) and the current fiat (RUB)
        payments.findViewById(R.id.select_currency_view).performClick();
        // dialog idles the main looper first, so the fragment shown by the tap is attached when
        // looked up by tag.
        RecyclerView fiats = dialog(payments, "CurrencyDialogFragment").findViewById(R.id.recycler_view);
        firstRow(fiats).performClick();
        // The comparison sits inside await because re-listing is asynchronous; bestPrices lays out
        // the rows again on every poll, so new prices are read.
        await(() -> bestPrices(methods).equals(List.of(app.getString(R.string.otc_offers_no_best_price), bestPrice("39800", "USD"))));
        // The picked fiat is also stored on the user's record at the backend, not only on the
        // screen.
        assertEquals("USD", BackendStub.state().user("+15550000001").currency);
    }

    @Test
    public void blockTheTraderFromTheOfferThenUnblock() {
        // The detail screen is opened directly with an offer parsed the same way the offers list
        // parses it, skipping the lists.
        Intent start = new Intent(app, OtcOfferDetailActivity.class)
                .putExtra("EXTRA_OTC_SECTION", "BUY").putExtra("EXTRA_OFFER", bobsOffer());
        OtcOfferDetailActivity details = Robolectric.buildActivity(OtcOfferDetailActivity.class, start).setup().get();
        // The block controls are awaited before they are tapped.
        await(() -> details.findViewById(R.id.block_actions_layout).getVisibility() == View.VISIBLE);

        details.findViewById(R.id.block_button).performClick();
        dialog(details, "BlockUserDialog").findViewById(R.id.confirm_button).performClick();
        // Once the trader is blocked, the unblock controls show and the start-deal area is hidden.
        await(() -> details.findViewById(R.id.offer_unblock_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.start_deal_layout).getVisibility());
        // blockingGet waits for the Single, so the assertion sees the backend's block state after
        // the confirmed block.
        assertTrue(coins.isUserBlocked("otc-bob").blockingGet());

        details.findViewById(R.id.unblock_button).performClick();
        await(() -> details.findViewById(R.id.start_deal_layout).getVisibility() == View.VISIBLE);
        assertFalse(coins.isUserBlocked("otc-bob").blockingGet());
    }

    @Test
    public void floatingPriceKeepsTheTypedPercentOnRecreationAndSavesIt() {
        // The offers screen serves only as the host activity for the sheet; its payment system
        // extra comes from the same advertisement.
        Intent start = new Intent(app, OtcOffersActivity.class).putExtra("EXTRA_OTC_SECTION", "SELL")
                .putExtra("EXTRA_CRYPTO", "BTC").putExtra("EXTRA_OTC_PAYMENT_SYSTEM", coins.getAdvertisement("ad-3").blockingGet().getPaymentMethod());
        ActivityController<OtcOffersActivity> controller = Robolectric.buildActivity(OtcOffersActivity.class, start).setup();
        OtcBankPaymentSystem own = coins.getAdvertisement("ad-3").blockingGet();
        // The sheet is shown directly for the user's own advertisement rather than through a
        // screen action.
        FloatingPriceDialog.show(controller.get(), own);
        Dialog sheet = dialog(controller.get(), "FloatingPriceDialog");
        CurrencyEditText percent = sheet.findViewById(R.id.floating_price_edit_text);
        percent.requestFocus();
        percent.setText("1.5");
        // The preview is captured before recreation so it can be compared with the preview after
        // it.
        String preview = ((TextView) sheet.findViewById(R.id.fiat_price_text_view)).getText().toString();

        // recreate() destroys and rebuilds the activity; the restored dialog belongs to the new
        // activity, so both it and its fields are looked up again.
        controller.recreate();
        sheet = dialog(controller.get(), "FloatingPriceDialog");
        assertEquals("1.5", ((CurrencyEditText) sheet.findViewById(R.id.floating_price_edit_text)).getRaw());
        assertEquals(preview, ((TextView) sheet.findViewById(R.id.fiat_price_text_view)).getText().toString());
        sheet.findViewById(R.id.save_button).performClick();
        // Idling the main looper runs the posted save before the advertisement is read back.
        shadowOf(Looper.getMainLooper()).idle();

        OtcBankPaymentSystem saved = coins.getAdvertisement("ad-3").blockingGet();
        // compareTo ignores scale, so a saved 1.50 still matches 1.5, where BigDecimal.equals
        // would not.
        assertEquals(0, new BigDecimal("1.5").compareTo(saved.getFeePercents()));
        // The saved advertisement must keep its terms and auto limit, so saving the percent must
        // not drop the other fields.
        assertEquals("SEPA instant.", saved.getTerms());
        assertTrue(saved.isAutoLimit());
    }

    /** Bob's ad-1 as the offers list serves it. */
    private OtcOffer bobsOffer() {
        // The Retrofit instance uses the app's own user HTTP client, OTC URL and converter, so the
        // offer is parsed as the list parses it; the first returned offer is taken.
        NetworkComponent network = app.getFeature(NetworkComponent.class);
        return new Retrofit.Builder().client(network.getUserHttpClient()).baseUrl(network.getUrlProducer().getOtcV3Url())
                .addConverterFactory(network.getConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
                .create(OtcV3Api.class)
                .getOffers("BTC", "SELL", 1, 0, false).blockingGet().get(0);
    }

    /** The payment systems screen of the section, once its two systems in the OTC fiat are listed. */
    private OtcPaymentSystemsActivity paymentSystems(String section) {
        Intent start = new Intent(app, OtcPaymentSystemsActivity.class)
                .putExtra("EXTRA_OTC_SECTION", section).putExtra("EXTRA_CRYPTO", "BTC");
        OtcPaymentSystemsActivity payments = Robolectric.buildActivity(OtcPaymentSystemsActivity.class, start).setup().get();
        RecyclerView methods = payments.findViewById(R.id.otc_payment_systems_recycler_view);
        // Exactly two rows are awaited, one per payment system in the current fiat.
        await(() -> methods.getAdapter().getItemCount() == 2);
        return payments;
    }

    private String bestPrice(String price, String fiat) {
        // The expected text is built from the same string resource and NumberFormatter as the
        // screen, so it matches whatever number format the locale gives; for example "3610000" and
        // "RUB" fill the mask with the formatted amount and "BTC".
        return app.getString(R.string.otc_offers_best_price_mask, NumberFormatter.formatFiat(new BigDecimal(price), fiat), "BTC");
    }

    /** The best-price texts of the laid-out payment system rows. */
    private static List<String> bestPrices(RecyclerView list) {
        // firstRow is called only for its measure and layout pass, so the child views exist before
        // they are read.
        firstRow(list);
        List<String> prices = new ArrayList<>();
        // Only laid-out children are counted, so every expected row must fit the 1920 pixel
        // height.
        for (int i = 0; i < list.getChildCount(); i++) {
            prices.add(((TextView) list.getChildAt(i).findViewById(R.id.otc_best_price)).getText().toString());
        }
        return prices;
    }

    private static View firstRow(RecyclerView list) {
        // RecyclerView creates item views only during layout; an exact 1080 by 1920 measure and
        // layout makes position 0's holder exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // findViewHolderForAdapterPosition returns null when there is no laid-out row 0, so
        // callers wait for items before calling.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static Dialog dialog(FragmentActivity activity, String tag) {
        // Showing a DialogFragment commits a fragment transaction asynchronously; idling runs it
        // so findFragmentByTag finds the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the Intent it returns, so a second call on the same
        // activity reads the following start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
