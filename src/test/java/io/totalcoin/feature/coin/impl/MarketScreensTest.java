/*
 * Launches the market, coin, investment and notification activities under MarketScreensApp and
 * opens the order detail sheet from the coin screen. Every component comes from a new
 * MarketFixture that setUp puts on the app before each test. Data arrives asynchronously, so each
 * test polls with await until the views are filled or laid out, and only then asserts. The last
 * test binds SignalAdapter by hand, with a plain Activity as its context.
 */
package io.totalcoin.feature.coin.impl;

import static io.totalcoin.feature.wallet.impl.StandInApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.google.gson.Gson;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.math.BigDecimal;
import java.util.Collections;

import io.totalcoin.feature.coin.impl.models.CryptoIndicator;
import io.totalcoin.feature.coin.impl.presentation.analysis.view.adapter.SignalAdapter;
import io.totalcoin.feature.coin.impl.presentation.investment.view.InvestmentActivity;
import io.totalcoin.feature.coin.impl.presentation.main.view.CoinActivity;
import io.totalcoin.feature.coin.impl.presentation.order.detail.OrderDetailFragment;
import io.totalcoin.feature.exchange.impl.presentation.market.view.MarketActivity;
import io.totalcoin.feature.exchange.impl.presentation.notifications.create.view.CreateNotificationActivity;
import io.totalcoin.feature.exchange.impl.presentation.notifications.list.view.NotificationsActivity;
import io.totalcoin.lib.core.base.data.pojo.Crypto;

/** The market and coin screens with their layouts, over the real components and the stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = MarketScreensApp.class)
public class MarketScreensTest {

    /**
     * Must run before any activity is built: MarketScreensApp.getFeature reads market.app,
     * market.network and market.data without a null check.
     */
    @Before
    public void setUp() {
        ((MarketScreensApp) RuntimeEnvironment.getApplication()).market = new MarketFixture();
    }

    @Test
    public void marketListsTheCoinsAndItsRowsSwipeToNotify() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views get laid out.
        MarketActivity activity = Robolectric.buildActivity(MarketActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.market_recycler_view);

        // An item count of 3 matches the three coins the backend holds, BTC, ETH and USDT, as in
        // the portfolio sum in ExchangePresentersTest. A child count above zero means rows were
        // actually laid out, not just counted.
        await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        // rows and balance fit the default screen beside the balance's index arrow
        assertTrue(list.getHeight() > 0 && activity.findViewById(R.id.fiat_balance_text_view).getWidth() > 0);
        // the divider and the swipe helper (an item decoration too) are attached
        assertEquals(2, list.getItemDecorationCount());
    }

    @Test
    public void coinScreenShowsThePriceAndThreeTabs() {
        // The coin is passed through the EXTRA_CRYPTO_CODE and EXTRA_CRYPTO_NAME extras, and the
        // same keys are used again in orderDetailRepeatsTheOrder.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoinActivity.class)
                .putExtra("EXTRA_CRYPTO_CODE", "ETH").putExtra("EXTRA_CRYPTO_NAME", "Ethereum");
        CoinActivity activity = Robolectric.buildActivity(CoinActivity.class, intent).setup().get();
        TextView price = activity.findViewById(R.id.price_text_view);

        // The price is filled asynchronously, so the test waits for any text at all before
        // checking tabs and controls.
        await(() -> price.getText().length() > 0);
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buy_controls_view_group).getVisibility());
        // the Analysis tab lays out its groups and their inner lists, the History tab its rows
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Selects tab 1 and then tab 2, so both the Analysis and History pages have been shown
        // before their lists are looked up.
        tabs.getTabAt(1).select();
        tabs.getTabAt(2).select();
        RecyclerView analysis = activity.findViewById(R.id.analysis_recycler_view);
        RecyclerView history = activity.findViewById(R.id.asset_history_recycle_view);
        await(() -> analysis.getChildCount() > 0 && history.getChildCount() > 0);
        // The signal list sits inside an Analysis row, so it is looked up from the analysis list
        // only after that list has children.
        assertTrue(((RecyclerView) analysis.findViewById(R.id.signals_recycle_view)).getChildCount() > 0);
        assertTrue(((RecyclerView) analysis.findViewById(R.id.recycle_view)).getChildCount() > 0);
    }

    @Test
    public void orderDetailRepeatsTheOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoinActivity.class)
                .putExtra("EXTRA_CRYPTO_CODE", "ETH").putExtra("EXTRA_CRYPTO_NAME", "Ethereum");
        CoinActivity activity = Robolectric.buildActivity(CoinActivity.class, intent).setup().get();
        // Waits until the History list view can be found before its tab is selected.
        await(() -> activity.findViewById(R.id.asset_history_recycle_view) != null);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).select();
        RecyclerView history = activity.findViewById(R.id.asset_history_recycle_view);
        // Needs more than one child, because the child at 0 is the day header and the order row
        // comes at 1.
        await(() -> history.getChildCount() > 1);

        // the History tab's order row (under its day) opens the sheet
        history.getChildAt(1).performClick();
        // Runs the pending main-thread work, so the sheet's fragment transaction is committed
        // before the fragments are searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // get() throws if no OrderDetailFragment was added, which fails the test at this point.
        OrderDetailFragment sheet = (OrderDetailFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OrderDetailFragment).findFirst().get();
        TextView type = sheet.getDialog().findViewById(R.id.type_text_view);
        assertEquals(activity.getString(R.string.order_type_bought), type.getText().toString());

        sheet.getDialog().findViewById(R.id.repeat_button).performClick();
        // Reads the next intent the activity started; a null here would fail on the line below.
        Intent repeat = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvestmentActivity.class.getName(), repeat.getComponent().getClassName());
        assertTrue(repeat.hasExtra("EXTRA_CRYPTO_CODE"));
    }

    @Test
    public void sellScreenShowsTheLotLimitsAndThePrice() {
        InvestmentActivity activity = Robolectric.buildActivity(InvestmentActivity.class,
                InvestmentActivity.newIntent(RuntimeEnvironment.getApplication(), "ETH", "Ethereum", 3, null)).setup().get();
        TextView min = activity.findViewById(R.id.min_limit_text_view);
        TextView price = activity.findViewById(R.id.currency_label_view);

        await(() -> min.getText().length() > 0 && price.getText().length() > 0);
        // The actual text is passed as the failure message, so a wrong limit shows what was
        // displayed.
        assertTrue(min.getText().toString(), min.getText().toString().contains("0.001"));
    }

    @Test
    public void investmentScreenShowsTheAmountItIsOpenedWith() {
        InvestmentActivity activity = Robolectric.buildActivity(InvestmentActivity.class,
                InvestmentActivity.newIntent(RuntimeEnvironment.getApplication(), "ETH", "Ethereum", 3,
                        new BigDecimal("1.5"))).setup().get();
        TextView top = activity.findViewById(R.id.top_value_edit_text);

        // There is no await here: the 1.5 comes from the intent, not from the backend, so it is
        // already in place after setup().
        assertEquals("1.5", top.getText().toString());
    }

    @Test
    public void notificationScreensListAndCreate() {
        NotificationsActivity list = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.notifications_recycler_view);
        // Three notifications are expected from the backend before the creation screen is opened.
        await(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() > 0);

        // Parses the coin with the network component's Gson, so its fields map the same way the
        // app's own responses do.
        Crypto btc = ((MarketScreensApp) RuntimeEnvironment.getApplication()).market.network.getGson()
                .fromJson("{\"code\":\"BTC\",\"name\":\"Bitcoin\",\"price\":40000}", Crypto.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateNotificationActivity.class).putExtra("EXTRA_CRYPTO", btc);
        CreateNotificationActivity create = Robolectric.buildActivity(CreateNotificationActivity.class, intent).setup().get();
        TextView amount = create.findViewById(R.id.amount_text_view);
        assertTrue(amount.getText().toString().contains("BTC"));
    }

    @Test
    public void extraLongSignalShowsTheExtraLongIndicator() {
        // The adapter is used without any screen; the Activity below only provides a themed
        // context and a parent for the row.
        SignalAdapter adapter = new SignalAdapter();
        adapter.setSignals(Collections.singletonList(new Gson().fromJson(
                "{\"name\":\"MA(10)\",\"indicator\":\"EXTRA_LONG\"}", CryptoIndicator.class)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Creates a row of view type 0 and binds it to the single signal.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);

        TextView value = row.itemView.findViewById(R.id.signal_value);
        assertEquals(activity.getString(R.string.asset_trade_extra_long), value.getText().toString());
        // Compares fill colours rather than drawable objects, because the expected drawable is a
        // separate instance.
        GradientDrawable expected = (GradientDrawable) activity.getDrawable(R.drawable.extra_long_indicator);
        // Compound drawable 0 is the left drawable of the text view.
        assertEquals(expected.getColor().getDefaultColor(),
                ((GradientDrawable) value.getCompoundDrawables()[0]).getColor().getDefaultColor());
    }
}
