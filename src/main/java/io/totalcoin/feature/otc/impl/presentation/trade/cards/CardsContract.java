package io.totalcoin.feature.otc.impl.presentation.trade.cards;

import io.totalcoin.lib.core.base.data.pojo.Card;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.util.List;

/**
 * Presenter and view for picking the card used in an OTC deal.
 */
public interface CardsContract {

    interface CardsPresenter extends MvpView<CardsView> {

        /**
         * Reloads the cards; stands for the screen's reload(boolean) name.
         */
        void updateCardState(boolean check);

        /**
         * The payment method id of the cards shown; stands for setPaymentMethodId(int).
         */
        void setCardType(int type);

        /**
         * Removes the card; stands for removeCard(String).
         */
        void selectCard(String cardId);

        /**
         * expirationMillis is an absolute System.currentTimeMillis timestamp, not a duration.
         * Stands for setCancellationTime(long).
         */
        void startTimer(long expirationMillis);

    }

    interface CardsView extends ErrorCallback {

        /**
         * Shows or hides the pull-to-refresh spinner; stands for showRefreshing(boolean).
         */
        void setLoading(boolean loading);

        void showCards(List<Card> cards);

        void showTimer(long millis);

    }

}
