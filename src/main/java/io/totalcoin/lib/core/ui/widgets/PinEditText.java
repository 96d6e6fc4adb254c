/*
 * Shows a numeric PIN as a fixed row of pinLength cells, each marked by an underline or a
 * state-driven icon, with typed digits centered in their cells and the newest digit animated in.
 * init reads attributes and blocks selection, the copy/paste menu and outside editor-action
 * listeners. onSizeChanged lays out the cell bounds and baselines, which onDraw and
 * animateCharacter then read. onTextChanged reports a complete PIN to the PinEnteredListener,
 * either at once or after the entry animation ends. charBounds stays null until the first layout
 * and is used as the signal that the view is not yet sized.
 */
package io.totalcoin.lib.core.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import io.totalcoin.lib.core.ui.UiResources;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.util.Locale;

/**
 * A widget for showing digits fitting to the widget width and sizing them
 * to fill the entire width.
 */
public final class PinEditText extends AppCompatEditText {

    /**
     * One rectangle per cell, rebuilt on every size change; null before the first layout.
     */
    private RectF[] charBounds;

    private Paint linePaint;
    private Paint hintPaint;

    /**
     * Starts in dp and init multiplies it by density; a negative value switches the layout to
     * cells and gaps of equal width.
     */
    private float characterSpacing = 24; // Default character spacing
    /**
     * Gap between a cell's bottom and its text baseline, also used to lift the cells when a pin
     * background is drawn.
     */
    private float baselineOffset;
    private int pinLength = 4; // Number of characters to show
    /**
     * Advance width of each shown digit, refilled on every draw; baselines holds each cell's text
     * baseline and is moved by the entry animation.
     */
    private float[] charWidths;
    private float[] baselines;

    /**
     * lastCharPaint draws the newest digit and carries the animated alpha; dimPaint draws the
     * earlier digits.
     */
    private Paint lastCharPaint;
    private Paint dimPaint;
    private Drawable pinBackground;
    private Drawable fillBackground;

    private View.OnClickListener clickListener;
    /**
     * Holds the bounds of "|" measured in init, whose height stands in for the text height.
     */
    private Rect textBounds = new Rect();
    private float cellWidth;

    private PinEnteredListener pinListener = null;

    public PinEditText(Context context) {
        super(context);
        init(context, null);
    }

    public PinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PinEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        if (!isInEditMode()) {
            super.onAttachedToWindow();
        }
    }

    /**
     * Not supported; the widget installs its own editor action listener.
     *
     * @param l ignored
     */
    @Override
    public void setOnEditorActionListener(OnEditorActionListener l) {
        // Always throws; init installs the widget's own listener through super instead.
        throw new IllegalStateException("Method doesn't supported.");
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stored rather than passed to super: the internal click handler moves the cursor to the
        // end, then forwards the click here.
        clickListener = l;
    }

    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        throw new IllegalStateException("Method doesn't supported.");
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        // Resized to the new length; the bounds are rebuilt at once only if the view has already
        // been sized, otherwise the next layout builds them.
        charWidths = new float[pinLength];
        if (charBounds != null) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
        requestLayout();
        invalidate();
    }

    /**
     * Sets the listener to be called when a pin has been entered.
     *
     * @param l the listener
     */
    public void setOnPinEnteredListener(PinEnteredListener l) {
        pinListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Paint colors follow the current text and hint colors and are refreshed on every resize.
        final ColorStateList colors = getTextColors();
        if (colors != null) {
            lastCharPaint.setColor(colors.getDefaultColor());
            dimPaint.setColor(colors.getDefaultColor());
            hintPaint.setColor(getCurrentHintTextColor());
        }

        // The width of the entire view except padding area.
        final int widthWithoutPadding = getWidth() - ViewCompat.getPaddingEnd(this) - ViewCompat.getPaddingStart(this);

        // The width of an individual character.
        if (this.characterSpacing < 0) {
            // Integer division, with cells and gaps equally wide: a 280 px content width and 4
            // cells give 280 / 7 = 40 px per cell.
            this.cellWidth = widthWithoutPadding / (2 * this.pinLength - 1);

        } else {
            // Example: 280 px width, 24 px spacing and 4 cells give (280 - 72) / 4 = 52 px per
            // cell.
            this.cellWidth = (widthWithoutPadding - (this.characterSpacing * (this.pinLength - 1))) / this.pinLength;
        }
        this.charBounds = new RectF[this.pinLength];
        this.baselines = new float[this.pinLength];

        final int bottom = getHeight() - getPaddingBottom();

        // Direction comes from the default locale, not the view's own layout direction; in RTL the
        // first cell sits at the right edge and each next cell steps left.
        final boolean rtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        final int dir = (rtl ? -1 : 1);
        int left = rtl ? (int) (getWidth() - ViewCompat.getPaddingStart(this) - this.cellWidth) : ViewCompat.getPaddingStart(this);

        for (int i = 0; i < this.pinLength; ++i) {
            this.charBounds[i] = new RectF(left, getPaddingTop(), left + this.cellWidth, bottom);

            if (pinBackground != null) {
                // With a pin background, the cell top is raised by the height of "|" plus twice
                // baselineOffset.
                charBounds[i].top -= textBounds.height() + baselineOffset * 2;
            }

            // Cells step by two cell widths when spacing is negative, leaving a gap as wide as a
            // cell, and otherwise by cell width plus spacing; the int cast truncates the position.
            left = (int) ((this.characterSpacing < 0) ? (left + dir * this.cellWidth * 2) : (left + dir * (this.cellWidth + this.characterSpacing)));

            baselines[i] = charBounds[i].bottom - baselineOffset;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final CharSequence text = getText();

        // Text beyond pinLength is neither measured nor drawn.
        final int widthsLength = Math.min(text.length(), pinLength);

        getPaint().getTextWidths(text, 0, widthsLength, charWidths);
        int textLength = getText().length();

        for (int i = 0; i < this.pinLength; ++i) {
            if (pinBackground != null) {
                // Icons are 20 sp squares, centered vertically in the view and horizontally in
                // their cell.
                int iconSize = ViewHelper.spToPx(getContext(), 20F);
                int iconTopOffset = (getHeight() / 2) - iconSize / 2;
                int iconHorizontalOffset = (int) ((charBounds[i].width() / 2f) + charBounds[i].left - iconSize / 2);

                // Cells before widthsLength count as filled, and the cell at widthsLength is the
                // next to be typed.
                updateDrawableState(i < widthsLength, i == widthsLength);

                // Empty cells show pinBackground; filled cells show fillBackground when one is set
                // and otherwise get no icon.
                if (textLength <= i) {
                    pinBackground.setBounds(iconHorizontalOffset, iconTopOffset,
                            iconHorizontalOffset + iconSize, iconTopOffset + iconSize);
                    pinBackground.draw(canvas);
                } else if (fillBackground != null) {
                    fillBackground.setBounds(iconHorizontalOffset, iconTopOffset,
                            iconHorizontalOffset + iconSize, iconTopOffset + iconSize);
                    fillBackground.draw(canvas);
                }
            }

            final float middle = this.charBounds[i].left + this.cellWidth / 2;
            // Digits are drawn only when there is no fill drawable; the last typed digit uses
            // lastCharPaint so that its fade-in shows, and earlier digits use dimPaint.
            if (i < widthsLength && fillBackground == null) {
                if (i != widthsLength - 1) {
                    canvas.drawText(text, i, i + 1,
                            middle - this.charWidths[i] / 2, this.baselines[i], this.dimPaint);
                } else {
                    canvas.drawText(text, i, i + 1,
                            middle - this.charWidths[i] / 2, this.baselines[i],
                            this.lastCharPaint);
                }
            }
            // Without a pin background each cell is marked by an underline along its bottom.
            if (pinBackground == null) {
                canvas.drawLine(this.charBounds[i].left, this.charBounds[i].bottom, this.charBounds[i].right,
                        this.charBounds[i].bottom, linePaint);
            }
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        // Make sure that onTextChanged is not called from super() before
        // our initialization code is run.
        if (this.charBounds == null) {
            // No animation is possible before layout, so a complete PIN is reported at once.
            if (pinListener != null && text.length() == pinLength) {
                pinListener.onPinEntered(StringUtils.toSafeString(text));
            }
            return;
        }

        // Don't go over the block size
        if (text.length() > this.pinLength) {
            // Longer text is neither animated nor reported.
            return;
        }

        // Animate a newly added character unless fill drawables are used.
        if (lengthAfter > lengthBefore && fillBackground == null) {
            // Once the view is sized and no fill drawable is set, the pin listener is reached only
            // through this animation.
            // start is below the text length, which is at most pinLength, so it is a valid cell
            // index.
            animateCharacter(text, start);
        } else if (lengthAfter > lengthBefore && pinListener != null && text.length() == pinLength) {
            // With a fill drawable there is no animation, so a completed PIN is reported at once;
            // deletions never trigger a report.
            pinListener.onPinEntered(StringUtils.toSafeString(text));
        }
    }


    private void init(final Context ctx, final AttributeSet attrs) {
        final float density = ctx.getResources().getDisplayMetrics().density;
        // Converts the default of 24 to pixels; an XML value read below overrides it and is
        // already in pixels.
        this.characterSpacing *= density;
        this.baselineOffset = ViewHelper.dpToPx(ctx, 8F);

        TypedArray a = ctx.obtainStyledAttributes(attrs, UiResources.StyleableIds.PinEditText, 0, 0);
        try {
            this.characterSpacing = a.getDimension(UiResources.StyleableIds.PinEditText_pinCharacterSpacing, this.characterSpacing);
            this.pinBackground = a.getDrawable(UiResources.StyleableIds.PinEditText_pinBackgroundDrawable);
            this.fillBackground = a.getDrawable(UiResources.StyleableIds.PinEditText_pinFillBackgroundDrawable);
            this.pinLength = a.getInt(UiResources.StyleableIds.PinEditText_pinLength, 4);
        } finally {
            a.recycle();
        }

        // Turns off selection and the cursor, drops the EditText background and limits input to
        // numbers.
        setTextIsSelectable(false);
        setCursorVisible(false);
        setBackground(null);
        setInputType(InputType.TYPE_CLASS_NUMBER);

        // Separate copies of the text paint, so that the alpha and color changes for each role
        // touch neither the others nor getPaint.
        this.dimPaint = new Paint(getPaint());
        this.lastCharPaint = new Paint(getPaint());
        this.hintPaint = new Paint(getPaint());
        this.linePaint = new Paint(getPaint());

        setBackgroundResource(0);
        charWidths = new float[pinLength];

        // Returning false from onCreateActionMode keeps the copy/paste menu from opening.
        super.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });

        // Installed on super because the public setters of this class store or reject listeners.
        super.setOnClickListener(this::handleClick);
        super.setOnLongClickListener(this::handleLongClick);
        super.setOnEditorActionListener(PinEditText::handleEditorAction);

        // The height of "|" is measured with the paint as it is at init time and is later used to
        // lift the cells.
        getPaint().getTextBounds("|", 0, 1, textBounds);
    }

    private static boolean handleEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // Returns false so that default editor action handling still runs.
        return false;
    }

    private void handleClick(View v) {
        // Keeps the cursor at the end so that typing always appends.
        setSelection(getText().length());
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    private boolean handleLongClick(View v) {
        setSelection(getText().length());
        // Consumes the long press, so no selection UI starts.
        return true;
    }

    private void updateDrawableState(boolean focused, boolean nextDigit) {
        // A focused view first marks every cell as focused, then sets the next cell to selected
        // and filled cells to checked; each setState replaces the whole state.
        if (isFocused()) {
            pinBackground.setState(new int[]{android.R.attr.state_focused});
            if (nextDigit) {
                pinBackground.setState(new int[]{android.R.attr.state_focused, android.R.attr.state_selected});
            } else if (focused) {
                pinBackground.setState(new int[]{android.R.attr.state_focused, android.R.attr.state_checked});
            }
        } else {
            // The negated attribute marks the drawable as explicitly not focused.
            pinBackground.setState(new int[]{-android.R.attr.state_focused});
        }
    }

    private void animateCharacter(final CharSequence text, final int index) {
        // Resets the cell's baseline, then animates from one text size below it back up, with
        // overshoot; with textSize 48 and baseline 100 it moves from 148 to 100 and briefly passes
        // 100.
        final float initialBaseline = (this.charBounds[index].bottom - this.baselineOffset);
        this.baselines[index] = initialBaseline;
        final ValueAnimator baselineAnimator = ValueAnimator.ofFloat(this.baselines[index] + getPaint().getTextSize(), this.baselines[index]);
        baselineAnimator.setDuration(300);
        baselineAnimator.setInterpolator(new OvershootInterpolator());
        baselineAnimator.addUpdateListener(animation -> updateBaseline(index, animation));

        // The fade runs from 0 to 255 on lastCharPaint, which only the newest digit uses.
        lastCharPaint.setAlpha(255);
        final ValueAnimator alphaAnimator = ValueAnimator.ofInt(0, 255);
        alphaAnimator.setDuration(300);
        alphaAnimator.addUpdateListener(animation -> updateAlpha(animation));

        final AnimatorSet set = new AnimatorSet();
        // The listener is attached only when this character completed the PIN.
        if (text.length() == pinLength && pinListener != null) {
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener receives the trimmed text after the animation ends, not when
                    // the last digit is typed, and only if a digit was not deleted meanwhile.
                    String pin = ViewUtils.getTrimmedText(PinEditText.this);
                    if (pin.length() == pinLength) {
                        pinListener.onPinEntered(pin);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
        }

        set.playTogether(baselineAnimator, alphaAnimator);
        set.start();
    }

    /**
     * Invalidates on every frame; the alpha animator relies on these redraws, since both animators
     * run together.
     */
    private void updateBaseline(final int i, final ValueAnimator animator) {
        final Float baseline = (Float) animator.getAnimatedValue();
        this.baselines[i] = baseline;
        invalidate();
    }

    private void updateAlpha(final ValueAnimator animator) {
        final Integer alpha = (Integer) animator.getAnimatedValue();
        lastCharPaint.setAlpha(alpha);
    }

    /**
     * Receives the PIN as a string once all pinLength digits have been entered.
     */
    public interface PinEnteredListener {
        void onPinEntered(String pin);
    }
}
