/*
 * An edit text that shows a country-code prefix in front of the typed digits. The prefix is kept
 * as the view tag in the form "+code ". onMeasure measures it to widen the left padding, and
 * onDraw paints it at the original left padding, so the prefix and the text sit side by side.
 * setCountryCode marks the padding as stale and requests layout and a redraw.
 */
package io.totalcoin.feature.user.impl.presentation.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import io.totalcoin.lib.core.utils.StringUtils;

public class PhoneEditText extends AppCompatEditText {

  /**
   * Stays true until the padding matches the current prefix; setCountryCode sets it again, so the
   * width is measured once per change.
   */
  private boolean needsPadding = true;

  /**
   * Left padding captured at construction; the prefix is drawn at this offset, and its width is
   * added to this value.
   */
  private final int basePaddingLeft;

  public PhoneEditText(Context context) {
    super(context);
    basePaddingLeft = this.getCompoundPaddingLeft();
  }

  public PhoneEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    basePaddingLeft = this.getCompoundPaddingLeft();
  }

  public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    basePaddingLeft = this.getCompoundPaddingLeft();
  }

  public void setCountryCode(String countryCode) {
    if (countryCode.contains("+")) {
      throw new IllegalStateException("Plus sign does not needed!");
    }
    // For example, "7" becomes the tag "+7 "; the trailing space separates the prefix from the
    // typed text.
    setTag(String.format("+%s ", countryCode));
    needsPadding = true;
    requestLayout();
    invalidate();
  }

  public String getCountryCode() {
    // Returns the tag trimmed, so "+7 " gives "+7", which keeps the plus sign.
    return StringUtils.nullToEmpty((String) getTag()).trim();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    applyCountryCodePadding();
  }

  // Draws the country code prefix in front of the entered text.
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // getLineBounds returns the baseline of the first line, so the prefix shares the text's
    // baseline and is drawn in the same paint.
    canvas.drawText(StringUtils.nullToEmpty((String) getTag()), basePaddingLeft,
        getLineBounds(0, null), getPaint());
  }

  // Widens the left padding so the entered text starts after the prefix.
  private void applyCountryCodePadding() {
    if (needsPadding && getTag() != null) {
      String countryCode = (String) getTag();
      int length = countryCode.length();
      float[] lengths = new float[length];
      // Adds up the prefix's per-character widths in the field's own paint; for example, widths
      // 10, 8 and 4 for "+7 " add 22 px to the base padding.
      getPaint().getTextWidths(countryCode, lengths);

      float textLength = 0;

      for (float length1 : lengths) {
        textLength += length1;
      }

      setPadding((int) (textLength + basePaddingLeft), getPaddingTop(), getPaddingRight(),
          getPaddingBottom());
      needsPadding = false;
    }
  }
}
