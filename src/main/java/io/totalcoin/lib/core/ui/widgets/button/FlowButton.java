/*
 * A button whose click listener is always wrapped in DebouncedClickListener, together with a
 * reference to its repeated-touch flag. The flag defaults differ by construction path: a button
 * created in code starts with false, and one inflated from XML starts with true unless the safe
 * attribute says otherwise.
 */
package io.totalcoin.lib.core.ui.widgets.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import io.totalcoin.lib.core.ui.R;
import io.totalcoin.lib.core.ui.listener.DebouncedClickListener;

/**
 * Button that can ignore repeated touches
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class FlowButton extends AppCompatButton {

  // This stays false for the code-only constructor, because init returns at once when attrs is
  // null.
  private boolean ignoreRepeatedTouch;

  public FlowButton(Context context) {
    super(context);
    init(null);
  }

  public FlowButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  private Boolean isIgnoreRepeatedTouch() {
    return ignoreRepeatedTouch;
  }

  @Override
  public void setOnClickListener(OnClickListener onClickListener) {
    // A method reference is passed rather than the flag value, so setIgnoreRepeatedTouch still
    // affects a listener that is already installed.
    super.setOnClickListener(new DebouncedClickListener(onClickListener, this::isIgnoreRepeatedTouch));
  }

  public void setIgnoreRepeatedTouch(boolean ignoreRepeatedTouch) {
    this.ignoreRepeatedTouch = ignoreRepeatedTouch;
  }

  private void init(AttributeSet attrs) {
    if (attrs != null) {
      TypedArray typedArray =
          this.getContext().obtainStyledAttributes(attrs, R.styleable.FlowButton, 0, 0);
      try {
        // The default here is true, the opposite of the field's initial false.
        setIgnoreRepeatedTouch(typedArray.getBoolean(R.styleable.FlowButton_safe, true));
      } finally {
        typedArray.recycle();
      }
    }
  }
}
