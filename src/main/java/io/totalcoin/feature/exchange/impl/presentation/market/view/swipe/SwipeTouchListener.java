/*
 * Decides whether a touch on the RecyclerView is a tap on a revealed swipe button.
 * SwipeActionCallback supplies the open row's position, its revealed rectangle and one rectangle
 * per button while drawing. onTouch checks the press and the release against them and reports the
 * index of each button holding the press point.
 */
package io.totalcoin.feature.exchange.impl.presentation.market.view.swipe;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

class SwipeTouchListener
        implements View.OnTouchListener {

    private final OnButtonClickListener listener;

    private final List<RectF> buttonRects;

    private Float downX;
    private Float downY;
    private boolean downInside;
    private boolean upInside;
    private int openPosition = -1;
    private RectF itemRect;

    SwipeTouchListener(int billboard, OnButtonClickListener listener) {
        this.listener = ObjectUtils.requireNonNull(listener);
        // One empty rectangle per button, overwritten by drawButtons. An empty RectF contains no
        // point, so a button not yet drawn cannot be hit.
        this.buttonRects = new ArrayList<>(billboard);

        for (int i = 0; i < billboard; i++) {
            buttonRects.add(new RectF());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // downInside is set on every press; it is true only while a row is open and the
                // press falls inside its revealed area.
                downInside = -1 < openPosition && null != itemRect
                        && itemRect.contains(event.getX(), event.getY());

                if (downInside) {
                    downX = event.getX();
                    downY = event.getY();
                    // Returning true consumes the press, as MOVE below does while downInside
                    // holds, so RecyclerView.onTouchEvent does not run for touches inside the open
                    // buttons.
                    return true;
                }

                downX = null;
                downY = null;
                break;

            case MotionEvent.ACTION_UP:
                if (-1 < openPosition && null != itemRect) {
                    upInside = itemRect.contains(event.getX(), event.getY());
                }

                if (downInside && upInside) {
                    if (null != downX && null != downY) {
                        if (-1 < openPosition) {
                            for (int i = 0; i < buttonRects.size(); i++) {
                                // Tests the press point, not the release point. Both lie inside
                                // the revealed area, though possibly over different buttons.
                                if (buttonRects.get(i).contains(downX, downY)) {
                                    listener.onButtonClick(i);
                                }
                            }
                        }
                        downInside = false;
                        downX = null;
                        downY = null;
                    }

                    return true;
                } else {
                    // A release that does not complete a press inside the open row becomes a click
                    // on the RecyclerView and is left unconsumed.
                    view.performClick();
                    return false;
                }

            case MotionEvent.ACTION_MOVE:
                return downInside;

            default:
                break;

        }
        return false;
    }

    List<RectF> getButtonRects() {
        return buttonRects;
    }

    void setItemRect(RectF itemRect) {
        this.itemRect = itemRect;
    }

    void setOpenPosition(int openPosition) {
        this.openPosition = openPosition;
    }

    public interface OnButtonClickListener {

        void onButtonClick(int index);
    }
}
