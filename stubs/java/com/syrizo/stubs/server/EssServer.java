/*
 * Stand-in for the app's own server (the endpoints of com.syrizo.ess.service.ESSApi), which can't
 * be had here: a small working replacement on the JDK's HTTP server, listening on 127.0.0.1, with
 * its data in memory. The SMS gateway is stood in for by the server's log: a code is printed
 * there instead of being sent.
 */
package com.syrizo.stubs.server;

import com.google.common.io.ByteStreams;
import com.syrizo.ess.dagger.ApiModule;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class EssServer {

    /** The date format of the app's Gson, used for every date in the JSON. */
    public static final String DATE_FORMAT = ApiModule.DATE_FORMAT;
    /** The request header that carries the login token (ApiModule's interceptor). */
    public static final String TOKEN_HEADER = "Authorization";
    private static final String TOKEN_PREFIX = "Bearer ";

    private final Gson mGson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom mRandom = new SecureRandom();
    private HttpServer mServer;
    private final Map<String, Handler> mRoutes = new HashMap<>();
    private final Set<String> mNeedToken = new HashSet<>();

    private final Map<String, Account> mAccounts = new HashMap<>();
    private final Map<String, Account> mTokens = new HashMap<>();
    private final Map<String, String> mSignUpCodes = new HashMap<>();
    private final Map<String, String> mResetCodes = new HashMap<>();
    private String mLastSmsCode;
    private final Map<Integer, JsonObject> mSharedFittings = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> mComments = new HashMap<>();
    private final Map<Integer, Set<String>> mVoters = new HashMap<>();
    private final List<JsonObject> mFeedback = new ArrayList<>();
    private JsonObject mNewerVersion;

    private static class Account {
        String mobile;
        String email;
        String password;
        String nickname;
        final Map<String, Map<String, Row>> tables = new HashMap<>();
    }

    /** A synced row as the client sent it, with its own date and the time the server took it. */
    private static class Row {
        final JsonObject json;
        final long date;
        final long receivedAt;

        Row(JsonObject json, long date, long receivedAt) {
            this.json = json;
            this.date = date;
            this.receivedAt = receivedAt;
        }
    }

    private interface Handler {
        JsonObject handle(Map<String, String> params, Account account) throws Exception;
    }

    /** Starts listening on a free port of 127.0.0.1 and returns the base URL, ending with "/". */
    public String start() throws IOException {
        route("GET auth/smsCode", false, this::smsCode);
        route("GET auth/resetPasswordSmsCode", false, this::resetPasswordSmsCode);
        route("POST user/register", false, this::register);
        route("POST auth/token", false, this::token);
        route("POST user/newPassword", false, this::newPassword);
        route("POST syncFittings", true, (p, a) -> sync(p, a, "fittings", "updatedAt", true));
        route("POST syncCharacters", true, (p, a) -> sync(p, a, "characters", "updatedAt", true));
        route("POST syncEVECharacters", true, (p, a) -> sync(p, a, "eveCharacters", "modifiedAt", false));
        route("GET fittingPlatform/fittings", false, this::sharedFittings);
        route("GET fittingPlatform/fitting", false, this::sharedFitting);
        route("POST fittingPlatform/fitting", true, this::share);
        route("POST fittingPlatform/vote", true, this::vote);
        route("POST fittingPlatform/comment", true, this::comment);
        route("POST feedback", false, this::feedback);
        route("GET version", false, this::version);
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::exchange);
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Makes GET version report this version to clients older than it. */
    public synchronized void setNewerVersion(int version, String title, String url, String description) {
        JsonObject v = new JsonObject();
        v.addProperty("version", version);
        v.addProperty("title", title);
        v.addProperty("url", url);
        v.addProperty("description", description);
        mNewerVersion = v;
    }

    /** The last code printed to the log (the SMS gateway's stand-in). */
    public synchronized String getLastSmsCode() {
        return mLastSmsCode;
    }

    /** An account made elsewhere (the site), which may log in by its e-mail as well. */
    public synchronized void addAccount(String mobile, String email, String password, String nickname) {
        Account account = new Account();
        account.mobile = mobile;
        account.email = email;
        account.password = password;
        account.nickname = nickname;
        mAccounts.put(mobile, account);
    }

    /** A game character the site added to an account (the server has its skills from the game). */
    public synchronized void addEVECharacter(String mobile, String character) {
        JsonObject json = new JsonParser().parse(character).getAsJsonObject();
        mAccounts.get(mobile).tables.computeIfAbsent("eveCharacters", k -> new HashMap<>()).put(
                json.get("uuid").getAsString(), new Row(json, time(json, "modifiedAt"), System.currentTimeMillis()));
    }

    private void route(String methodAndPath, boolean needsToken, Handler handler) {
        mRoutes.put(methodAndPath, handler);
        if (needsToken) mNeedToken.add(methodAndPath);
    }

    private synchronized void exchange(HttpExchange exchange) throws IOException {
        try {
            String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring(1);
            Handler handler = mRoutes.get(route);
            Account account = mTokens.get(token(exchange));
            if (handler == null) {
                send(exchange, 404, error("没有这个接口"));
            } else if (mNeedToken.contains(route) && account == null) {
                send(exchange, 401, error("请登录"));
            } else {
                send(exchange, 200, handler.handle(params(exchange), account));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, error(String.valueOf(e)));
        }
    }

    private static String token(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst(TOKEN_HEADER);
        return header != null && header.startsWith(TOKEN_PREFIX) ? header.substring(TOKEN_PREFIX.length()) : null;
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(ByteStreams.toByteArray(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = mGson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject ok() {
        JsonObject json = new JsonObject();
        json.addProperty("success", true);
        return json;
    }

    private static JsonObject error(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("success", false);
        json.addProperty("message", message);
        return json;
    }

    /** The national number of a mobile typed with or without the +86 prefix. */
    private static String mobile(String text) {
        return text == null ? "" : text.replaceFirst("^(\\+?0?86-?)", "");
    }

    private String sendSmsCode(String mobile, Map<String, String> codes) {
        String code = String.format("%06d", mRandom.nextInt(1000000));
        codes.put(mobile, code);
        mLastSmsCode = code;
        System.out.println("[ESS server] SMS to " + mobile + ": 验证码 " + code);
        return code;
    }

    private JsonObject smsCode(Map<String, String> p, Account a) {
        String mobile = mobile(p.get("mobile"));
        if (!mobile.matches("1[345789]\\d{9}")) return error("手机号码不正确");
        if (mAccounts.containsKey(mobile)) return error("该手机号已经注册");
        sendSmsCode(mobile, mSignUpCodes);
        return ok();
    }

    private JsonObject resetPasswordSmsCode(Map<String, String> p, Account a) {
        String mobile = mobile(p.get("mobile"));
        if (!mAccounts.containsKey(mobile)) return error("该手机号还没有注册");
        sendSmsCode(mobile, mResetCodes);
        return ok();
    }

    /** Whether the code is the one last sent to the mobile; a right code is used up. */
    private static boolean takeCode(Map<String, String> codes, String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) return false;
        codes.remove(mobile);
        return true;
    }

    private JsonObject register(Map<String, String> p, Account a) {
        String mobile = mobile(p.get("mobile"));
        String password = p.get("password");
        String nickname = p.get("nickname");
        if (mAccounts.containsKey(mobile)) return error("该手机号已经注册");
        if (password == null || password.length() < 6 || nickname == null || nickname.isEmpty()) {
            return error("昵称或密码不正确");
        }
        if (!takeCode(mSignUpCodes, mobile, p.get("vcode"))) return error("验证码错误");
        addAccount(mobile, null, password, nickname);
        return login(mAccounts.get(mobile));
    }

    private JsonObject token(Map<String, String> p, Account a) {
        String username = p.get("username");
        for (Account account : mAccounts.values()) {
            if ((account.mobile.equals(mobile(username)) || username != null && username.equals(account.email))
                    && account.password.equals(p.get("password"))) {
                return login(account);
            }
        }
        return error("用户名或密码错误");
    }

    private JsonObject login(Account account) {
        String token = UUID.randomUUID().toString();
        mTokens.put(token, account);
        JsonObject user = new JsonObject();
        user.addProperty("mobile", account.mobile);
        user.addProperty("email", account.email);
        user.addProperty("nickname", account.nickname);
        JsonObject json = ok();
        json.addProperty("token", token);
        json.add("user", user);
        return json;
    }

    private JsonObject newPassword(Map<String, String> p, Account a) {
        String mobile = mobile(p.get("mobile"));
        Account account = mAccounts.get(mobile);
        String password = p.get("newPassword");
        if (account == null) return error("该手机号还没有注册");
        if (password == null || password.length() < 6) return error("密码不能少于6位");
        if (!takeCode(mResetCodes, mobile, p.get("vcode"))) return error("验证码错误");
        account.password = password;
        mTokens.values().removeIf(account::equals);
        return ok();
    }

    private long time(JsonObject row, String dateField) {
        JsonElement date = row.get(dateField);
        try {
            return date == null || date.isJsonNull() ? 0
                    : new SimpleDateFormat(DATE_FORMAT).parse(date.getAsString()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Keeps the newer of each sent row and the stored one (by uuid and date; a deletion is a row
     * with its flag set) and answers the rows the client lacks: those taken since its last sync
     * (all of them when the request has no timestamp) and those stored newer than it sent.
     */
    private JsonObject sync(Map<String, String> p, Account account, String field, String dateField,
                            boolean hasTimestamp) {
        Map<String, Row> table = account.tables.computeIfAbsent(field, k -> new HashMap<>());
        long since = hasTimestamp ? Long.parseLong(p.get("lastSyncedTimestamp")) : Long.MIN_VALUE;
        long now = System.currentTimeMillis();
        Set<String> taken = new HashSet<>();
        Set<String> stale = new HashSet<>();
        for (JsonElement element : new JsonParser().parse(p.get(field)).getAsJsonArray()) {
            JsonObject json = element.getAsJsonObject();
            String uuid = json.get("uuid").getAsString();
            Row stored = table.get(uuid);
            long date = time(json, dateField);
            if (stored != null && !json.has("skillsData") && stored.json.has("skillsData")) {
                json.add("skillsData", stored.json.get("skillsData")); // game characters go up without them
            }
            if (stored == null || date >= stored.date) {
                table.put(uuid, new Row(json, date, now));
                taken.add(uuid);
            } else {
                stale.add(uuid);
            }
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Row> entry : table.entrySet()) {
            if (stale.contains(entry.getKey())
                    || !taken.contains(entry.getKey()) && entry.getValue().receivedAt > since) {
                rows.add(entry.getValue().json);
            }
        }
        JsonObject json = ok();
        json.add(field, rows);
        return json;
    }

    private JsonObject sharedFittings(Map<String, String> p, Account a) {
        JsonArray fittings = new JsonArray();
        for (JsonObject fitting : mSharedFittings.values()) {
            if (!p.containsKey("typeID") || p.get("typeID").equals(fitting.get("typeID").getAsString())) {
                fittings.add(fitting);
            }
        }
        JsonObject json = ok();
        json.add("fittings", fittings);
        return json;
    }

    private JsonObject sharedFitting(Map<String, String> p, Account account) {
        int id = Integer.parseInt(p.get("fittingID"));
        JsonObject fitting = mSharedFittings.get(id);
        if (fitting == null) return error("配置不存在");
        JsonObject json = ok();
        json.add("fitting", fitting);
        json.add("comments", mGson.toJsonTree(mComments.get(id)));
        return json;
    }

    private JsonObject share(Map<String, String> p, Account account) {
        JsonObject fitting = new JsonParser().parse(p.get("fitting")).getAsJsonObject();
        if (!fitting.has("typeID") || !fitting.has("data")) return error("配置不完整");
        int id = mSharedFittings.size() + 1;
        fitting.addProperty("id", id);
        fitting.addProperty("upVote", 0);
        fitting.addProperty("downVote", 0);
        fitting.addProperty("createdAt", new SimpleDateFormat(DATE_FORMAT).format(new java.util.Date()));
        fitting.addProperty("nickname", account.nickname);
        mSharedFittings.put(id, fitting);
        mComments.put(id, new ArrayList<>());
        mVoters.put(id, new HashSet<>());
        return ok();
    }

    private JsonObject vote(Map<String, String> p, Account account) {
        JsonObject fitting = mSharedFittings.get(Integer.parseInt(p.get("fittingID")));
        int vote = Integer.parseInt(p.get("vote"));
        if (fitting == null) return error("配置不存在");
        if (!mVoters.get(fitting.get("id").getAsInt()).add(account.mobile)) return error("你已经投过票了");
        String field = vote > 0 ? "upVote" : "downVote";
        fitting.addProperty(field, fitting.get(field).getAsInt() + 1);
        return ok();
    }

    private JsonObject comment(Map<String, String> p, Account account) {
        int id = Integer.parseInt(p.get("fittingID"));
        String content = p.get("comment");
        if (!mSharedFittings.containsKey(id)) return error("配置不存在");
        if (content == null || content.trim().isEmpty() || content.length() > 99) return error("评论要在1到99个字之间");
        JsonObject comment = new JsonObject();
        comment.addProperty("id", mComments.get(id).size() + 1);
        comment.addProperty("fittingID", id);
        comment.addProperty("content", content);
        comment.addProperty("nickname", account.nickname);
        comment.addProperty("createdAt", new SimpleDateFormat(DATE_FORMAT).format(new java.util.Date()));
        mComments.get(id).add(comment);
        return ok();
    }

    private JsonObject feedback(Map<String, String> p, Account a) {
        if (p.get("content") == null || p.get("content").trim().isEmpty()) return error("反馈内容不能为空");
        JsonObject feedback = new JsonObject();
        feedback.addProperty("content", p.get("content"));
        feedback.addProperty("contact", p.get("contact"));
        mFeedback.add(feedback);
        System.out.println("[ESS server] feedback: " + feedback);
        return ok();
    }

    private JsonObject version(Map<String, String> p, Account a) {
        JsonObject json = ok();
        if (mNewerVersion != null
                && mNewerVersion.get("version").getAsInt() > Integer.parseInt(p.get("clientVersion"))) {
            json.add("version", mNewerVersion);
        }
        return json;
    }
}
