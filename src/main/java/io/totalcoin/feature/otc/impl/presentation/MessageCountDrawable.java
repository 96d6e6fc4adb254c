/*
 * Draws a chat badge as a filled red circle near the top-right of its bounds, hidden while the
 * count is "0". setCount stores the text, sets visibility and requests a redraw. draw uses the
 * count only to choose between two radii, and the alpha and colour filter passed in are ignored.
 */
package io.totalcoin.feature.otc.impl.presentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.util.ViewHelper;

public class MessageCountDrawable extends Drawable {

    /**
     * Both are 1dp converted to pixels and only enlarge the circle radius.
     */
    private final int badgePadding;
    private final int badgeBorder;
    private Paint circlePaint;
    private Paint textPaint;

    private Rect rect = new Rect();
    private boolean visible;
    private String count = "";

    public MessageCountDrawable(Context context) {
        float textSize = context.getResources().getDimension(R.dimen.text_messages_size);

        circlePaint = new Paint();
        circlePaint.setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.corp_red));
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.app_dart_text));
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        badgePadding = ViewHelper.dpToPx(context, 1.0F);
        badgeBorder = ViewHelper.dpToPx(context, 1.0F);

    }

    @Override
    public void draw(Canvas canvas) {
        if (!visible) {
            return;
        }

        Rect rect = getBounds();

        float screenWidth = rect.right - rect.left;
        float screenHeight = rect.bottom - rect.top;

        float smallestSide = Math.max(screenWidth, screenHeight);
        // For 48x48 bounds the larger side is 48, so fourthPart is 6 and the centre is x = 48 - 6
        // - 1 + 5 = 46, y = 6. With 2px padding and 2px border the radius is (int)(6 + 5.5 + 4) =
        // 15, or 17 for three or more characters.
        float fourthPart = smallestSide / 2 / 4;
        float x = screenWidth - fourthPart - 1 + 5;
        // Badge circle near the top-right corner, larger for counts longer than two characters
        if (count.length() <= 2) {
            canvas.drawCircle(x, fourthPart, (int) (fourthPart + 5.5 + badgePadding + badgeBorder), circlePaint);
        } else {
            canvas.drawCircle(x, fourthPart, (int) (fourthPart + 7.5 + badgePadding + badgeBorder), circlePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public void setCount(String count) {
        this.count = count;

        // count must be non-null; any text other than "0" shows the badge, and invalidateSelf asks
        // the host to redraw it.
        visible = !count.equalsIgnoreCase("0");

        invalidateSelf();
    }

}
