package io.totalcoin.feature.portfolio.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;

import io.totalcoin.feature.portfolio.component.PortfolioComponent;
import io.totalcoin.feature.portfolio.impl.di.PortfolioProvider;
import io.totalcoin.feature.portfolio.impl.presentation.view.PortfolioActivity;
import io.totalcoin.feature.wallet.impl.StandInApp;
import io.totalcoin.lib.core.base.data.pojo.NotificationModel;
import io.totalcoin.stub.backend.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/**
 * The portfolio screen opened through the portfolio feature's launcher, over the real base,
 * network and data components against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PortfolioScreenTest {

    private StandInApp app;

    @Before
    public void setUp() {
        app = (StandInApp) RuntimeEnvironment.getApplication();
        app.signIn();
    }

    @Test
    public void launcherOpensPortfolioOfPositiveBalancesAndABrokerPushOpensItsCoinOnceLoaded() {
        // alice's USDT is spent: the portfolio shows only her BTC and ETH
        BackendStub.state().credit(StandInApp.ALICE, "USDT", new BigDecimal("-1000"));
        Activity market = Robolectric.buildActivity(Activity.class).setup().get();
        PortfolioComponent portfolio = (PortfolioComponent) new PortfolioProvider(app).get();
        portfolio.getLauncher().launch(market);
        Intent intent = shadowOf(market).getNextStartedActivity();
        NotificationModel push = new NotificationModel();
        push.setStatus("broker");
        push.setRequestCurrency("eth");
        intent.putExtra("action_push", push);
        app.answers.put("CoinIntentFactory.createIntent", new Intent("coin screen"));

        PortfolioActivity screen = Robolectric.buildActivity(PortfolioActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        StandInApp.await(() -> list.getAdapter().getItemCount() > 0);

        assertEquals(2, list.getAdapter().getItemCount());
        // rows and the profit line fit the default screen beside the profit's index arrow
        StandInApp.await(() -> list.getChildCount() > 0);
        assertTrue(screen.findViewById(R.id.profit_text_view).getWidth() > 0);
        // the push arrived before the list: the coin opens once the portfolio is shown
        assertEquals("coin screen", shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(app.calls.toString(), app.calls.stream().anyMatch(call ->
                call.startsWith("CoinIntentFactory.createIntent") && call.endsWith("ETH, Ethereum]")));
    }
}
