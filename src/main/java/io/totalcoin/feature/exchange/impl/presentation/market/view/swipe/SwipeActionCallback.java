/*
 * Turns a left swipe on a RecyclerView row into a strip of buttons painted on the canvas behind
 * it. Subclasses supply the buttons and decide which rows may swipe. The constructor builds paints
 * for each button, puts a SwipeTouchListener on the RecyclerView and attaches a
 * SafeItemTouchHelper driven by this callback. onChildDraw scales the swipe to the buttons' width,
 * paints them and hands their rectangles to the touch listener, whose taps come back through
 * onButtonClicked.
 */
package io.totalcoin.feature.exchange.impl.presentation.market.view.swipe;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.lib.core.ui.util.ViewHelper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public abstract class SwipeActionCallback
        extends ItemTouchHelper.SimpleCallback {

    private final List<SwipeButton> buttons;
    /**
     * Holds the adapter positions swiped open and not yet reset; openItem leaves at most one
     * entry, and closeAll empties the queue.
     */
    private final Queue<Integer> pendingPositions;
    private final RecyclerView recyclerView;
    private final ItemTouchHelper itemTouchHelper;
    private final int buttonWidth;
    private final int buttonPadding;
    private final int textSize;
    private final SwipeTouchListener touchListener;
    private final List<Paint> backgroundPaints;
    private final List<Paint> textPaints;
    private float swipeThreshold = 0.5f;
    private int activePosition = -1;

    protected SwipeActionCallback(RecyclerView recyclerView) {
        super(0, ItemTouchHelper.LEFT);
        this.recyclerView = recyclerView;
        this.pendingPositions = new ArrayDeque<>();
        this.buttonWidth = ViewHelper.dpToPx(recyclerView.getContext(), 72.0f);
        this.buttonPadding = ViewHelper.dpToPx(recyclerView.getContext(), 4.0f);
        this.textSize = ViewHelper.dpToPx(recyclerView.getContext(), 11.0f);
        // Called from this constructor, so an override runs before the subclass's own fields are
        // set. The size of the returned list fixes the number of paints and hit rectangles.
        this.buttons = createButtons();
        this.touchListener = new SwipeTouchListener(buttons.size(), this::onButtonClicked);
        // Takes the RecyclerView's single View touch listener slot, so replacing that listener
        // elsewhere would stop button taps from being detected.
        recyclerView.setOnTouchListener(touchListener);
        this.backgroundPaints = new ArrayList<>();
        this.textPaints = new ArrayList<>();

        for (SwipeButton button : this.buttons) {
            Paint paint = new Paint();
            paint.setColor(button.getColor());
            backgroundPaints.add(paint);

            paint = new Paint();
            paint.setTextSize(textSize);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(button.getTextColor() == 0 ? Color.WHITE : button.getTextColor());
            textPaints.add(paint);
        }

        this.itemTouchHelper = new SafeItemTouchHelper(this);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public abstract List<SwipeButton> createButtons();

    private void onButtonClicked(int index) {
        buttons.get(index).click();
        // The button's listener runs first, then every pending row is reset, so the strip closes
        // after any tap on a button.
        closeAll();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        return !canSwipe(holder)
                ? 0
                : makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    protected abstract boolean canSwipe(RecyclerView.ViewHolder holder);

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder vh1, RecyclerView.ViewHolder vh2) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // After the first open, the threshold changes from 0.5 to half the buttons' total width as
        // a fraction of the row width. Two 216px buttons on a 1080px row give 0.5 * 2 * 216 / 1080 = 0.2.
        int index = viewHolder.getAdapterPosition();
        openItem(index);
        swipeThreshold = 0.5f * buttons.size() * buttonWidth / viewHolder.itemView.getWidth();
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // A fling needs only a tenth of the default minimum speed to count as a swipe, and the
        // speed cap below is raised fivefold.
        return defaultValue * 0.1f;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return swipeThreshold;
    }

    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
        return defaultValue * 5.0f;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int index = viewHolder.getAdapterPosition();
        View view = viewHolder.itemView;

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (dX < 0) {
                // A different row is being swiped while another is open, so the oldest pending
                // position is reset.
                if (-1 < activePosition && activePosition != index) {
                    if (!pendingPositions.isEmpty()) {
                        refreshItem(pendingPositions.poll());
                    }
                }

                // Scales dX so that a full-width drag reveals exactly all buttons: with two 216px
                // buttons on a 1080px row, a drag of -540 becomes -540 * 432 / 1080 = -216, which
                // is one button. The scaled value also reaches super.onChildDraw, so the row
                // itself moves only that far.
                dX = (dX * buttons.size() * buttonWidth) / view.getWidth();
                drawButtons(canvas, view, buttons.size(), dX, index);
                drawIcons(canvas, view, buttons);
                drawTexts(canvas, view, buttons);
            }
        }

        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        // Once the row has slid back to rest, the active row is cleared here and in the touch
        // listener so its buttons stop taking taps. The tolerance absorbs float error near zero.
        if (dX > -0.001f && index == activePosition) {
            activePosition = -1;
            touchListener.setOpenPosition(-1);
        }
    }

    /**
     * Button 0 is the rightmost, and button i spans right - (i + 1) * buttonWidth to right - i *
     * buttonWidth. Each button is stamped with the swiped row's position for its click.
     */
    private void drawButtons(Canvas canvas, View itemView, int billboard, float dX, int index) {
        RectF itemRect = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        touchListener.setItemRect(itemRect);

        for (int i = 0; i < billboard; i++) {
            RectF buttonAreaRect = new RectF(
                    itemRect.right - buttonWidth * (i + 1),
                    itemRect.top,
                    itemRect.right - buttonWidth * i,
                    itemRect.bottom);
            buttons.get(i).setPosition(index);

            // Stops at the first button lying wholly left of the revealed edge. With dX -100 and
            // 216px buttons, button 0 is clipped to the 100px shown, and button 1, ending at right
            // - 216, ends the loop.
            if (itemRect.left > buttonAreaRect.right) {
                break;
            }

            // the last button and a partly revealed one fill the rest of the swiped area
            if (itemRect.left < buttonAreaRect.left) {
                if (i == billboard - 1) {
                    buttonAreaRect.left = itemRect.left;
                }
                canvas.drawRect(buttonAreaRect, backgroundPaints.get(i));
            } else {
                buttonAreaRect.left = itemRect.left;
                canvas.drawRect(buttonAreaRect, backgroundPaints.get(i));
            }

            touchListener.getButtonRects().set(i, buttonAreaRect);
        }
    }

    private void drawIcons(Canvas canvas, View itemView, List<SwipeButton> buttons) {
        int buttonHeight = itemView.getBottom() - itemView.getTop();

        for (int i = 0; i < buttons.size(); i++) {
            SwipeButton button = buttons.get(i);

            if (button.getIcon() != null) {
                Drawable icon = button.getIcon();

                if (icon != null) {
                    int dw = icon.getIntrinsicWidth();
                    int dh = icon.getIntrinsicHeight();
                    // Icon and label are centered as one block, so a label adds padding and text
                    // size to the block's height and lifts the icon. With 72dp buttons at 3x
                    // density (216px), a 48px icon starts 108 - 24 = 84px from the button's left
                    // edge.
                    int contentHeight = !buttons.get(i).getText().isEmpty() ? dh + buttonPadding + textSize : dh;

                    int left = (int) (itemView.getRight() - (i + 1) * buttonWidth + (buttonWidth / 2 - dw / 2));
                    int top = (int) (itemView.getTop() + (buttonHeight / 2 - contentHeight / 2));

                    icon.setBounds(left, top, left + dw, top + dh);

                    icon.draw(canvas);
                }
            }
        }
    }

    private void drawTexts(Canvas canvas, View itemView, List<SwipeButton> buttons) {
        int buttonHeight = itemView.getBottom() - itemView.getTop();

        for (int i = 0; i < buttons.size(); i++) {
            SwipeButton button = buttons.get(i);
            Paint textPaint = textPaints.get(i);

            if (!button.getText().isEmpty()) {
                Rect textRect = new Rect();
                textPaint.getTextBounds(button.getText(), 0, button.getText().length(), textRect);

                float textX = itemView.getRight() -
                        (i + 1) * buttonWidth + (buttonWidth / 2 - textRect.width() / 2);
                float textY;

                if (button.getIcon() != null) {
                    Drawable icon = button.getIcon();
                    int iconHeight = icon != null ? icon.getIntrinsicHeight() : 0;
                    // With an icon, the baseline sits below the center by half of the icon height,
                    // padding and text size together, which puts the label under the icon. Without
                    // an icon, the text bounds are centered.
                    textY = itemView.getTop() + buttonHeight / 2 + (iconHeight + buttonPadding +
                            textSize) / 2;
                } else {
                    textY = itemView.getTop() + (buttonHeight / 2 +
                            textRect.height() / 2);
                }
                canvas.drawText(button.getText(), textX, textY, textPaint);
            }
        }
    }

    private void refreshItem(int index) {
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(index);
        if (viewHolder != null) {
            // Lets the helper drop the swipe state it holds for this view, then rebinds the row so
            // it is drawn at rest.
            itemTouchHelper.onChildViewDetachedFromWindow(viewHolder.itemView);
            recyclerView.getAdapter().notifyItemChanged(index);
        }
    }

    private void openItem(int index) {
        // The touch listener learns the new open row at once. Older queued positions are then
        // drained until one entry remains, and each is refreshed unless it is the row just opened.
        pendingPositions.add(index);
        touchListener.setOpenPosition(index);
        activePosition = index;
        while (pendingPositions.size() > 1) {
            int position = pendingPositions.poll();
            if ((-1 < position) && (position != index)) {
                refreshItem(position);
            }
        }
    }

    private void closeAll() {
        while (!pendingPositions.isEmpty()) {
            int position = pendingPositions.poll();
            if (-1 < position) {
                refreshItem(position);
            }
        }
        activePosition = -1;
        touchListener.setOpenPosition(-1);
    }

    /**
     * Receives the adapter position of the row whose button was tapped, as stamped by drawButtons.
     */
    public interface OnSwipeClickListener {

        void onClick(int position);
    }
}
