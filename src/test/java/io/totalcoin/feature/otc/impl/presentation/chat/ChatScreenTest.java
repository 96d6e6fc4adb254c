package io.totalcoin.feature.otc.impl.presentation.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.otc.impl.OtcTestApp;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.presentation.chat.view.ChatActivity;
import io.totalcoin.feature.otc.impl.presentation.chat.view.adapter.DateHeaderDelegate.DateHeaderItem;
import io.totalcoin.feature.otc.impl.presentation.chat.view.adapter.DealInfoDelegate.DealInfoItem;
import io.totalcoin.feature.otc.impl.presentation.chat.view.adapter.ImageMessageDelegate.ImageMessageItem;
import io.totalcoin.feature.otc.impl.presentation.chat.view.adapter.TextMessageDelegate.TextMessageItem;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.adapter.RendererAdapter;
import io.totalcoin.stub.backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The deal chat screen over the real components against the stand-in (alice buys from bob's ad-1). */
@RunWith(RobolectricTestRunner.class)
@Config(application = OtcTestApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ChatScreenTest {

    private String dealId;
    private ActivityController<ChatActivity> controller;

    @Before
    public void setUp() {
        BackendStub.start();
        OtcTestApp app = (OtcTestApp) RuntimeEnvironment.getApplication();
        app.signIn("alice@example.com", "Secret123");
        // the connection flag the chat's loads wait for (set by the app's start)
        app.getFeature(CoinRepository.class).getCoinSocket().setEnabled(true);
        dealId = app.getFeature(CoinRepository.class).getCoinApi()
                .createDeal("ad-1", new BigDecimal("401"), null).blockingFirst().getDealId();
    }

    @After
    public void tearDown() {
        // stops the 10 s polling
        controller.pause().stop().destroy();
    }

    private ChatActivity open(String deal) {
        controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("EXTRA_OTC_DEAL_ID", deal)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static List<Class<?>> rows(ChatActivity activity) {
        RecyclerView list = activity.findViewById(R.id.messages_recycler_view);
        List<Class<?>> rows = new ArrayList<>();
        for (RenderableItem item : ((RendererAdapter) list.getAdapter()).getItems()) rows.add(item.getClass());
        return rows;
    }

    private static EditText send(ChatActivity activity, String text) {
        EditText input = activity.findViewById(R.id.message_edit_text);
        input.setText(text);
        activity.findViewById(R.id.send_image_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return input;
    }

    private JsonArray stored() {
        return BackendStub.state().area("otcChat").getAsJsonObject("messages").getAsJsonArray(dealId);
    }

    @Test
    public void sentMessageJoinsTheChatNewestFirstWithEachDayClosedByItsDate() {
        // stored oldest first, after the deal's greeting: bob's message of yesterday
        JsonObject fromBob = new JsonObject();
        fromBob.addProperty("created", System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
        fromBob.addProperty("message", "Card number please");
        fromBob.addProperty("sender", "+15550000002");
        JsonArray messages = new JsonArray();
        messages.add(fromBob);
        BackendStub.state().area("otcChat").getAsJsonObject("messages").add(dealId, messages);

        ChatActivity activity = open(dealId);
        assertEquals("bob", ((TextView) activity.findViewById(R.id.toolbar_totalcoin_title)).getText().toString());
        EditText input = send(activity, "Sent, see https://bank.example/receipt");

        assertEquals("Sent, see https://bank.example/receipt", messages.get(1).getAsJsonObject().get("message").getAsString());
        assertEquals(Arrays.asList(ImageMessageItem.class, TextMessageItem.class, DateHeaderItem.class,
                DealInfoItem.class, DateHeaderItem.class), rows(activity));
        assertEquals("", input.getText().toString());
        assertTrue(input.isEnabled());
    }

    @Test
    public void failedSendKeepsTheTextAndGivesTheInputBack() {
        ChatActivity activity = open("no-such-deal");

        EditText input = send(activity, "Hello");

        assertEquals("Hello", input.getText().toString());
        assertTrue(input.isEnabled());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(BackendStub.state().area("otcChat").getAsJsonObject("messages").has("no-such-deal"));
    }

    @Test
    public void uploadedImageGoesOutAsItsAddressOnTheImageHost() throws Exception {
        File picture = File.createTempFile("receipt", ".png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", picture);
        ChatActivity activity = open(dealId);

        activity.findViewById(R.id.attach_image_button).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView attached = activity.findViewById(R.id.message_images_list);
        assertEquals(1, attached.getAdapter().getItemCount());
        send(activity, "");

        String sent = stored().get(0).getAsJsonObject().get("message").getAsString();
        assertTrue(sent, sent.matches("https://img\\.[^/]+/upload/[^/\\s]+\\.jpg"));
        assertEquals(0, attached.getAdapter().getItemCount());
    }
}
