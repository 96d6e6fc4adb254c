package io.totalcoin.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import io.totalcoin.stub.backend.BackendState.User;
import io.totalcoin.stub.backend.Router.BackendError;
import io.totalcoin.stub.backend.Router.Call;
import okhttp3.mockwebserver.MockResponse;

import static io.totalcoin.stub.backend.Router.ok;

/**
 * Stands in for the backend's notice service at https://cn.host/api/v1/notice/ (SystemMessagesApi):
 * the signed-in user's unread notices (NEW and not read on MoreAccountRoutes' read route), their own and
 * those for everyone, newest first, in pages (page from 0, size 20 when not given).
 */
public final class NoticeRoutes {

    private NoticeRoutes() {
    }

    public static void register(Router router) {
        router.get("api/v1/notice/get/new", NoticeRoutes::unread);
    }

    private static MockResponse unread(Call call) {
        User user = call.user();
        int page = call.query("page") == null ? 0 : Integer.parseInt(call.query("page"));
        int size = call.query("size") == null ? 20 : Integer.parseInt(call.query("size"));
        if (page < 0 || size < 1) throw new BackendError(400, 10, "Incorrect paging");
        List<JsonObject> unread = new ArrayList<>();
        for (JsonObject notice : call.state.notices) {
            boolean mine = !notice.has("login") || notice.get("login").getAsString().equals(user.login);
            if (mine && MoreAccountRoutes.isUnread(call, user.login, notice)) unread.add(notice);
        }
        unread.sort((a, b) -> b.get("createdAt").getAsString().compareTo(a.get("createdAt").getAsString()));
        JsonArray data = new JsonArray();
        for (int i = page * size; i < Math.min(unread.size(), (page + 1) * size); i++) {
            JsonObject notice = unread.get(i).deepCopy();
            notice.remove("login");
            data.add(notice);
        }
        JsonObject list = new JsonObject();
        list.addProperty("totalElements", unread.size());
        list.addProperty("totalPages", (unread.size() + size - 1) / size);
        list.add("data", data);
        return ok(list);
    }
}
