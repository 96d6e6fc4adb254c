/*
 * Numeric amount field that hands formatting to a CurrencyTextWatcher, passing itself as both the
 * view and the callback. The watcher is attached only while the field has focus and is removed
 * when focus is lost. Formatted text is written back through setMaskedText, with the watcher
 * detached during the write. The raw value and the value-change listener are stored here and
 * exposed through the CurrencyInputView and CurrencyInputCallback methods.
 */
package io.zalsarix.lib.core.ui.widgets.currencyedittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import text.TextValues;

import currency.CurrencyInputCallback;
import currency.CurrencyInputView;
import currency.OnValueChangeListener;

import strings.Strings;

public class CurrencyEditText extends AppCompatEditText implements CurrencyInputView, CurrencyInputCallback {

    /**
     * Stays null until setRawText is called; getRaw passes it through Strings.orEmpty.
     */
    private String rawText;
    private OnValueChangeListener valueChangeListener;
    private CurrencyTextWatcher textWatcher;
    private boolean negativeAllowed = false;

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        // Decimal numbers with no sign flag, so a minus sign can only be typed after
        // setNegativeAllowed(true).
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Created here but not attached; handleFocusChange attaches it when focus arrives.
        textWatcher = new CurrencyTextWatcher(this, this);

        // The view keeps a single focus listener, so if callers set another one the watcher is
        // never attached.
        super.setOnFocusChangeListener(this::handleFocusChange);
        super.setOnEditorActionListener(CurrencyEditText::handleEditorAction);
    }

    private void handleFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            addTextChangedListener(textWatcher);
            if (TextValues.of(this).isEmpty()) {
                // setText fires the now-attached watcher, letting it react to the empty field.
                setText("");
            }
        } else {
            removeTextChangedListener(textWatcher);
        }
    }

    /**
     * Returning false does not consume the action, so default editor handling still runs.
     */
    private static boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    public void setAmount(@Nullable String amount) {
        if (!Strings.isEmpty(amount)) {
            setText(amount);
            // The watcher may be detached while the field is unfocused, so the value is applied to
            // it directly.
            textWatcher.applyValue(amount);
        }
    }

    @Nullable
    @Override
    public OnValueChangeListener getOnValueChangeListener() {
        return valueChangeListener;
    }

    @Override
    @NonNull
    public String getRaw() {
        return Strings.orEmpty(rawText);
    }

    @Override
    protected void onAttachedToWindow() {
        // Skipped in the layout editor preview.
        if (!isInEditMode()) {
            super.onAttachedToWindow();
        }
    }

    public void setLockCallback(boolean locked) {
        textWatcher.setLockCallback(locked);
    }

    @Override
    public void setMaskedText(@NonNull String text) {
            // Detaching first keeps this write from re-entering the watcher; it is re-attached
            // only when focused, matching the focus rule.
            removeTextChangedListener(textWatcher);
            setText(text);
            if (hasFocus()) addTextChangedListener(textWatcher);
    }

    public void setMaxDecimal(int maxDecimal) {
        textWatcher.setMaxDecimal(maxDecimal);
    }

    public void setNegativeAllowed(boolean negativeAllowed) {
        this.negativeAllowed = negativeAllowed;
        setInputType(negativeAllowed
                ? (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED)
                : (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL));

        // The input type changes either way; the flag is forwarded only if a watcher exists.
        if (textWatcher != null) {
            textWatcher.setNegativeAllowed(this.negativeAllowed);
        }
    }

    public void setOnValueChangeListener(@Nullable OnValueChangeListener listener) {
        this.valueChangeListener = listener;
    }

    @Override
    public void setRawText(@NonNull String rawText) {
        this.rawText = rawText;
    }

    @Override
    public void setSelection(int index) {
        super.setSelection(index);
    }
}
