/*
 * Builds custom widgets directly in a Robolectric activity and checks what they show and report.
 * CurrencyEditText groups digits and rounds decimals, CoinSwitcherView converts a coin amount to
 * fiat, and PinEditText reports only a full pin. ActionItemView sets view visibility from its
 * attributes, and FlowButton filters repeated touches. A fresh activity per test gives each widget
 * a themed context.
 */
package io.totalcoin.lib.core.ui;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.totalcoin.lib.core.ui.widgets.PinEditText;
import io.totalcoin.lib.core.ui.widgets.action.ActionItemView;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;
import io.totalcoin.lib.core.ui.widgets.coinswitcher.CoinSwitcherView;
import io.totalcoin.lib.core.ui.widgets.currencyedittext.CurrencyEditText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void currencyEditTextGroupsDigitsAndKeepsTheRawValue() {
        CurrencyEditText edit = new CurrencyEditText(activity);
        edit.setMaxDecimal(2);
        List<String> values = new ArrayList<>();
        edit.setOnValueChangeListener(values::add);

        edit.setValue("1234.5");

        // The shown text groups thousands with a space, "1 234.5", while getRaw keeps the
        // ungrouped "1234.5" that the listener also receives.
        assertEquals("1 234.5", edit.getText().toString());
        assertEquals("1234.5", edit.getRaw());
        assertEquals(List.of("1234.5"), values);

        // more decimals than allowed: the raw value is the rounded one shown
        edit.setValue("1.005");

        // With at most 2 decimals, "1.005" is expected to be shown as "1.01".
        assertEquals("1.01", edit.getText().toString());
        assertEquals("1.01", edit.getRaw());
        // The listener is expected to fire once per setValue, each time with the raw value.
        assertEquals(List.of("1234.5", "1.01"), values);
    }

    @Test
    public void coinSwitcherConvertsTheCoinAmountAtTheRate() {
        CoinSwitcherView switcher = new CoinSwitcherView(activity);
        List<BigDecimal> reported = new ArrayList<>();
        switcher.setOnSwitcherListener(reported::add);
        // At rate 2, a coin value of 1.5 is expected to give fiat 3 (1.5 × 2), and the codes are
        // expected to be shown upper-cased.
        switcher.setRateAndCodes(new BigDecimal("2"), "btc", "usd");

        switcher.setCoinValue(new BigDecimal("1.5"));

        // compareTo is used rather than equals, so a result with another scale, such as 3.0, still
        // passes.
        assertEquals(0, new BigDecimal("3").compareTo(switcher.getFiatValue()));
        // The last value reported to the listener is the coin amount 1.5, not the converted fiat
        // amount.
        assertEquals(0, new BigDecimal("1.5").compareTo(reported.get(reported.size() - 1)));
        assertEquals("BTC", ((TextView) switcher.findViewById(R.id.top_currency_text_view)).getText().toString());
    }

    @Test
    public void pinEditTextReportsAFullPinOnly() {
        PinEditText pin = new PinEditText(activity, Robolectric.buildAttributeSet().build());
        List<String> pins = new ArrayList<>();
        pin.setOnPinEnteredListener(pins::add);

        // Three digits are expected to go unreported; only the four-digit "1234" reaches the
        // listener.
        pin.setText("123");
        pin.setText("1234");

        assertEquals(List.of("1234"), pins);
    }

    @Test
    public void actionItemViewAppliesItsAttributes() {
        // The attribute set is built in code with a name and a notification value of "3" but no
        // description.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.action_name, "Send")
                .addAttribute(R.attr.action_notification, "3")
                .build();

        ActionItemView item = new ActionItemView(activity, attrs);

        assertEquals("Send", ((TextView) item.findViewById(R.id.action_name_text_view)).getText().toString());
        // With no description attribute the description view is expected to be INVISIBLE, while
        // the notification view is visible.
        assertEquals(View.INVISIBLE, item.findViewById(R.id.action_description_text_view).getVisibility());
        assertEquals(View.VISIBLE, item.findViewById(R.id.action_notification_text_view).getVisibility());
    }

    @Test
    public void flowButtonDropsARepeatedTouchUnlessTold() {
        FlowButton button = new FlowButton(activity, Robolectric.buildAttributeSet().build());
        int[] clicks = {0};
        button.setOnClickListener(v -> clicks[0]++);

        // Two back-to-back clicks are expected to count once by default.
        button.performClick();
        button.performClick();
        assertEquals(1, clicks[0]);

        // Once repeated-touch filtering is turned off, the next click is expected to go through,
        // making two.
        button.setIgnoreRepeatedTouch(false);
        button.performClick();
        assertEquals(2, clicks[0]);
    }
}
