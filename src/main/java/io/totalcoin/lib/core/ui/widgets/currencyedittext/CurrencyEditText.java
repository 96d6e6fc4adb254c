/*
 * Numeric input field that holds two values: the space-grouped text it shows and an unformatted
 * raw string. It serves as both raw source and masked target for its own CurrencyFormatter. The
 * formatter watches the text only while the field has focus, and value changes go to the listener
 * set by setOnValueChangeListener.
 */
package io.totalcoin.lib.core.ui.widgets.currencyedittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.utils.StringUtils;

public class CurrencyEditText extends AppCompatEditText implements MaskedTextTarget, RawTextSource {
    public CurrencyEditText(Context context) {
        super(context);
        init();
    }

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurrencyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private CurrencyFormatter formatter;
    private String rawText;
    private boolean negativeAllowed = false;

    @Override
    protected void onAttachedToWindow() {
        // Skips the superclass attach step when the view is rendered in the layout editor
        // (isInEditMode).
        if (!isInEditMode()) {
            super.onAttachedToWindow();
        }
    }

    @Override
    public String getRaw() {
        return StringUtils.nullToEmpty(rawText);
    }

    @Override
    public void setMaskedText(String maskedText) {
        // Detaching first keeps this setText from re-entering the formatter, and the watcher comes
        // back only while focused.
        removeTextChangedListener(formatter);
        setText(maskedText);
        if (hasFocus()) {
            addTextChangedListener(formatter);
        }
    }

    @Override
    public void setRawText(String rawText) {
        this.rawText = rawText;
    }

    @Override
    public void setSelection(int index) {
        super.setSelection(index);
    }

    private ValueChangeListener valueChangeListener;

    @Override
    public ValueChangeListener getOnValueChangeListener() {
        return valueChangeListener;
    }

    public void setOnValueChangeListener(ValueChangeListener l) {
        this.valueChangeListener = l;
    }

    public void setMaxDecimal(int maxDecimal) {
        formatter.setMaxDecimal(maxDecimal);
    }


    public void setLockCallback(boolean lock) {
        // When locked, formatted edits still update the raw value but do not call the listener.
        // Clearing the field or typing a lone minus still notifies.
        formatter.setSuppressNotify(lock);
    }

    public void setValue(String value) {
        if (StringUtils.isEmpty(value)) {
            return;
        }
        setText(value);
        // This call is needed because the watcher is detached while the field is unfocused. An
        // empty value returns earlier, so setValue cannot clear the field.
        formatter.formatText(value);
    }


    public void setNegativeAllowed(boolean negativeAllowed) {
        this.negativeAllowed = negativeAllowed;
        // The signed flag lets the keyboard offer a minus sign, and the formatter is told
        // separately so it maps a lone "-" to raw "-0".
        setInputType(negativeAllowed ? (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED) : (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL));

        if (formatter != null) {
            formatter.setNegativeAllowed(this.negativeAllowed);
        }
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        formatter = new CurrencyFormatter(this, this);
        super.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(v, hasFocus));
        super.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            addTextChangedListener(formatter);
            // The watcher is already attached here, so setText("") runs the formatter on an empty
            // string, which clears rawText and notifies the listener with "".
            if (ViewUtils.getTextOrEmpty(this).isEmpty()) {
                setText("");
            }
        } else {
            removeTextChangedListener(formatter);
        }
    }

    private static boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the editor action to the default handling.
        return false;
    }

}
