/*
 * Renders one card row, showing its payment-system icon, name and requisites, and tells the cards
 * screen about taps and long presses. Each view holder uses a GestureDetector to spot a long
 * press, which asks for the card menu and sets a flag so the click that follows is ignored.
 * CardItem wraps a Card for the generic adapter and reports its layout as the view type.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.cards.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.base.data.pojo.Card;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class CardsAdapter extends ItemRenderer<CardsAdapter.CardItem, CardsAdapter.CardViewHolder> {

    private final CardActionListener listener;

    CardsAdapter(Context mContext, CardActionListener listener, int itemLayout) {
        super(itemLayout, mContext);
        // The listener is required because every tap and long press is forwarded to it.
        this.listener = ObjectUtils.requireNonNull(listener);
    }

    @Override
    public void bindViewHolder(CardItem item, CardViewHolder h, int position) {
        // The holder remembers the bound card so its later click and long-press callbacks refer to
        // the current row.
        h.bind(item);
    }

    @Override
    public CardViewHolder createViewHolder(ViewGroup parent) {
        View v = createItemView(parent);
        return new CardViewHolder(v);
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        private ImageView paymentImageView;
        private TextView nameTextView;
        private TextView numberTextView;

        private Card item;
        private boolean longPressHandled;

        CardViewHolder(View itemView) {
            super(itemView);

            paymentImageView = itemView.findViewById(R.id.otc_payment_method_image_view);
            nameTextView = itemView.findViewById(R.id.otc_payment_method_name_text_view);
            numberTextView = itemView.findViewById(R.id.otc_payment_method_number_text_view);

            itemView.setOnClickListener(this::onItemClick);

            final GestureDetector gestureDetector = new GestureDetector(itemView.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public void onLongPress(MotionEvent e) {
                            super.onLongPress(e);
                            // A position of NO_POSITION (-1) means the holder is detached or being
                            // removed, so the event is ignored.
                            if (getAdapterPosition() > RecyclerView.NO_POSITION) {
                                longPressHandled = true;
                                listener.onCardMenuRequested(itemView, item);
                            }
                        }
                    }
            );

            // Each new gesture (ACTION_DOWN) clears the long-press flag before the detector sees
            // it. Returning false leaves the event unconsumed, so the normal click listener still
            // runs.
            itemView.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    longPressHandled = false;
                }
                gestureDetector.onTouchEvent(event);
                return false;
            });
        }

        private void onItemClick(View view) {
            // A click that ends a handled long press is dropped.
            if (longPressHandled) {
                longPressHandled = false;
                return;
            }
            if (getAdapterPosition() > RecyclerView.NO_POSITION) {
                listener.onCardClick(item);
            }
        }


        public void bind(CardItem card) {
            this.item = card.getCard();

            Drawable placeholderDrawable = ContextCompat.getDrawable(
                    getContext(),
                    R.drawable.ic_placeholder_coin_vector
            );

            // An empty icon URL shows the placeholder directly. Otherwise Picasso loads the URL
            // and falls back to the placeholder only on error.
            if (item.getBankPaymentSystem().getIcon().isEmpty()) {
                paymentImageView.setImageDrawable(placeholderDrawable);
            } else {
                Picasso.get().load(item.getBankPaymentSystem().getIcon()).fit().error(placeholderDrawable).into(paymentImageView);
            }

            nameTextView.setText(item.getBankPaymentSystem().getName());
            numberTextView.setText(item.getRequisites());
        }
    }


    public static class CardItem implements RenderableItem {
        private final Card card;
        /**
         * One constant serves as both the row layout and the view type, which links these items to
         * the renderer created with it.
         */
        public static final int layoutRes = R.layout.list_item_card;

        CardItem(Card card) {
            this.card = ObjectUtils.requireNonNull(card);
        }

        Card getCard() {
            return card;
        }

        @Override
        public String getTitle() {
            // The title is the card's hash code as a string.
            return String.valueOf(card.hashCode());
        }

        @Override
        public int getViewType() {
            return layoutRes;
        }
    }
}
