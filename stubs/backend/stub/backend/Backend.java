// Stand-in for the product's API server (/api/v1/...), which cannot be had here: a small working
// replacement on loopback, state in memory, seeded from backend-seed.json beside it. It answers every call
// of com.obrovex.vpn.api.Api in the shapes of the api's response/ and model/ classes: 200
// {"status":"OK","details":...}, refusals 400 {"status":"error","message","code","details"} with the codes of
// ResponseError, 401 for missing or wrong Basic credentials, 406 below the seed's minimum ClientVersion.
// A registered purchase is never valid by itself: only a test's own markPurchaseValid makes it so.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Backend {
    private static final Gson GSON = new Gson();
    private static Backend instance;

    public static class Balance {
        public long max;
        public long current;
    }

    public static class Bonus {
        public int id;
        public String name;
        public long value;
        public int type;
        public boolean available = true;
    }

    public static class Bonuses {
        public List<Bonus> available = new ArrayList<>();
        public List<Bonus> complete = new ArrayList<>();
    }

    public static class User {
        public String id = UUID.randomUUID().toString();
        public String email;
        public String ref_id = id.substring(0, 8);
        public String refers_to = "";
        public int registration_status;
        public int paid_status;
        public boolean is_ads_disabled;
        public boolean has_legacy_premium;
        public Balance balance = new Balance();
        public List<Map<String, String>> devices = new ArrayList<>();
        public List<Map<String, Object>> referrals = new ArrayList<>();
        public Bonuses bonuses = new Bonuses();
        public List<Object> purchases = new ArrayList<>();
        public transient String password;
        public transient String vpnUsername = "vpn" + id.substring(0, 8);
        public transient String vpnPassword = UUID.randomUUID().toString().substring(0, 12);
        public transient Map<String, String> pushIds = new HashMap<>();
        transient long dailyBonusAt;
        transient Set<String> promos = new HashSet<>();

        boolean isPro() {
            return paid_status == 1 || paid_status == 2;
        }
    }

    static class Seed {
        int min_version;
        Balance balance;
        long daily_bonus;
        long session_extend;
        List<Map<String, String>> app_configs;
        JsonArray locations;
        List<Bonus> bonuses;
        List<Promo> promos;
    }

    static class Promo {
        String code;
        long value;
        boolean active;
        int limit;
        int used;
    }

    static class Purchase {
        int purchase_id;
        int status;
        User user;
    }

    static class Refusal extends Exception {
        final int status;
        final int code;
        final Object details;

        Refusal(int status, int code, String message, Object details) {
            super(message);
            this.status = status;
            this.code = code;
            this.details = details;
        }
    }

    private final HttpServer server;
    private Seed seed;
    private final Map<String, String> configs = new LinkedHashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Purchase> purchases = new HashMap<>();
    public int minVersion;
    public int forcedStatus;
    public int emptyAnswers; // this many successes come without details
    public volatile Headers lastHeaders;

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        reset();
    }

    public static synchronized Backend instance() {
        if (instance == null) {
            try {
                instance = new Backend();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void reset() {
        seed = GSON.fromJson(new InputStreamReader(Backend.class.getResourceAsStream("/backend-seed.json"), StandardCharsets.UTF_8), Seed.class);
        minVersion = seed.min_version;
        forcedStatus = 0;
        emptyAnswers = 0;
        users.clear();
        purchases.clear();
        configs.clear();
        for (Map<String, String> param : seed.app_configs) {
            configs.put(param.get("key"), param.get("value"));
        }
        configs.put("backend_ip", url());
    }

    public synchronized User addUser(String email, String password) {
        try {
            return login(email, password, "", "");
        } catch (Refusal refusal) {
            throw new IllegalStateException(refusal);
        }
    }

    public synchronized User user(String email) {
        return users.get(email);
    }

    public synchronized void removeLocation(int id) {
        for (JsonElement location : seed.locations) {
            if (location.getAsJsonObject().get("id").getAsInt() == id) {
                seed.locations.remove(location);
                return;
            }
        }
    }

    public synchronized void setConfig(String key, String value) {
        configs.put(key, value);
    }

    public synchronized void markPurchaseValid(String orderId) {
        Purchase purchase = purchases.get(orderId);
        purchase.status = 1;
        purchase.user.paid_status = 1;
    }

    private void handle(HttpExchange exchange) throws IOException {
        lastHeaders = exchange.getRequestHeaders();
        Map<String, List<String>> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body, params);
        }
        int status = 200;
        JsonObject answer = new JsonObject();
        synchronized (this) {
            try {
                checkVersion(exchange.getRequestHeaders().getFirst("ClientVersion"));
                if (forcedStatus > 0) {
                    throw new Refusal(forcedStatus, 0, "forced", null);
                }
                Object details = route(exchange.getRequestURI().getPath(), exchange.getRequestHeaders().getFirst("Authorization"), params);
                answer.addProperty("status", "OK");
                if (emptyAnswers > 0) {
                    emptyAnswers--;
                } else {
                    answer.add("details", GSON.toJsonTree(details));
                }
                if (exchange.getRequestHeaders().getFirst("Cookie") == null) {
                    exchange.getResponseHeaders().add("Set-Cookie", "session=" + UUID.randomUUID() + "; Path=/");
                }
            } catch (Refusal refusal) {
                status = refusal.status;
                answer.addProperty("status", "error");
                answer.addProperty("message", refusal.getMessage());
                answer.addProperty("code", refusal.code);
                answer.add("details", GSON.toJsonTree(refusal.details));
            }
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String encoded, Map<String, List<String>> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            String[] parts = pair.split("=", 2);
            String key = URLDecoder.decode(parts[0], StandardCharsets.UTF_8);
            String value = parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "";
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static String param(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    private void checkVersion(String clientVersion) throws Refusal {
        int version = 0;
        try {
            version = Integer.parseInt(clientVersion.substring(clientVersion.indexOf('-') + 1));
        } catch (RuntimeException ignored) {
        }
        if (version < minVersion) {
            throw new Refusal(406, 0, "client version is not supported", null);
        }
    }

    private User auth(String authorization) throws Refusal {
        if (authorization != null && authorization.startsWith("Basic ")) {
            String[] pair = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            User user = users.get(pair[0]);
            if (user != null && pair.length == 2 && pair[1].equals(user.password)) {
                return user;
            }
        }
        throw new Refusal(401, 0, "unauthorized", null);
    }

    private static Refusal refusal(int code, String message) {
        return new Refusal(400, code, message, null);
    }

    private Object route(String path, String authorization, Map<String, List<String>> params) throws Refusal {
        switch (path) {
            case "/api/v1/user/login":
                return login(param(params, "email"), param(params, "password"), param(params, "device_id"), param(params, "device_name"));
            case "/api/v1/user/register":
                return register(param(params, "old_email"), param(params, "email"), param(params, "password"), param(params, "ref"));
            case "/api/v1/user/recovery":
                if (!users.containsKey(param(params, "email"))) {
                    throw refusal(17, "email not found");
                }
                return null;
            case "/api/v1/purchase/search/google":
                JsonObject search = new JsonObject();
                boolean exists = false;
                for (String orderId : params.getOrDefault("order_ids", new ArrayList<>())) {
                    exists |= purchases.containsKey(orderId);
                }
                search.addProperty("is_exist", exists);
                return search;
            default:
                return authorized(path, auth(authorization), params);
        }
    }

    private Object authorized(String path, User user, Map<String, List<String>> params) throws Refusal {
        switch (path) {
            case "/api/v1/user/profile":
                return user;
            case "/api/v1/user/verify":
                if (user.registration_status != 1) {
                    throw refusal(31, "user cannot be verified");
                }
                return null;
            case "/api/v1/user/referrer":
                return referrer(user, param(params, "ref_id"));
            case "/api/v1/app/config":
                return config();
            case "/api/v1/servers/credentials":
                return credentials(user, param(params, "location_id"));
            case "/api/v1/promo/obtain":
                return promo(user, param(params, "code"));
            case "/api/v1/bonus/obtain":
                return bonus(user, param(params, "bonus_id"));
            case "/api/v1/daily-bonus/obtain":
                return dailyBonus(user);
            case "/api/v1/servers/session/extend":
                return credit(user, 0, Math.min(seed.session_extend, user.balance.max - user.balance.current));
            case "/api/v1/device/push-id/register":
                user.pushIds.put(param(params, "device_id"), param(params, "push_id"));
                return null;
            case "/api/v1/purchase/register/google":
                return registerPurchase(user, param(params, "order_id"));
            case "/api/v1/purchase/status":
                for (Purchase purchase : purchases.values()) {
                    if (String.valueOf(purchase.purchase_id).equals(param(params, "purchase_id"))) {
                        Map<String, Integer> status = new HashMap<>();
                        status.put("status", purchase.status);
                        return status;
                    }
                }
                throw refusal(14, "purchase not found");
            default:
                throw new Refusal(404, 0, "not found", null);
        }
    }

    private User login(String email, String password, String deviceId, String deviceName) throws Refusal {
        if (email.isEmpty() || password.isEmpty()) {
            throw refusal(1, "invalid input");
        }
        User user = users.get(email);
        if (user == null) {
            user = new User();
            user.email = email;
            user.password = password;
            user.balance.max = seed.balance.max;
            user.balance.current = seed.balance.current;
            for (Bonus bonus : seed.bonuses) {
                user.bonuses.available.add(GSON.fromJson(GSON.toJson(bonus), Bonus.class));
            }
            users.put(email, user);
        } else if (!user.password.equals(password)) {
            throw refusal(2, "wrong email or password");
        }
        Map<String, String> device = new HashMap<>();
        device.put("device_id", deviceId);
        device.put("device_name", deviceName);
        if (!user.devices.contains(device)) {
            user.devices.add(device);
        }
        return user;
    }

    private User register(String oldEmail, String email, String password, String ref) throws Refusal {
        User user = users.get(oldEmail);
        if (user == null) {
            throw refusal(3, "old user not found");
        }
        if (user.registration_status == 1) {
            throw refusal(4, "you have already registered");
        }
        if (users.containsKey(email) && users.get(email) != user) {
            throw refusal(30, "email already exists");
        }
        users.remove(oldEmail);
        user.email = email;
        user.password = password;
        user.registration_status = 1;
        users.put(email, user);
        if (!ref.isEmpty()) {
            referrer(user, ref);
        }
        return user;
    }

    private Object referrer(User user, String refId) throws Refusal {
        for (User owner : users.values()) {
            if (owner != user && owner.ref_id.equals(refId)) {
                user.refers_to = refId;
                Map<String, Object> referral = new HashMap<>();
                referral.put("id", user.id);
                referral.put("email", user.email);
                owner.referrals.add(referral);
                return null;
            }
        }
        throw refusal(21, "referral owner not found");
    }

    private JsonObject config() {
        JsonArray appConfigs = new JsonArray();
        for (Map.Entry<String, String> entry : configs.entrySet()) {
            JsonObject param = new JsonObject();
            param.addProperty("key", entry.getKey());
            param.addProperty("value", entry.getValue());
            appConfigs.add(param);
        }
        JsonArray locations = new JsonArray();
        for (JsonElement location : seed.locations) {
            JsonObject shown = location.getAsJsonObject().deepCopy();
            shown.remove("server");
            locations.add(shown);
        }
        JsonObject config = new JsonObject();
        config.add("app_configs", appConfigs);
        config.add("locations", locations);
        return config;
    }

    private JsonObject credentials(User user, String locationId) throws Refusal {
        for (JsonElement element : seed.locations) {
            JsonObject location = element.getAsJsonObject();
            if (!location.get("id").getAsString().equals(locationId)) {
                continue;
            }
            if (location.get("is_premium").getAsBoolean() && !user.isPro()) {
                throw refusal(34, "location not available");
            }
            if (!user.isPro() && user.balance.current <= 0) {
                throw refusal(28, "insufficient balance");
            }
            if (!location.has("server")) {
                throw refusal(29, "no suitable server found");
            }
            JsonObject credential = location.getAsJsonObject("server").deepCopy();
            credential.addProperty("username", user.vpnUsername);
            credential.addProperty("password", user.vpnPassword);
            return credential;
        }
        throw refusal(6, "location not found");
    }

    private JsonObject credit(User user, int type, long value) {
        user.balance.current += value;
        user.balance.max = Math.max(user.balance.max, user.balance.current);
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("value", value);
        item.add("balance", GSON.toJsonTree(user.balance));
        return item;
    }

    private JsonObject promo(User user, String code) throws Refusal {
        for (Promo promo : seed.promos) {
            if (promo.code.equals(code)) {
                if (user.promos.contains(code)) {
                    throw refusal(25, "promo already obtained");
                }
                if (!promo.active) {
                    throw refusal(26, "promo not available");
                }
                if (promo.used >= promo.limit) {
                    throw refusal(27, "promo limit is over");
                }
                promo.used++;
                user.promos.add(code);
                return credit(user, 2, promo.value);
            }
        }
        throw refusal(24, "promo not found");
    }

    private JsonObject bonus(User user, String bonusId) throws Refusal {
        for (Bonus bonus : user.bonuses.complete) {
            if (String.valueOf(bonus.id).equals(bonusId)) {
                throw refusal(19, "bonus already obtained");
            }
        }
        for (Bonus bonus : user.bonuses.available) {
            if (String.valueOf(bonus.id).equals(bonusId)) {
                if (!bonus.available) {
                    throw refusal(8, "bonus not available");
                }
                user.bonuses.available.remove(bonus);
                user.bonuses.complete.add(bonus);
                return credit(user, 0, bonus.value);
            }
        }
        throw refusal(7, "bonus not found");
    }

    private JsonObject dailyBonus(User user) throws Refusal {
        long now = System.currentTimeMillis();
        long secondsLeft = (user.dailyBonusAt + 86400000L - now) / 1000;
        if (secondsLeft > 0) {
            Map<String, Long> details = new HashMap<>();
            details.put("seconds_left", secondsLeft);
            throw new Refusal(400, 20, "daily bonus already obtained", details);
        }
        user.dailyBonusAt = now;
        JsonObject item = credit(user, 0, seed.daily_bonus);
        item.addProperty("daily_bonus", seed.daily_bonus);
        return item;
    }

    private Map<String, Integer> registerPurchase(User user, String orderId) throws Refusal {
        if (purchases.containsKey(orderId)) {
            throw refusal(15, "purchase already exists");
        }
        Purchase purchase = new Purchase();
        purchase.purchase_id = purchases.size() + 1;
        purchase.user = user;
        purchases.put(orderId, purchase);
        Map<String, Integer> item = new HashMap<>();
        item.put("purchase_id", purchase.purchase_id);
        item.put("status", purchase.status);
        return item;
    }
}
