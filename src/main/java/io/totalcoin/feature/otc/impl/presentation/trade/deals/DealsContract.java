/*
 * Defines the two sides of the deals list screen. The view renders list items, a single deal,
 * progress and an exported statement file, and it reports errors. The presenter loads and pages
 * deals, opens or cancels one, and exports a statement for a date range.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.deals;

import android.content.Context;
import android.net.Uri;

import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.util.Date;
import java.util.List;

public interface DealsContract {

    interface DealsView extends ErrorCallback {

        void showDeals(List<RenderableItem> list);

        void showDeal(OtcDeal offer);

        void showProgress(boolean visible);

        void showStatement(Uri statement);
    }

    interface DealsPresenter extends MvpView<DealsView> {

        void loadDeals(boolean forceReload);

        void loadMore();

        void openDeal(String externalId);

        void cancelDeal(int dealId);

        void exportStatement(Date fromDate, Date toDate, Context context);
    }
}
