/*
 * Lays out the horizontal wallet card strip in WalletCardsAdapter. Every card is resized to one
 * width, and only the outer gaps at the two ends of the strip are added as offsets.
 */
package io.totalcoin.feature.wallet.impl.presentation.main.view.items;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.lib.core.ui.util.ViewHelper;

/**
 * Gives every card a fixed width and pads the first and the last card from the screen edges.
 */
public class CardSpacingDecoration extends RecyclerView.ItemDecoration {

    private int edgeSpacing;
    private int cardWidth;

    CardSpacingDecoration(Context context) {

        // For example, on a screen 360dp wide the card is 360 - 62 = 298dp, and the first card
        // starts 32dp from the left edge.
        edgeSpacing = ViewHelper.dpToPx(context, 32.0F);

        cardWidth = ViewHelper.getScreenWidth(context) - ViewHelper.dpToPx(context, 62.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() == null) {
            return;
        }

        boolean isFirst = parent.getChildAdapterPosition(view) == 0;
        // With a single item, position 0 is both first and last, but the else-if below gives it
        // only the left gap.
        boolean isLast = parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The width is written into the view's layout params on each offset pass, so any width set
        // by the card layout itself is overridden.
        params.width = cardWidth;
        view.setLayoutParams(params);

        if( isFirst ){
            outRect.left = edgeSpacing;
        } else if( isLast ){
            outRect.right = edgeSpacing;
        }
    }
}
