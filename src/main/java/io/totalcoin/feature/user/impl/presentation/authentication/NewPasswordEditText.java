/*
 * An EditText that adds the custom is_valid_password drawable state while flagged valid, so a
 * state-list background can style a valid password. Callers refresh the drawable state after
 * changing the flag.
 */
package io.totalcoin.feature.user.impl.presentation.authentication;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import io.totalcoin.feature.user.impl.R;

public class NewPasswordEditText extends AppCompatEditText {

    private static final int[] validStateSet = {
            R.attr.is_valid_password
    };

    private boolean passwordIsValid;

    public NewPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        passwordIsValid = false;
    }

    public void setPasswordIsValid(boolean passwordIsValid) {
        this.passwordIsValid = passwordIsValid;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for that custom state.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (passwordIsValid) {
            mergeDrawableStates(drawableState, validStateSet);
        }
        return drawableState;
    }

}
