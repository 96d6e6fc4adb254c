/*
 * Declares the two callbacks a card row sends back to the cards screen.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.cards.view;

import android.view.View;

import io.totalcoin.lib.core.base.data.pojo.Card;

interface CardActionListener {
    void onCardClick(Card card);
    void onCardMenuRequested(View src, Card card);
}
