/*
 * Collects a numeric pin of pinLength characters (4 unless an attribute or setPinLength changes
 * it) and draws it as a row of cells rather than as ordinary text. onSizeChanged lays out
 * charRects and the resting baselines. onTextChanged starts animateCharAdded for each insertion,
 * and its animators move one entry of baselines and the alpha of activePaint so onDraw repaints
 * the motion. A full pin reaches the OnPinEnteredListener either at once or when the insert
 * animation ends. Selection action modes and editor-action listeners are locked out, a long press
 * offers only a paste item, and an external click listener is wrapped so the selection stays at
 * the end.
 */
package io.zalsarix.lib.core.ui.widgets;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.lokalise.sdk.LokaliseResources;

import java.util.Locale;

import helpers.ClipboardHelper;
import helpers.DrawableLoader;
import helpers.TextValues;

import common.Strings;

import res.ErrorMessages;
import res.Styleables;

/**
 * Pin code input that draws each character in its own cell, with an underline or an
 * indicator drawable, and animates added characters.
 *
 * <p> A negative spacing makes the gap between cells equal to the cell width.
 */
public final class PinEditText extends AppCompatEditText {
    private final LokaliseResources resources;
    /**
     * Starts in dp and is converted to px in init, where the styled attribute may replace it with
     * a px dimension. A negative value switches the layout to a gap equal to the cell width.
     */
    private float spacing = 24f; //24dp by default, space between the cells
    private int pinLength; //max length of a pin
    /**
     * onDraw fills this through getTextWidths for the first min(text length, pinLength)
     * characters. setPinLength reallocates it, so it holds pinLength entries.
     */
    private float[] charWidths;  //Width of each character in the pin
    /**
     * Null until the first onSizeChanged; onTextChanged uses that null to tell that no layout has
     * happened yet.
     */
    private RectF[] charRects; //Bounds of each pin cell
    private float cellWidth; //Width of each pin cell
    private Paint inactivePaint; //Paint for typed characters except the last one
    private Paint activePaint; //Paint for the most recently typed character
    private Paint hintPaint;
    private Paint linePaint; //Paint for the lines
    private Drawable emptyDrawable;
    private Drawable filledDrawable;
    /**
     * Current y of the text baseline for each cell. Each entry rests at the cell bottom minus
     * baselineOffset and is moved only while the insert animation runs.
     */
    private float[] baselines;
    private float baselineOffset;
    private View.OnClickListener clickListener;
    private PinEditText.OnPinEnteredListener pinListener = null;

    /**
     * Holds the bounds of "|" measured in init. Its height raises the top of each cell when an
     * empty indicator drawable is used.
     */
    private final Rect textBounds = new Rect();

    public PinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = new LokaliseResources(context);
        init(context, attrs);
    }

    /**
     * Snaps the cell's baseline back to rest, then runs two animations together for 300 ms: the
     * character slides up from one text size below rest with an overshoot, and activePaint fades
     * from 0 to 255. Example: a resting baseline of 120 px and a text size of 48 px give a path
     * from 168 to 120.
     */
    private void animateCharAdded(CharSequence text, int position) {
        baselines[position] = charRects[position].bottom - baselineOffset;

        ValueAnimator anim = ValueAnimator.ofFloat(
                baselines[position] + getPaint().getTextSize(), baselines[position]);
        anim.setDuration(300L);
        anim.setInterpolator(new OvershootInterpolator());
        anim.addUpdateListener(val -> updateBaseline(position, val));

        // activePaint paints only the last typed character, so the fade below affects that cell
        // alone; anim2 takes the alpha to 0 on its first frame.
        activePaint.setAlpha(255);

        ValueAnimator anim2 = ValueAnimator.ofInt(0, 255);
        anim2.setDuration(300L);
        anim2.addUpdateListener(val -> updateAlpha(val));

        AnimatorSet set = new AnimatorSet();

        // The end listener is attached only when this insert completes the pin and a listener is
        // already set at that moment.
        if (text.length() == this.pinLength && this.pinListener != null) {
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Re-reads the text because it may have changed during the 300 ms animation.
                    // The pin is reported only if it still has exactly pinLength characters.
                    String text = TextValues.textOf(PinEditText.this);
                    if (text.length() == pinLength) {
                        pinListener.onPinEntered(text);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationStart(Animator animator) {

                }
            });
        }

        set.playTogether(anim, anim2);

        set.start();
    }

    /**
     * Must finish before any draw. It fixes pinLength and the drawables, creates the four paints
     * as copies of the text paint, and installs the internal click, long-click and editor
     * listeners through super, because this class overrides the public setters.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        //Convert the default spacing from dp to px
        spacing = spacing * context.getResources().getDisplayMetrics().density;
        //Baseline offset from the bottom of each cell, 8dp
        baselineOffset = DrawableLoader.dpToPx(context, 8);

        pinLength = 4;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.PinEditText, 0, 0);

            try {
                spacing = a.getDimension(Styleables.PinEditText_spacing, spacing);
                emptyDrawable = a.getDrawable(Styleables.PinEditText_emptyDrawable);
                filledDrawable = a.getDrawable(Styleables.PinEditText_filledDrawable);
                // The pinLength attribute also defaults to 4, and charWidths is sized from the
                // final value further down.
                pinLength = a.getInt(Styleables.PinEditText_pinLength, 4);
            } finally {
                // Recycling in finally returns the TypedArray even if reading an attribute throws.
                a.recycle();
            }
        }
        setTextIsSelectable(false);
        setCursorVisible(false);
        setBackground(null);
        setInputType(InputType.TYPE_CLASS_NUMBER);

        // The copies are taken now; onSizeChanged later sets their colors from the text colors.
        inactivePaint = new Paint(getPaint());
        activePaint = new Paint(getPaint());
        hintPaint = new Paint(getPaint());
        linePaint = new Paint(getPaint());

        setBackgroundResource(0);

        charWidths = new float[pinLength];

        // Disallow ActionMode menu items
        super.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false stops the action mode from starting, so no copy, cut or
                // select-all bar appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        // Keep the selection at the end on click
        super.setOnClickListener(PinEditText.this::handleClick);
        // handleLongClick consumes the long press, which replaces the default text selection with
        // a popup that offers only paste.
        super.setOnLongClickListener(this::handleLongClick);
        // Goes through super because the public setOnEditorActionListener throws. onEditorAction
        // returns false, so the default IME action handling still runs.
        super.setOnEditorActionListener(PinEditText::onEditorAction);

        //Measure typical size of digit
        getPaint().getTextBounds("|", 0, 1, textBounds);
    }

    /**
     * Stores the animated baseline and invalidates. Alpha changes become visible through this
     * invalidate, because updateAlpha does not invalidate on its own.
     */
    private void updateBaseline(int position, ValueAnimator valueAnimator) {
        baselines[position] = (Float) valueAnimator.getAnimatedValue();
        invalidate();
    }

    private void updateAlpha(ValueAnimator valueAnimator) {
        Integer alpha = (Integer) valueAnimator.getAnimatedValue();
        activePaint.setAlpha(alpha);
    }

    /**
     * Moves the selection to the end on every click so new digits always append, then forwards the
     * click to the listener stored by setOnClickListener.
     */
    private void handleClick(View v) {
        setSelection(getText().length());
        if (clickListener != null)
            clickListener.onClick(v);
    }

    @SuppressWarnings("SameReturnValue")
    private boolean handleLongClick(View v) {
        showPopupMenu();
        return true;
    }

    @SuppressWarnings("SameReturnValue")
    private static boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    /**
     * The only popup item pastes through ClipboardHelper, and the click is consumed.
     */
    @SuppressWarnings("SameReturnValue")
    private boolean onMenuItemClicked(MenuItem item) {
        ClipboardHelper.paste(this);
        return true;
    }

    private void showPopupMenu() {

        // Create popup menu and add own item
        PopupMenu popupMenu = new PopupMenu(getContext(), this);
        popupMenu.getMenu().add(resources.getString(ErrorMessages.menu_paste));

        // Handle item selection
        popupMenu.setOnMenuItemClickListener(this::onMenuItemClicked);
        popupMenu.show();
    }

    /**
     * Updates emptyDrawable only, and the first argument means the cell is filled. With focus, the
     * next cell to fill gets focused+selected, filled cells get focused+checked and the rest get
     * focused only. Without focus, every cell gets the negated focused state.
     */
    private void setIndicatorState(boolean focused, boolean current) {
        if (isFocused()) {
            emptyDrawable.setState(new int[]{android.R.attr.state_focused});
            if (current) {
                emptyDrawable.setState(new int[]{android.R.attr.state_focused, android.R.attr.state_selected});
            } else if (focused) {
                emptyDrawable.setState(new int[]{android.R.attr.state_focused, android.R.attr.state_checked});
            }
        } else {
            emptyDrawable.setState(new int[]{-android.R.attr.state_focused});
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // In the layout preview this returns without calling super.
        if (isInEditMode())
            return;
        super.onAttachedToWindow();
    }

    /**
     * Relies on charRects and baselines from the first onSizeChanged. For each cell it draws an
     * optional 20 dp indicator, then the character, then an underline.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = Strings.asString(getText());
        int textLength = text.length();

        // Caps the count at pinLength so getTextWidths never writes past the end of charWidths.
        int textLengthBeforeCursor = Math.min(textLength, this.pinLength);
        getPaint().getTextWidths(text, 0, textLengthBeforeCursor, charWidths);

        for (int i = 0, len = textLength; i < this.pinLength; ++i) {

            if (this.emptyDrawable != null) {
                int size = DrawableLoader.dpToPxInt(getContext(), 20);
                // The indicator is a size×size square, centred horizontally in the cell and
                // vertically in the whole view. Example: a height of 120 px and a size of 60 px
                // give a top of 30.
                int top = getHeight() / 2 - size / 2;
                int left = (int) (charRects[i].width() / 2 + charRects[i].left - size / 2);
                setIndicatorState(i < textLengthBeforeCursor, i == textLengthBeforeCursor);
                // Cells at or past the text length get the empty drawable. Filled cells get
                // filledDrawable, or no indicator when it is null.
                if (len <= i) {
                    emptyDrawable.setBounds(left, top, left + size, top + size);
                    emptyDrawable.draw(canvas);
                } else {
                    if (filledDrawable != null) {
                        filledDrawable.setBounds(left, top, left + size, top + size);
                        filledDrawable.draw(canvas);
                    }
                }
            }

            float xc = charRects[i].left + cellWidth / 2;

            if (textLengthBeforeCursor > i) {
                // Characters are drawn only when there is no filled drawable, since a filled
                // indicator replaces the digit. The last typed character uses activePaint, the one
                // the insert animation fades.
                if (filledDrawable == null) {
                    //Draw char currently being typed with a different color
                    if (i != textLengthBeforeCursor - 1) {
                        canvas.drawText(text, i, i + 1, xc - charWidths[i] / 2, baselines[i], inactivePaint);
                    } else {
                        canvas.drawText(text, i, i + 1, xc - charWidths[i] / 2, baselines[i], activePaint);
                    }
                }
            }

            // Underlines along the bottom edge of each cell appear only when no empty indicator is
            // set.
            if (emptyDrawable == null) {
                //Draw line
                RectF r = charRects[i];
                canvas.drawLine(r.left, r.bottom, r.right, r.bottom, linePaint);
            }
        }
    }

    /**
     * Lays out pinLength cells across the width and recreates charRects and baselines, which also
     * resets any animated baseline to rest.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        ColorStateList textColor = getTextColors();

        if (textColor != null) {
            activePaint.setColor(textColor.getDefaultColor());
            inactivePaint.setColor(textColor.getDefaultColor());
            hintPaint.setColor(getCurrentHintTextColor());
        }
        int width = (getWidth() - ViewCompat.I(this) - ViewCompat.J(this));
        // With negative spacing, n cells and n−1 equal gaps share the width: 700 px and 4 cells
        // give 700/7 = 100 px per cell. Otherwise the spacing is taken off first: 520 px, a
        // spacing of 40 px and 4 cells give (520−120)/4 = 100 px.
        if (this.spacing < 0) {
            cellWidth = width / (pinLength * 2f - 1);
        } else {
            cellWidth = (width - (this.spacing * (pinLength - 1))) / this.pinLength;
        }
        charRects = new RectF[pinLength];
        baselines = new float[pinLength];

        int bottom = getHeight() - getPaddingBottom();
        int start;
        int every;
        // The direction comes from the default locale, not from the view's layout direction. In
        // RTL the first cell is placed rightmost and later cells step left.
        boolean isLayoutRtl = (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL);
        if (isLayoutRtl) {
            every = -1;
            start = (int) (getWidth() - ViewCompat.J(this) - cellWidth);
        } else {
            every = 1;
            start = ViewCompat.J(this);
        }
        for (int i = 0, len = pinLength; i < len; ++i) {
            charRects[i] = new RectF(start, getPaddingTop(), start + cellWidth, bottom);
            if (this.emptyDrawable != null) {
                // With an empty indicator, the cell top is raised above the top padding by the
                // digit height plus twice baselineOffset.
                charRects[i].top -= textBounds.height() + baselineOffset * 2;
            }
            if (this.spacing < 0) {
                // start is an int, so every step is truncated to whole pixels. A fractional
                // cellWidth therefore loses its fraction at each cell.
                start = (int) (start + every * cellWidth * 2);
            } else {
                start = (int) (start + every * (cellWidth + this.spacing));
            }
            baselines[i] = charRects[i].bottom - baselineOffset;
        }
    }

    /**
     * Before layout (charRects null), a full-length pin is reported at once. Text longer than
     * pinLength is ignored here, and deletions trigger nothing.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (charRects == null) {
            if (this.pinListener != null) {
                if (text.length() == this.pinLength) {
                    this.pinListener.onPinEntered(Strings.asString(text));
                }
            }
            return;
        }
        if (text.length() > pinLength) {
            return;
        }
        // With a filled drawable set and cells laid out, no animation runs, so a full pin is
        // reported at once.
        if (lengthAfter > lengthBefore) {
            if (filledDrawable == null) {
                // start is the index of the first inserted character. Only that cell animates,
                // even when several characters arrive at once, as with a paste.
                animateCharAdded(text, start);
            } else if (this.pinListener != null && text.length() == this.pinLength) {
                this.pinListener.onPinEntered(Strings.asString(text));
            }
        }
    }

    /**
     * Always throws. init installs its own callback directly through super.
     */
    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        throw new IllegalStateException("Method doesn't supported.");
    }

    /**
     * Stores the listener for handleClick instead of replacing the internal one, so moving the
     * selection to the end keeps happening.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        throw new IllegalStateException("Method doesn't supported.");
    }

    public void setOnPinEnteredListener(@Nullable OnPinEnteredListener handler) {
        this.pinListener = handler;
    }

    /**
     * Reallocates charWidths and, if cells were already laid out, rebuilds charRects and baselines
     * at the current size. Before layout, the first onSizeChanged builds them.
     */
    public void setPinLength(int length) {
        this.pinLength = length;
        charWidths = new float[length];
        if (charRects != null) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
        requestLayout();
        invalidate();
    }

    /**
     * Receives the text when it has exactly pinLength characters.
     */
    public interface OnPinEnteredListener {

        void onPinEntered(@NonNull String str);
    }
}
