/*
 * Checks that DealsPresenterImpl lists a freshly created deal and opens it. The presenter is built
 * from the app's CoinRepository APIs and socket plus the AppComponent storage. A recording View
 * keeps the last list, the last opened deal and the last error. The test creates a deal as alice,
 * calls loadDeals and checks the item types in order, then calls openDeal with the new id.
 */
package io.totalcoin.feature.otc.impl.presentation.trade;

import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.otc.impl.OtcTestApp;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.DealsContract;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.presenter.DealsPresenterImpl;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.view.adapters.ActiveDealAdapter;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.view.adapters.DealsTitleAdapter;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The deals list through the data component against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OtcTestApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DealsPresenterTest {

    /**
     * Records rather than renders; items starts as an empty list, so an unfilled list fails the
     * index checks instead of throwing a NullPointerException.
     */
    private static final class View implements DealsContract.DealsView {
        List<RenderableItem> items = new ArrayList<>();
        OtcDeal opened;
        Throwable error;

        /**
         * Each call replaces the list, so only the latest list passed in is checked.
         */
        @Override public void showDeals(List<RenderableItem> list) { items = list; }
        @Override public void showDeal(OtcDeal offer) { opened = offer; }
        @Override public void showProgress(boolean visible) { }
        @Override public void showStatement(Uri statement) { }
        @Override public void onError(Throwable throwable) { error = throwable; }
    }

    @Test
    public void listsTheNewDealAsActiveAndOpensItById() {
        OtcTestApp app = (OtcTestApp) RuntimeEnvironment.getApplication();
        app.signIn("alice@example.com", "Secret123");
        CoinRepository coins = app.getFeature(CoinRepository.class);
        // The deal is created before the presenter exists, so the first loadDeals call already has
        // an active deal to list.
        OtcDeal created = coins.getCoinApi().createDeal("ad-1", new BigDecimal("401"), null).blockingFirst();

        // The fourth dependency is a two-argument lambda that returns Single.just("") whatever it
        // is given.
        DealsPresenterImpl presenter = new DealsPresenterImpl(coins.getCoinApi(), coins.getExchangeApi(),
                coins.getCoinSocket(), (from, to) -> io.reactivex.Single.just(""),
                app.getFeature(AppComponent.class).getStorage());
        View view = new View();
        presenter.attachView(view);
        presenter.loadDeals(true);

        assertNull(view.error);
        // The list starts with the active deal's item, followed by a title item.
        assertTrue(view.items.get(0) instanceof ActiveDealAdapter.ActiveDealItem);
        assertTrue(view.items.get(1) instanceof DealsTitleAdapter.TitleItem);

        // Looking the deal up by id hands it to showDeal with its CREATED status.
        presenter.openDeal(created.getDealId());
        assertEquals("CREATED", view.opened.getStatus());
    }
}
