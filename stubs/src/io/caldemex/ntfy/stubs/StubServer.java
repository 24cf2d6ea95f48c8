// A stand-in for the app maker's chat server, which can't be had here. It speaks what the app's
// service/WsConnection speaks (see stubs/README.md), on 127.0.0.1 only, keeps real state in memory
// (users, folders, channels, members, messages) and computes every answer from what clients send.
package io.caldemex.ntfy.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The chat server stand-in. Start it with {@code new StubServer(port).start()} (port 0 picks a
 * free one, see {@link #getPort()}); the app's server-URL setting is then
 * {@code http://127.0.0.1:PORT}.
 *
 * <p>Handshake: a WebSocket upgrade on any path, with query parameters {@code app_id},
 * {@code pass_key} (and {@code username}, {@code password} when the app has a stored user). A
 * client belongs to the user whose password key it presents, otherwise to the user of its app id.
 *
 * <p>Frames both ways are JSON objects with a {@code "type"}. Each request carries
 * {@code request_id}; once it is applied the sender gets {@code request_accept {id}}.
 */
public class StubServer {
    private int port;
    private final Dispatcher dispatcher;
    private MockWebServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Channel> channels = new LinkedHashMap<>();
    private final Map<String, Message> messages = new LinkedHashMap<>();

    private static final class User {
        final String appId;
        String passKey = "";
        String name = "IM";
        String inviteCode = "";
        final Map<String, String> folders = new LinkedHashMap<>(); // uniqid -> name
        final Set<WebSocket> clients = new HashSet<>();
        final Set<String> handledRequests = new HashSet<>(); // a request resent after "ready" is applied once
        User(String appId) { this.appId = appId; }
    }

    private static final class Member {
        final int myid;
        String title;
        String username;
        String folder;
        Member(int myid, String title, String username, String folder) {
            this.myid = myid; this.title = title; this.username = username; this.folder = folder;
        }
    }

    private static final class Channel {
        final String address;
        final String type = "default";
        final Map<User, Member> members = new LinkedHashMap<>();
        int nextMemberId = 1;
        Channel(String address) { this.address = address; }
    }

    private static final class Message {
        final String id; final long time; final String text; final int userId; final String userName; final String channel;
        Message(String id, long time, String text, int userId, String userName, String channel) {
            this.id = id; this.time = time; this.text = text; this.userId = userId; this.userName = userName; this.channel = channel;
        }
    }

    public StubServer(int port) {
        this.port = port;
        dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!"websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
                    return new MockResponse().setResponseCode(404);
                }
                HttpUrl url = request.getRequestUrl();
                String appId = url == null ? null : url.queryParameter("app_id");
                String passKey = url == null ? null : url.queryParameter("pass_key");
                return new MockResponse().withWebSocketUpgrade(new Client(appId == null ? "" : appId, passKey == null ? "" : passKey));
            }
        };
    }

    /** Starts listening; after {@link #stop()} it starts again on the same port with the same state. */
    public StubServer start() throws IOException {
        if (port == 0) {
            // a fixed port from the start, so the server binds it reusable and can start again on it
            try (java.net.ServerSocket probe = new java.net.ServerSocket(0)) { port = probe.getLocalPort(); }
        }
        for (int attempt = 0; ; attempt++) {
            server = new MockWebServer();
            server.setDispatcher(dispatcher);
            try {
                server.start(InetAddress.getByName("127.0.0.1"), port);
                port = server.getPort();
                return this;
            } catch (java.net.BindException e) {
                // the old connections on this port may take a moment to close
                if (attempt == 50) throw e;
                try { Thread.sleep(100); } catch (InterruptedException ie) { throw new IOException(ie); }
            }
        }
    }

    public void stop() throws IOException {
        synchronized (this) {
            for (User u : users.values()) for (WebSocket ws : new ArrayList<>(u.clients)) ws.close(1001, "stopping");
        }
        server.shutdown();
    }

    public int getPort() {
        return port;
    }

    /** The app's server-URL setting for this stand-in. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Sends a frame (e.g. a {@code notify}) to every connected client of the user with this app id. */
    public synchronized void push(String appId, String frame) {
        User user = users.get(appId);
        if (user != null) for (WebSocket ws : user.clients) ws.send(frame);
    }

    private final class Client extends WebSocketListener {
        private final String appId;
        private final String passKey;
        private User user;

        Client(String appId, String passKey) { this.appId = appId; this.passKey = passKey; }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (StubServer.this) {
                user = login(appId, passKey);
                user.clients.add(webSocket);
                webSocket.send(frame("ready"));
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (StubServer.this) {
                JsonObject req;
                try {
                    req = gson.fromJson(text, JsonObject.class);
                } catch (RuntimeException e) {
                    return;
                }
                if (req == null || !req.has("type")) return;
                if (!req.has("request_id") || user.handledRequests.add(req.get("request_id").getAsString())) handle(user, req);
                if (req.has("request_id")) {
                    JsonObject accept = frameObject("request_accept");
                    accept.add("id", req.get("request_id"));
                    webSocket.send(gson.toJson(accept));
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            gone(webSocket);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            gone(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            gone(webSocket);
        }

        private void gone(WebSocket webSocket) {
            synchronized (StubServer.this) {
                if (user != null) user.clients.remove(webSocket);
            }
        }
    }

    private User login(String appId, String passKey) {
        if (!passKey.isEmpty() && !passKey.equals("-")) {
            for (User u : users.values()) if (passKey.equals(u.passKey)) return u;
        }
        return users.computeIfAbsent(appId, User::new);
    }

    private void handle(User user, JsonObject req) {
        switch (str(req, "type")) {
            case "message": {
                Channel ch = channels.get(str(req, "channel"));
                Member m = ch == null ? null : ch.members.get(user);
                if (m == null) return;
                Message msg = new Message(newId("m"), System.currentTimeMillis() / 1000, str(req, "text"), m.myid, m.username, ch.address);
                messages.put(msg.id, msg);
                JsonObject f = frameObject("message");
                f.addProperty("id", msg.id);
                f.addProperty("time", msg.time);
                f.addProperty("text", msg.text);
                f.addProperty("userId", msg.userId);
                f.addProperty("userName", msg.userName);
                f.addProperty("channel", msg.channel);
                sendToMembers(ch, gson.toJson(f));
                return;
            }
            case "delete": {
                boolean forAll = "yes".equals(str(req, "for_all"));
                JsonArray ids = req.has("ids") && req.get("ids").isJsonArray() ? req.getAsJsonArray("ids") : new JsonArray();
                for (JsonElement e : ids) {
                    String id = e.getAsString();
                    JsonObject f = frameObject("delete_message");
                    f.addProperty("uniqid", id);
                    Message msg = messages.get(id);
                    Channel ch = msg == null ? null : channels.get(msg.channel);
                    if (forAll && ch != null && ch.members.containsKey(user)) {
                        messages.remove(id);
                        sendToMembers(ch, gson.toJson(f));
                    } else {
                        sendToUser(user, gson.toJson(f));
                    }
                }
                return;
            }
            case "create_dialog": {
                Channel ch = new Channel(newId("c"));
                channels.put(ch.address, ch);
                ch.members.put(user, new Member(ch.nextMemberId++, str(req, "name"), user.name, str(req, "folder")));
                sendChannel(user, ch);
                return;
            }
            case "edit_dialog": {
                Member m = member(user, str(req, "old"));
                if (m == null) return;
                m.title = str(req, "new");
                sendChannel(user, channels.get(str(req, "old")));
                return;
            }
            case "channel_move": {
                Member m = member(user, str(req, "address"));
                if (m == null) return;
                m.folder = str(req, "folder");
                sendChannel(user, channels.get(str(req, "address")));
                return;
            }
            case "channel_change": {
                Member m = member(user, str(req, "address"));
                if (m == null) return;
                if (req.has("title")) m.title = str(req, "title");
                if (!str(req, "username").isEmpty()) m.username = str(req, "username");
                sendChannel(user, channels.get(str(req, "address")));
                return;
            }
            case "delete_dialog": {
                String address = req.has("address") ? str(req, "address") : str(req, "name");
                leave(user, channels.get(address));
                return;
            }
            case "add_in_channel": {
                Channel ch = channels.get(str(req, "channel_addr"));
                String code = str(req, "invite_code");
                if (ch == null || !ch.members.containsKey(user) || code.isEmpty() || code.equals("-")) return;
                for (User invited : users.values()) {
                    if (!code.equals(invited.inviteCode)) continue;
                    invited.inviteCode = "";
                    sendOption(invited, "inviteCode", "-");
                    if (!ch.members.containsKey(invited)) {
                        ch.members.put(invited, new Member(ch.nextMemberId++, ch.members.get(user).title, invited.name, ""));
                        sendChannel(invited, ch);
                    }
                    return;
                }
                return;
            }
            case "create_folder": {
                String uniqid = newId("f");
                user.folders.put(uniqid, str(req, "name"));
                sendFolder(user, uniqid);
                return;
            }
            case "edit_folder": {
                String uniqid = str(req, "old");
                if (!user.folders.containsKey(uniqid)) return;
                user.folders.put(uniqid, str(req, "new"));
                sendFolder(user, uniqid);
                return;
            }
            case "delete_folder": {
                String uniqid = str(req, "name");
                if (user.folders.remove(uniqid) == null) return;
                JsonObject f = frameObject("folder_delete");
                f.addProperty("uniqid", uniqid);
                sendToUser(user, gson.toJson(f));
                boolean withChannels = req.has("delete_channels") && req.get("delete_channels").getAsInt() == 1;
                for (Channel ch : new ArrayList<>(channels.values())) {
                    Member m = ch.members.get(user);
                    if (m == null || !uniqid.equals(m.folder)) continue;
                    if (withChannels) {
                        leave(user, ch);
                    } else {
                        m.folder = "";
                        sendChannel(user, ch);
                    }
                }
                return;
            }
            case "update_username": {
                user.name = str(req, "username");
                sendOption(user, "generalUserName", user.name);
                return;
            }
            case "new_invite": {
                String code;
                do { code = String.format("%06d", random.nextInt(1_000_000)); } while (inviteCodeInUse(code));
                user.inviteCode = code;
                sendOption(user, "inviteCode", code);
                return;
            }
            case "create_password": {
                user.passKey = newId("");
                sendOption(user, "PasswordKey", user.passKey);
                return;
            }
            default:
                // unknown requests are only accepted
        }
    }

    private void leave(User user, Channel ch) {
        if (ch == null || ch.members.remove(user) == null) return;
        JsonObject f = frameObject("channel_delete");
        f.addProperty("uniqid", ch.address);
        sendToUser(user, gson.toJson(f));
        if (ch.members.isEmpty()) {
            channels.remove(ch.address);
            messages.values().removeIf(msg -> msg.channel.equals(ch.address));
        }
    }

    private Member member(User user, String address) {
        Channel ch = channels.get(address);
        return ch == null ? null : ch.members.get(user);
    }

    private boolean inviteCodeInUse(String code) {
        for (User u : users.values()) if (code.equals(u.inviteCode)) return true;
        return false;
    }

    private void sendChannel(User user, Channel ch) {
        Member m = ch.members.get(user);
        JsonObject f = frameObject("channel_create_or_update");
        f.addProperty("old_address", ch.address);
        f.addProperty("new_address", ch.address);
        f.addProperty("channel_type", ch.type);
        f.addProperty("title", m.title);
        f.addProperty("myid", m.myid);
        f.addProperty("folder", m.folder);
        f.addProperty("username", m.username);
        sendToUser(user, gson.toJson(f));
    }

    private void sendFolder(User user, String uniqid) {
        JsonObject f = frameObject("folder_create_or_update");
        f.addProperty("name", user.folders.get(uniqid));
        f.addProperty("uniqid", uniqid);
        sendToUser(user, gson.toJson(f));
    }

    private void sendOption(User user, String name, String value) {
        JsonObject f = frameObject("option");
        f.addProperty("name", name);
        f.addProperty("value", value);
        sendToUser(user, gson.toJson(f));
    }

    private void sendToUser(User user, String frame) {
        for (WebSocket ws : user.clients) ws.send(frame);
    }

    private void sendToMembers(Channel ch, String frame) {
        for (User u : ch.members.keySet()) sendToUser(u, frame);
    }

    private JsonObject frameObject(String type) {
        JsonObject f = new JsonObject();
        f.addProperty("type", type);
        return f;
    }

    private String frame(String type) {
        return gson.toJson(frameObject(type));
    }

    private String newId(String prefix) {
        return prefix + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** {@code StubServer PORT}: serves on http://127.0.0.1:PORT until stopped. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer stub = new StubServer(port).start();
        System.out.println("StubServer listening on " + stub.getUrl());
        Thread.currentThread().join();
    }
}
