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

        void updateCardState(boolean check);

        void setCardType(int type);

        void selectCard(String cardId);

        /**
         * expirationMillis is an absolute System.currentTimeMillis timestamp, not a duration.
         */
        void startTimer(long expirationMillis);

    }

    interface CardsView extends ErrorCallback {

        void setLoading(boolean loading);

        void showCards(List<Card> cards);

        void showTimer(long millis);

    }

}
