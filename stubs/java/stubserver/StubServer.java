/*
 * Stand-in for the SDK vendor's server (the login, help, ads and functions hosts) and for the
 * voice module's text-to-speech server. One in-process HTTP server on 127.0.0.1 that answers
 * every path the code calls, computing each answer from what it is sent: accounts, guests,
 * provider ids, mobiles, sessions and one-time codes live in memory, and the "verify" field is
 * checked with the game key. Tests read what it received through the accessors at the end.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public final class StubServer {

    private static final class Account {
        final String name;
        String password;
        boolean guest, deleted, mobileVerified, emailVerified;
        String guestId = "";

        Account(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

    /** An answer with a non-zero status, thrown from anywhere inside a handler. */
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message, null, false, false);
            this.status = status;
        }
    }

    private static final String[] PROVIDERS = {"fb_id", "google_id", "line_id", "mid"};

    private final HttpServer http;
    private final String gameKey;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> guests = new HashMap<>();      // uuid -> account
    private final Map<String, String> providers = new HashMap<>();   // "fb_id:<id>" -> account
    private final Map<String, String> mobiles = new HashMap<>();     // "<country>:<mobile>" -> account
    private final Map<String, String> sessions = new HashMap<>();    // session -> account
    private final Set<String> otpRequired = new HashSet<>();
    private final Map<String, String> loginCodes = new HashMap<>();  // account -> login OTP
    private final Map<String, String[]> pendingValidations = new HashMap<>(); // account -> {type, target, code}
    private final Map<String, String> inbox = new HashMap<>();       // account -> last code sent
    private final Map<String, byte[]> ttsFiles = new HashMap<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private final List<Map<String, String>> purchases = new ArrayList<>();
    private final List<String> errorReports = new ArrayList<>();
    private int adOrders;

    private StubServer(String gameKey) throws IOException {
        this.gameKey = gameKey;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
    }

    public static StubServer start(String gameKey) {
        try {
            StubServer server = new StubServer(gameKey);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- dispatch

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                handleGet(ex, path, parseForm(ex.getRequestURI().getRawQuery()));
                return;
            }
            if (path.equals("/tts")) {
                sendJson(ex, 200, tts(body));
                return;
            }
            if (path.equals("/errReport")) {
                errorReports.add(body);
                sendJson(ex, 200, result(0, "report recorded"));
                return;
            }
            Map<String, String> form = parseForm(body);
            if (path.equals("/api/rewardedAd/")) {
                sendJson(ex, 200, rewardedAd(form));
                return;
            }
            Map<String, Object> answer;
            try {
                if (path.startsWith("/supersdk/")) checkVerify(form);
                answer = post(path, form);
            } catch (Fail f) {
                answer = result(f.status, f.getMessage());
            }
            if (answer == null) sendJson(ex, 404, result(999, "no such path: " + path));
            else sendJson(ex, 200, answer);
        } catch (RuntimeException e) {
            sendJson(ex, 500, result(999, "server error: " + e));
        }
    }

    private Map<String, Object> post(String path, Map<String, String> f) {
        switch (path) {
            case "/supersdk/IcanUser/login": return login(f);
            case "/supersdk/IcanUser/regbind": return regBind(f);
            case "/supersdk/IcanUser/chkcode/": return checkCode(f);
            case "/supersdk/IcanUser/del": return delete(f);
            case "/supersdk/IcanUser/validationStatus": return validationStatus(f);
            case "/supersdk/IcanUser/MobileSmsValidation": return sendValidationCode(f);
            case "/supersdk/IcanUser/NewDoValidation": return doValidation(f);
            case "/supersdk/IcanUser/sendlog": return sendLog(f);
            case "/supersdk/IcanPlatform/GameNewsLists": return news(f);
            case "/supersdk/icanbilling/PaymentList": return paymentList(f);
            case "/supersdk/IcanPlatform/ProductLists": return productList(f);
            case "/supersdk/IcanPayment/verify": return paymentVerify(f);
            default: return null;
        }
    }

    private void handleGet(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (path.equals("/AiHelp")) {
            Map<String, Object> answer;
            try {
                answer = aiHelp(q);
            } catch (Fail f) {
                answer = result(f.status, f.getMessage());
            }
            sendJson(ex, 200, answer);
        } else if (path.equals("/get_client_ip_v2")) {
            InetAddress caller = ex.getRemoteAddress().getAddress();
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("ip", caller.getHostAddress());
            answer.put("country", caller.isLoopbackAddress() || caller.isSiteLocalAddress() ? "TW" : "ZZ");
            sendJson(ex, 200, answer);
        } else if (path.matches("/news/\\d{1,2}\\.png")) {
            send(ex, 200, "image/png", newsImage(Integer.parseInt(path.replaceAll("\\D", ""))));
        } else if (path.startsWith("/tts/files/") && ttsFiles.containsKey(path.substring(11))) {
            send(ex, 200, "audio/mpeg", ttsFiles.get(path.substring(11)));
        } else if (path.equals("/pay")) {
            send(ex, 200, "text/html; charset=utf-8", paymentPage(q).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- accounts and login

    private Map<String, Object> login(Map<String, String> f) {
        require(f, "game_id");
        Account a = null;
        if (f.containsKey("uuid")) {
            String name = guests.get(f.get("uuid"));
            if (name == null) {
                a = create("guest", null);
                a.guest = true;
                a.guestId = f.get("uuid");
                guests.put(a.guestId, a.name);
            } else {
                a = accounts.get(name);
            }
        }
        for (String key : PROVIDERS) {
            if (a != null || !f.containsKey(key)) continue;
            if (!key.equals("mid")) require(f, key.replace("_id", "_token"));
            String name = providers.get(key + ":" + f.get(key));
            if (name == null) {
                a = create(key.replace("_id", ""), null);
                providers.put(key + ":" + f.get(key), a.name);
            } else {
                a = accounts.get(name);
            }
        }
        if (a == null && f.containsKey("account")) {
            a = accounts.get(f.get("account"));
            if (a == null) throw new Fail(4, "account not found");
            checkPassword(a, require(f, "password"));
        }
        if (a == null && f.containsKey("mobile")) {
            String name = mobiles.get(require(f, "country") + ":" + f.get("mobile"));
            if (name == null) throw new Fail(4, "mobile not found");
            a = accounts.get(name);
            checkPassword(a, require(f, "password"));
        }
        if (a == null) throw new Fail(1, "no login identity given");
        if (a.deleted) throw new Fail(10, "account deleted");
        if (otpRequired.contains(a.name)) {
            loginCodes.put(a.name, sendCode(a.name));
            Map<String, Object> answer = result(800, "sms otp sent");
            answer.put("info", info(a));
            return answer;
        }
        return loggedIn(a);
    }

    private Map<String, Object> regBind(Map<String, String> f) {
        require(f, "game_id");
        String name = require(f, "account");
        String password = require(f, "password");
        if (accounts.containsKey(name)) throw new Fail(6, "account already taken");
        Account a = new Account(name, password);
        if (f.containsKey("uuid")) {
            Account guest = accounts.get(guests.get(f.get("uuid")));
            if (guest == null) throw new Fail(4, "guest not found");
            if (guest.deleted) throw new Fail(10, "account deleted");
            if (!guest.guest) throw new Fail(6, "guest already bound");
            accounts.remove(guest.name);
            sessions.values().removeIf(guest.name::equals);
            a.guestId = guest.guestId;
            guests.put(guest.guestId, name);
        }
        accounts.put(name, a);
        return loggedIn(a);
    }

    private Map<String, Object> checkCode(Map<String, String> f) {
        Account a = account(require(f, "account"));
        String code = require(f, "code");
        if (!code.equals(loginCodes.get(a.name))) throw new Fail(2, "wrong verification code");
        loginCodes.remove(a.name);
        return loggedIn(a);
    }

    private Map<String, Object> delete(Map<String, String> f) {
        Account a = account(require(f, "account"));
        a.deleted = true;
        sessions.values().removeIf(a.name::equals);
        return result(0, "account deleted");
    }

    private Map<String, Object> validationStatus(Map<String, String> f) {
        Account a = caller(f);
        Map<String, Object> answer = result(0, "success");
        answer.put("mobile_validation", a.mobileVerified ? 1 : 0);
        answer.put("email_validation", a.emailVerified ? 1 : 0);
        return answer;
    }

    /** Sends a code to a mobile (country + mobile_number) or, given "email", to an address. */
    private Map<String, Object> sendValidationCode(Map<String, String> f) {
        Account a = caller(f);
        String type = f.containsKey("mobile_number") ? "mobile" : "email";
        String target = type.equals("mobile") ? require(f, "country") + ":" + f.get("mobile_number") : require(f, "email");
        String owner = mobiles.get(target);
        if (owner != null && !owner.equals(a.name)) throw new Fail(6, "mobile already bound to another account");
        pendingValidations.put(a.name, new String[]{type, target, sendCode(a.name)});
        return result(0, "verification code sent");
    }

    private Map<String, Object> doValidation(Map<String, String> f) {
        Account a = caller(f);
        String[] pending = pendingValidations.get(a.name);
        if (pending == null || !pending[0].equals(f.getOrDefault("type", pending[0]))) {
            throw new Fail(1, "no verification code was sent");
        }
        if (!pending[2].equals(require(f, "code"))) throw new Fail(2, "wrong verification code");
        pendingValidations.remove(a.name);
        if (pending[0].equals("mobile")) {
            a.mobileVerified = true;
            mobiles.put(pending[1], a.name);
        } else {
            a.emailVerified = true;
        }
        return result(0, pending[0] + " verified");
    }

    private Map<String, Object> sendLog(Map<String, String> f) {
        Map<String, String> event = new TreeMap<>(f);
        event.remove("verify");
        events.add(event);
        return result(0, "log recorded");
    }

    // ---------------------------------------------------------------- news, payment, products

    private Map<String, Object> news(Map<String, String> f) {
        require(f, "game_id");
        int count = Math.max(1, Math.min(10, Integer.parseInt(f.getOrDefault("len", "3"))));
        List<Map<String, String>> items = new ArrayList<>();
        for (int n = 1; n <= count; n++) {
            items.add(Map.of("img", url() + "news/" + n + ".png"));
        }
        Map<String, Object> answer = result(0, "success");
        answer.put("data", items);
        return answer;
    }

    /** An empty link means Google Play (PaymentListActivity starts billing); any other is a web page. */
    private Map<String, Object> paymentList(Map<String, String> f) {
        String game = require(f, "game_id");
        String page = url() + "pay?game_id=" + encode(game) + "&account=" + encode(f.getOrDefault("account", ""));
        List<Map<String, String>> list = new ArrayList<>();
        list.add(Map.of("name", "Google Play", "link", ""));
        list.add(Map.of("name", "Web payment", "link", page));
        Map<String, Object> answer = result(0, "success");
        answer.put("paymentlist", list);
        return answer;
    }

    private Map<String, Object> productList(Map<String, String> f) {
        Map<String, Object> answer = result(0, "success");
        answer.put("data", products(require(f, "game_id")));
        return answer;
    }

    private List<Map<String, String>> products(String game) {
        List<Map<String, String>> items = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            int price = 30 * i * i;
            Map<String, String> item = new LinkedHashMap<>();
            item.put("product_id", "item0" + i);
            item.put("name", price * 10 + " gems");
            item.put("desc", price * 10 + " gems for game " + game);
            item.put("imoney", String.valueOf(price));
            item.put("gmoney", String.valueOf(price * 10));
            items.add(item);
        }
        return items;
    }

    /**
     * The purchase data must carry the billing stand-in's signature (Base64 SHA-256 of the JSON)
     * and be made for the product, account and game it is verified for: the account and game are
     * read back from its obfuscatedAccountId, base64url of "revenue|currency|account|game|sid|standalone".
     */
    private Map<String, Object> paymentVerify(Map<String, String> f) {
        String data = require(f, "inapp_purchase_data");
        try {
            String signature = java.util.Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
            if (!signature.equals(f.get("inapp_data_signature"))) throw new Fail(3, "purchase signature mismatch");
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        JsonObject json = JsonParser.parseString(data).getAsJsonObject();
        String[] ids = json.has("obfuscatedAccountId") ? new String(java.util.Base64.getUrlDecoder().decode(
                json.get("obfuscatedAccountId").getAsString()), StandardCharsets.UTF_8).split("\\|", -1) : new String[0];
        if (ids.length != 6 || !ids[2].equals(f.get("account")) || !ids[3].equals(require(f, "game_id"))
                || !json.get("productId").getAsString().equals(require(f, "product_id"))) {
            throw new Fail(1, "purchase not made for this account, game and product");
        }
        account(ids[2]);
        Map<String, String> purchase = new TreeMap<>(f);
        purchase.remove("verify");
        purchases.add(purchase);
        return result(0, "payment verified");
    }

    private String paymentPage(Map<String, String> q) {
        StringBuilder rows = new StringBuilder();
        for (Map<String, String> p : products(q.getOrDefault("game_id", ""))) {
            rows.append("<li>").append(html(p.get("name"))).append(" - NT$").append(p.get("imoney")).append("</li>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Web payment</title></head><body>"
                + "<h1>Web payment</h1><p>Game " + html(q.getOrDefault("game_id", ""))
                + ", account " + html(q.getOrDefault("account", "")) + "</p><ul>" + rows + "</ul></body></html>";
    }

    // ---------------------------------------------------------------- help, ads, speech

    private Map<String, Object> aiHelp(Map<String, String> q) {
        String game = require(q, "game_id");
        Account a = account(require(q, "account"));
        List<String> tags = new ArrayList<>();
        tags.add(a.guest ? "guest" : "member");
        tags.add("game_" + game);
        if (a.mobileVerified) tags.add("mobile_verified");
        Map<String, Object> answer = result(0, "success");
        answer.put("userTags", tags);
        answer.put("a", a.name);
        answer.put("v", sign(Map.of("account", a.name)));
        return answer;
    }

    private Map<String, Object> rewardedAd(Map<String, String> f) {
        Map<String, Object> answer = new LinkedHashMap<>();
        Account a = accounts.get(f.get("account"));
        if (f.get("adUnitId") == null || f.get("gameId") == null || f.get("account") == null) {
            answer.put("code", "1");
            answer.put("msg", "missing parameter");
        } else if (a == null || a.deleted) {
            answer.put("code", "4");
            answer.put("msg", "account not found");
        } else {
            answer.put("code", "0");
            answer.put("id", f.get("gameId") + "-" + (++adOrders));
            answer.put("msg", "success");
        }
        return answer;
    }

    private Map<String, Object> tts(String body) {
        Map<String, Object> answer = new LinkedHashMap<>();
        JsonObject request;
        try {
            JsonElement parsed = JsonParser.parseString(body);
            request = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            request = new JsonObject();
        }
        String text = request.has("text") && !request.get("text").isJsonNull() ? request.get("text").getAsString() : "";
        if (text.isEmpty()) {
            answer.put("error_code", 1);
            answer.put("msg", "text is empty");
            return answer;
        }
        String language = request.has("language") ? request.get("language").getAsString() : "";
        String name = md5(language + "\n" + text).substring(0, 16) + ".mp3";
        ttsFiles.put(name, tones(text));
        answer.put("error_code", 0);
        answer.put("msg", "success");
        answer.put("data", Map.of("url", url() + "tts/files/" + name));
        return answer;
    }

    /** Unsigned 8-bit PCM at 8 kHz: a 0.1 s tone per character, its pitch taken from the character. */
    private static byte[] tones(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        text.codePoints().forEach(c -> {
            double hz = 220 + (c % 24) * 30;
            for (int i = 0; i < 800; i++) out.write((int) (128 + 100 * Math.sin(2 * Math.PI * hz * i / 8000)));
        });
        return out.toByteArray();
    }

    /** A 320x160 picture in a colour of its own, with n white squares telling its number. */
    private static byte[] newsImage(int n) throws IOException {
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        int background = Color.HSBtoRGB((n * 0.29f) % 1f, 0.6f, 0.85f);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 320; x++) {
                int square = (x - 20) / 30;
                boolean mark = y >= 60 && y < 90 && x >= 20 && square < n && (x - 20) % 30 < 20;
                image.setRGB(x, y, mark ? 0xFFFFFF : background);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    private Account create(String prefix, String password) {
        String name;
        int n = accounts.size();
        do {
            name = prefix + (10001 + n++);
        } while (accounts.containsKey(name));
        Account a = new Account(name, password);
        accounts.put(name, a);
        return a;
    }

    private Account account(String name) {
        Account a = accounts.get(name);
        if (a == null) throw new Fail(4, "account not found");
        if (a.deleted) throw new Fail(10, "account deleted");
        return a;
    }

    /** The account named by "session" when one is sent, else by "account". */
    private Account caller(Map<String, String> f) {
        if (f.containsKey("session")) {
            String name = sessions.get(f.get("session"));
            if (name == null) throw new Fail(7, "invalid or expired session");
            return account(name);
        }
        return account(require(f, "account"));
    }

    private static void checkPassword(Account a, String password) {
        if (a.password == null || !a.password.equals(password)) throw new Fail(5, "wrong password");
    }

    private Map<String, Object> loggedIn(Account a) {
        String session = md5(a.name + random.nextLong());
        sessions.put(session, a.name);
        Map<String, Object> answer = result(0, "success");
        answer.put("session", session);
        answer.put("info", info(a));
        return answer;
    }

    private static Map<String, Object> info(Account a) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("account", a.name);
        info.put("guest", a.guest ? 1 : 0);
        info.put("guestid", a.guestId);
        return info;
    }

    private String sendCode(String account) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        inbox.put(account, code);
        return code;
    }

    private void checkVerify(Map<String, String> f) {
        String verify = require(f, "verify");
        if (!verify.equals(sign(f))) throw new Fail(3, "verify mismatch");
    }

    /** md5 of the entries but verify, sorted by key, as k=v joined by &, with the game key appended. */
    private String sign(Map<String, String> f) {
        StringJoiner joined = new StringJoiner("&");
        new TreeMap<>(f).forEach((k, v) -> {
            if (!k.equals("verify")) joined.add(k + "=" + v);
        });
        return md5(joined + gameKey);
    }

    private static String require(Map<String, String> f, String key) {
        String value = f.get(key);
        if (value == null || value.isEmpty()) throw new Fail(1, "missing parameter: " + key);
        return value;
    }

    private static Map<String, Object> result(int status, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("message", message);
        return answer;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new HashMap<>();
        if (raw == null || raw.isEmpty()) return form;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void sendJson(HttpExchange ex, int code, Object answer) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- for tests and the start

    /** Makes every later login of this account answer 800 and "send" a code. */
    public synchronized void requireOtp(String account) {
        otpRequired.add(account);
    }

    /** The SMS inbox: the last code sent for this account (login OTP or validation), or null. */
    public synchronized String lastOtp(String account) {
        return inbox.get(account);
    }

    /** True when the account exists and is not deleted. */
    public synchronized boolean hasAccount(String account) {
        Account a = accounts.get(account);
        return a != null && !a.deleted;
    }

    public synchronized List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<Map<String, String>> purchases() {
        return new ArrayList<>(purchases);
    }

    public synchronized List<String> errorReports() {
        return new ArrayList<>(errorReports);
    }
}
