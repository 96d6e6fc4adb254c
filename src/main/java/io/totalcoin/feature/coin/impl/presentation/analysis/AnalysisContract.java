/*
 * Pairs a presenter that takes a coin code and a timeframe with a view that receives an analysis
 * for a code and reports errors through ErrorCallback.
 */
package io.totalcoin.feature.coin.impl.presentation.analysis;

import io.totalcoin.feature.coin.impl.models.TechAnalysis;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public interface AnalysisContract {

    interface Presenter extends MvpView<View> {

        void setCryptoCode(String cryptoCode);

        void setTimeframe(String timeframe);
    }

    interface View extends ErrorCallback {
        void showAnalysis(TechAnalysis analysis, String cryptoCode);
    }
}
