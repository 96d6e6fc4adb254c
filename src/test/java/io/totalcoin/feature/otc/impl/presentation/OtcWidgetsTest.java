/*
 * Checks the shared OTC base activity and widgets in Robolectric with two small test activities.
 * One subclasses the deal-screen base with a simple layout and title; the other hosts the confirm
 * dialog and records its callback. Tests build activities with setup(), drive the widgets directly
 * and idle the main looper wherever fragment transactions are posted.
 */
package io.totalcoin.feature.otc.impl.presentation;

import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import io.totalcoin.feature.otc.impl.OtcTestApp;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.presentation.common.dialogs.ConfirmActionDialog;
import io.totalcoin.feature.otc.impl.presentation.common.widgets.otcuserview.OtcUserView;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The base of the deal screens and the shared OTC widgets and dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OtcTestApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OtcWidgetsTest {

    /**
     * Supplies a layout whose bank icon view the test looks up to prove the content is inflated
     * under the toolbar.
     */
    public static class DealScreen extends BaseOtcActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.item_bank_icon_view;
        }

        @Override
        protected String getTitleText() {
            return "Deal";
        }

        /**
         * Exposes the protected setupMenu so a test can add the chat menu without a deal.
         */
        void showChatMenu() {
            setupMenu();
        }
    }

    /**
     * Implements ConfirmActionListener, the interface the dialog's callback is declared on;
     * confirmed turns true once onConfirm runs.
     */
    public static class ConfirmHost extends FragmentActivity implements ConfirmActionDialog.ConfirmActionListener {
        boolean confirmed;

        @Override
        public void onConfirm() {
            confirmed = true;
        }
    }

    @Test
    public void dealScreenHostsItsLayoutUnderTheTitleAndCountsChatMessages() {
        DealScreen screen = Robolectric.buildActivity(DealScreen.class).setup().get();
        assertEquals("Deal", ((TextView) screen.findViewById(R.id.toolbar_totalcoin_title)).getText().toString());
        assertTrue(screen.findViewById(R.id.bank_icon_image_view) != null);
        // without a deal there is no back button and no chat menu
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertTrue(screen.getToolbar().getMenu().findItem(R.id.menu_action_chat) == null);

        screen.showChatMenu();
        // With three unread messages the chat icon is a LayerDrawable whose count layer is a
        // MessageCountDrawable.
        screen.updateChatBadge(3);
        LayerDrawable icon = (LayerDrawable) screen.getToolbar().getMenu().findItem(R.id.menu_action_chat).getIcon();
        assertTrue(icon.findDrawableByLayerId(R.id.ic_messages_count) instanceof MessageCountDrawable);
    }

    @Test
    public void userViewShowsTheVolumeOfTheCryptoOnly() {
        // The volume map holds only BTC at 0.5, so binding for ETH must not show that figure.
        OtcUser user = new Gson().fromJson("{\"id\":\"otc-bob\",\"nickname\":\"bob\",\"confirmedCount\":4,"
                + "\"userBlockedTimes\":2,\"firstDealDate\":0,\"tradeVolume\":{\"BTC\":0.5}}", OtcUser.class);
        OtcUserView view = new OtcUserView(Robolectric.buildActivity(FragmentActivity.class).setup().get(), null);

        view.bind(user, "BTC", true);
        assertEquals("bob", ((TextView) view.findViewById(R.id.user_nickname_text_view)).getText().toString());
        // 2 is the userBlockedTimes value from the JSON above.
        assertEquals("2", ((TextView) view.findViewById(R.id.block_count_text_view)).getText().toString());
        assertTrue(((TextView) view.findViewById(R.id.deals_sum_text_view)).getText().toString().contains("0.5"));

        view.bind(user, "ETH", false);
        assertFalse(((TextView) view.findViewById(R.id.deals_sum_text_view)).getText().toString().contains("0.5"));
        // After rebinding with false, a click on the collapse image leaves the info block visible.
        view.findViewById(R.id.collapse_info_image_view).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.user_info_layout).getVisibility());
    }

    @Test
    public void confirmDialogCallsItsHostAndCloses() {
        ConfirmHost host = Robolectric.buildActivity(ConfirmHost.class).setup().get();
        ConfirmActionDialog.show(host);
        // Fragment transactions are committed later on the main looper, so it is idled before the
        // dialog is looked up as the only fragment.
        ShadowLooper.idleMainLooper();
        ConfirmActionDialog dialog = (ConfirmActionDialog) host.getSupportFragmentManager().getFragments().get(0);

        dialog.getDialog().findViewById(R.id.confirm_button).performClick();
        // Idled again so the dismissal's transaction runs; only after that is the fragment list
        // empty.
        ShadowLooper.idleMainLooper();

        assertTrue(host.confirmed);
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());
    }
}
