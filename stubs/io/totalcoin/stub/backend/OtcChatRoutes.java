package io.totalcoin.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Base64;
import java.util.UUID;

import io.totalcoin.stub.backend.BackendState.User;
import io.totalcoin.stub.backend.Router.BackendError;
import io.totalcoin.stub.backend.Router.Call;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okio.Buffer;
import okhttp3.mockwebserver.MockResponse;

import static io.totalcoin.stub.backend.Router.ok;

/**
 * Stands in for the deal chat: OtcApi msg/list-deal/{dealId} and msg/send on https://otc.host/api/v1/
 * (for the deal's two parties only), and UploadImageApi's multipart "up" on https://img.host/ with
 * the uploaded image served back at upload/{id}. Seeded from the "otcChat" key of seed.json: each
 * deal's chat opens with the greeting from the system user; messages ({created, message, sender
 * login}) and images (base64) are kept per deal/id in the same key.
 */
public final class OtcChatRoutes {

    private static final String MSG = "api/v1/msg/";

    private OtcChatRoutes() {
    }

    public static void register(Router router) {
        router.get(MSG + "list-deal/{id}", OtcChatRoutes::messages)
                .post(MSG + "send", OtcChatRoutes::send)
                .post("up", OtcChatRoutes::upload)
                .get("upload/{id}", OtcChatRoutes::image);
    }

    /** The greeting at the deal's creation time, then the messages in the order they were sent. */
    private static MockResponse messages(Call call) {
        JsonObject deal = partyDeal(call, call.param("id"));
        JsonObject chat = call.state.area("otcChat");
        JsonArray data = new JsonArray();
        JsonObject greeting = new JsonObject();
        greeting.addProperty("created", deal.get("createdAt").getAsLong());
        greeting.addProperty("message", chat.get("greeting").getAsString());
        greeting.add("user", chat.get("systemUser"));
        data.add(greeting);
        for (JsonElement stored : messagesOf(chat, deal)) {
            data.add(message(call, stored.getAsJsonObject()));
        }
        return ok(data);
    }

    /** {dealId, text}: a non-empty text from a party, stamped later than the chat's last message. */
    private static MockResponse send(Call call) {
        JsonObject deal = partyDeal(call, call.bodyString("dealId"));
        String text = call.bodyString("text");
        if (text == null || text.trim().isEmpty()) throw new BackendError(400, 10, "Empty message");
        JsonArray messages = messagesOf(call.state.area("otcChat"), deal);
        long last = messages.size() > 0
                ? messages.get(messages.size() - 1).getAsJsonObject().get("created").getAsLong()
                : deal.get("createdAt").getAsLong();
        long created = Math.max(System.currentTimeMillis(), last + 1);
        JsonObject stored = new JsonObject();
        stored.addProperty("created", created);
        stored.addProperty("message", text);
        stored.addProperty("sender", call.user().login);
        messages.add(stored);
        return ok(message(call, stored));
    }

    /** A signed-in user's multipart image (part "file"); answers the id the image is served under. */
    private static MockResponse upload(Call call) {
        call.user();
        MediaType type = MediaType.parse(String.valueOf(call.header("Content-Type")));
        String boundary = type == null ? null : type.parameter("boundary");
        if (boundary == null) throw new BackendError(400, 10, "No image");
        try (MultipartReader reader = new MultipartReader(new Buffer().write(call.request.getBody().readByteArray()), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String disposition = part.headers().get("Content-Disposition");
                byte[] bytes = part.body().readByteArray();
                if (disposition != null && disposition.contains("name=\"file\"") && bytes.length > 0) {
                    String id = UUID.randomUUID() + ".jpg";
                    call.state.area("otcChat").getAsJsonObject("images").addProperty(id, Base64.getEncoder().encodeToString(bytes));
                    return ok(id);
                }
            }
        } catch (IOException e) {
            throw new BackendError(400, 10, "Bad upload");
        }
        throw new BackendError(400, 10, "No image");
    }

    private static MockResponse image(Call call) {
        JsonElement image = call.state.area("otcChat").getAsJsonObject("images").get(call.param("id"));
        if (image == null) throw new BackendError(404, 404, "No image");
        return new MockResponse()
                .setHeader("Content-Type", "image/jpeg")
                .setBody(new Buffer().write(Base64.getDecoder().decode(image.getAsString())));
    }

    private static JsonObject partyDeal(Call call, String id) {
        User me = call.user();
        for (JsonObject deal : call.state.deals) {
            if (deal.get("id").getAsString().equals(id)
                    && (deal.get("initiator").getAsString().equals(me.login) || deal.get("respondent").getAsString().equals(me.login))) {
                return deal;
            }
        }
        throw new BackendError(404, 140, "Deal not found");
    }

    private static JsonArray messagesOf(JsonObject chat, JsonObject deal) {
        JsonObject all = chat.getAsJsonObject("messages");
        String id = deal.get("id").getAsString();
        if (!all.has(id)) all.add(id, new JsonArray());
        return all.getAsJsonArray(id);
    }

    /** {created, message, user}: the sender as the viewer sees them (currentUser for their own). */
    private static JsonObject message(Call call, JsonObject stored) {
        JsonObject json = new JsonObject();
        json.add("created", stored.get("created"));
        json.add("message", stored.get("message"));
        json.add("user", OtcRoutes.otcUser(call.state, call.state.user(stored.get("sender").getAsString()), call.user()));
        return json;
    }
}
