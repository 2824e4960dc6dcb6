/*
 * Stands in for the channel's server with static in-memory maps, so every caller shares the
 * accounts, codes, roles and orders, and all of them are lost when the process ends, unlike a
 * server that keeps them. Identity is checked only by form. Codes are never texted, and real names
 * are checked only for format and birth date. Third-party and channel logins are taken on the id
 * given. An order becomes paid only through markPaid, never through a payment.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The channel SDK's endpoints on the stand-in server: the API base of assets/jhsdkconf.ini
 * (api.gamehub.example, which is also the platform Constants' game-center host), the pay host and
 * the log / notice hosts fixed in the two Constants classes. Not the channel's real server: it
 * keeps accounts, sent codes, roles and orders in memory and answers with the JSON the SDK's
 * callers parse.
 * <p>
 * Encoding (tools/channel-crypto.md): a request carries p (AES/ECB of the parameter JSON, URL-safe
 * Base64) and ts, the key being every third char of md5(ts) + md5(ts); an answer is
 * {"code", "msg", "data": {"d", "ts"}} with d encrypted the same way. code 0 is success; any other
 * code comes with the msg the SDK shows.
 */
public final class ChannelEndpoints {
    static final String API = "api.gamehub.example";
    static final String PAY = "pay.gamehub.example";

    /** Also the login's answer for an account not registered yet, which the client then registers. */
    public static final int NO_ACCOUNT = 2001;
    public static final int WRONG_PASSWORD = 1002;
    public static final int NAME_TAKEN = 1003;
    public static final int WRONG_CODE = 1004;
    public static final int MISSING_FIELD = 1005;
    public static final int NO_ORDER = 1006;
    public static final int BAD_TOKEN = 1007;
    /** The order exists but no payment for it came in. */
    public static final int UNPAID = 1008;
    public static final int NOT_REAL_NAME = 1009;
    public static final int UNKNOWN_ACTION = 1010;

    static final class Account {
        long uid;
        String name;
        String password;
        String phone = "";
        String stoken = "";
        String realName = "";
        String idNumber = "";
        int age;
    }

    static final class Order {
        String orderId;
        String userId;
        String amount;
        String productName;
        boolean paid;
    }

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** The expiry (epoch seconds) of the code last sent to each phone, kept with it. */
    private static final Map<String, String> CODE_TIMEOUTS = new ConcurrentHashMap<>();
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> ROLES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_UID = new AtomicLong(5000001);
    private static final AtomicLong NEXT_ORDER = new AtomicLong(1);
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * A secret drawn anew at each process start, unlike a fixed signing key: the signatures given
     * for codes, users and orders before a restart no longer match after it.
     */
    private static final String SIGN_SECRET = Long.toHexString(RANDOM.nextLong());
    private static final Gson GSON = new Gson();
    /** What the init answers besides the privacy url (its notice and help), from stubs/server/channel-data.json. */
    private static JsonObject initData = new JsonObject();

    private ChannelEndpoints() {
    }

    /** The last verification code sent to the phone, null when none was sent. */
    public static String sentCode(String phone) {
        return CODES.get(phone);
    }

    /** Records the payment of an order, as the pay channel's notice would. False for an unknown order. */
    public static boolean markPaid(String orderId) {
        Order order = ORDERS.get(orderId);
        if (order == null) {
            return false;
        }
        order.paid = true;
        return true;
    }

    /** The role last reported for the user (role/add or role/login), null when none. */
    public static Map<String, String> role(String userId) {
        return ROLES.get(userId);
    }

    interface Endpoint {
        Map<String, Object> answer(Map<String, String> p) throws Exception;
    }

    static void register() throws IOException {
        initData = JsonParser.parseString(Files.readString(Path.of("stubs/server/channel-data.json"))).getAsJsonObject();
        // ---- the API base: "?ct=..&ac=.." routes on the root, the others by path
        api("/", p -> {
            String route = p.getOrDefault("ct", "") + "/" + p.getOrDefault("ac", "");
            switch (route) {
                case "init/":
                    return init(p);
                case "init/check_update":
                case "init/update":
                    return ok(update());
                case "user/login":
                    return login(p);
                case "user/real_name":
                    return realNameStatus(p);
                case "order/pay_status":
                    return payStatus(p);
                case "evaluate/get_info":
                case "evaluate/receive_gift":
                case "evaluate/log_record":
                    return ok(new LinkedHashMap<>());
                default:
                    return error(UNKNOWN_ACTION, "未知接口 " + route);
            }
        });
        api("/user/register", ChannelEndpoints::registerAccount);
        api("/user/login", ChannelEndpoints::login);
        api("/user/forgot_pwd", p -> {
            Account a = byPhone(p.getOrDefault("phone", ""));
            if (a == null) {
                return error(NO_ACCOUNT, "该手机号未绑定账号");
            }
            if (!codeMatches(p, a.phone)) {
                return error(WRONG_CODE, "验证码错误");
            }
            if (p.getOrDefault("new_pwd", "").isEmpty()) {
                return error(MISSING_FIELD, "新密码不能为空");
            }
            a.password = p.get("new_pwd");
            // the client logs in with the password the answer gives
            Map<String, Object> data = userData(a, 0);
            data.put("password", a.password);
            return ok(data);
        });
        // No text message is sent, as a real SMS service would send one: the code is only kept in
        // CODES, where sentCode hands it out and codeMatches checks it.
        api("/sms/send", p -> {
            String phone = p.getOrDefault("phone", "");
            if (!phone.matches("1[0-9]{10}")) {
                return error(MISSING_FIELD, "手机号格式错误");
            }
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            String timeout = String.valueOf(System.currentTimeMillis() / 1000 + 300);
            CODE_TIMEOUTS.put(phone, timeout);
            CODES.put(phone, code);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("signature", codeSign(phone, code, timeout));
            data.put("timeout", timeout);
            return ok(data);
        });
        api("/user/bind_phone", p -> {
            Account a = byUid(p.get("user_id"));
            String phone = p.getOrDefault("phone", "");
            if (a == null) {
                return error(NO_ACCOUNT, "账号不存在");
            }
            if (!codeMatches(p, phone)) {
                return error(WRONG_CODE, "验证码错误");
            }
            a.phone = phone;
            return ok(userData(a, 0));
        });
        api("/user/unbind_phone", p -> {
            Account a = byUid(p.get("user_id"));
            if (a == null) {
                return error(NO_ACCOUNT, "账号不存在");
            }
            if (!a.phone.equals(p.get("phone")) || !codeMatches(p, a.phone)) {
                return error(WRONG_CODE, "验证码错误");
            }
            a.phone = "";
            return ok(userData(a, 0));
        });
        api("/user/password", p -> {
            Account a = byUid(p.get("user_id"));
            if (a == null) {
                return error(NO_ACCOUNT, "账号不存在");
            }
            if ("1".equals(p.get("mode"))) {
                if (!codeMatches(p, a.phone)) {
                    return error(WRONG_CODE, "验证码错误");
                }
            } else if (!a.password.equals(p.get("old_pwd"))) {
                return error(WRONG_PASSWORD, "原密码错误");
            }
            if (p.getOrDefault("new_pwd", "").isEmpty()) {
                return error(MISSING_FIELD, "新密码不能为空");
            }
            a.password = p.get("new_pwd");
            return ok(userData(a, 0));
        });
        api("/user/real_name", p -> {
            Account a = byUid(p.get("user_id"));
            if (a == null) {
                return error(NO_ACCOUNT, "账号不存在");
            }
            String failure = setRealName(a, p.getOrDefault("real_name", ""), p.getOrDefault("id_number", ""));
            if (failure != null) {
                return error(MISSING_FIELD, failure);
            }
            Map<String, Object> data = userData(a, 0);
            Map<String, Object> wallow = new LinkedHashMap<>();
            wallow.put("status", a.age < 18 ? 1 : 0);
            wallow.put("msg", a.age < 18 ? "未成年账号已纳入防沉迷" : "");
            data.put("wallow", GSON.toJson(wallow));
            return ok(data);
        });
        api("/user/user_info", p -> {
            Account a = byUid(p.get("user_id"));
            return a == null ? error(NO_ACCOUNT, "账号不存在") : ok(userData(a, 0));
        });
        api("/addiction/report", ChannelEndpoints::addictionReport);
        api("/pay/charge_check", p -> {
            if (byUid(p.get("user_id")) == null) {
                return error(NO_ACCOUNT, "账号不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            Map<String, Object> wallow = new LinkedHashMap<>();
            wallow.put("status", 0);
            data.put("wallow_cfg", wallow);
            return ok(data);
        });

        // ---- the common API (common.api.config.Constants)
        api("/partner/login", ChannelEndpoints::partnerLogin);
        api("/log/active", p -> ok(new LinkedHashMap<>()));
        api("/addiction/heartbeat", p -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("interval", 5);
            return ok(data);
        });
        api("/role/add", ChannelEndpoints::role);
        api("/role/login", ChannelEndpoints::role);
        api("/role/level", ChannelEndpoints::role);
        api("/pay/make_order", ChannelEndpoints::makeOrder);
        api("/pay/pay_status", ChannelEndpoints::payStatus);
        StandInServer.register(API + "/notify/index/channel/yyb", call -> plain(call, orderNotice(call.params)));
        StandInServer.register(API + "/notify/index/channel/huawei", call -> plain(call, orderNotice(call.params)));
        StandInServer.register(API + "/agreement/details", ChannelEndpoints::agreementPage);

        // ---- pay host: ?ct=order&ac=checkPayStatus, ?ct=sdk&ac=midas, and the pay page
        StandInServer.register(PAY + "/wap/pay", call -> {
            String route = call.param("ct") + "/" + call.param("ac");
            if (route.equals("/")) {
                return payPage(call);
            }
            Map<String, String> p = request(call);
            if (route.equals("order/checkPayStatus")) {
                return encrypt(payStatus(p));
            }
            // Midas payments are never confirmed here: every check on this route answers UNPAID,
            // whatever the order.
            if (route.equals("sdk/midas")) {
                return encrypt(error(UNPAID, "支付未完成"));
            }
            return encrypt(error(UNKNOWN_ACTION, "未知接口 " + route));
        });

        // ---- report and notice hosts: answered, nothing kept
        StandInServer.register("log.vendor.example/", call -> encrypt(ok(new LinkedHashMap<>())));
        StandInServer.register("collect.vendor.example/api/v1/events/media/ad", call -> plain(call, ok(null)));
        StandInServer.register("collect.vendor.example/api/v2/collect/track", call -> plain(call, ok(null)));
        StandInServer.register("yxfile.vendor.example/yisdk/notice.json", call -> "{}".getBytes(StandardCharsets.UTF_8));
    }

    // ---- accounts

    private static Map<String, Object> registerAccount(Map<String, String> p) {
        String account = p.getOrDefault("account", "");
        Account a;
        if ("2".equals(p.get("mode"))) {
            if (!codeMatches(p, account)) {
                return error(WRONG_CODE, "验证码错误");
            }
            if (byPhone(account) != null) {
                return error(NAME_TAKEN, "该手机号已注册");
            }
            a = newAccount("p" + account, Long.toString(Math.abs(RANDOM.nextLong()), 36).substring(0, 8));
            a.phone = account;
        } else {
            if (account.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
                return error(MISSING_FIELD, "用户名密码不能为空");
            }
            a = newAccount(account, p.get("password"));
            if (a == null) {
                return error(NAME_TAKEN, "账号已存在");
            }
        }
        if (p.containsKey("id_number")) {
            String failure = setRealName(a, p.getOrDefault("real_name", ""), p.get("id_number"));
            if (failure != null) {
                ACCOUNTS.remove(a.name);
                return error(MISSING_FIELD, failure);
            }
        }
        return ok(signedIn(a, 1));
    }

    /** mode 0 token login, 1 account + password, 2 phone + code, 5 third-party (unionid). */
    private static Map<String, Object> login(Map<String, String> p) {
        String mode = p.getOrDefault("mode", "1");
        Account a;
        int registered = 0;
        switch (mode) {
            case "0":
                a = byUid(p.get("user_id"));
                if (a == null || a.stoken.isEmpty() || !a.stoken.equals(p.get("stoken"))) {
                    return error(BAD_TOKEN, "登录已过期，请重新登录");
                }
                break;
            case "2":
                a = byPhone(p.getOrDefault("account", ""));
                if (!codeMatches(p, p.getOrDefault("account", ""))) {
                    return error(WRONG_CODE, "验证码错误");
                }
                if (a == null) {
                    a = newAccount("p" + p.get("account"), Long.toString(Math.abs(RANDOM.nextLong()), 36).substring(0, 8));
                    a.phone = p.get("account");
                    registered = 1;
                }
                break;
            case "5":
                // Any non-empty unionid is accepted and finds or creates its account; nothing
                // confirms it with the third party that issued it.
                String unionid = p.getOrDefault("unionid", "");
                if (unionid.isEmpty()) {
                    return error(MISSING_FIELD, "登录信息不全");
                }
                a = ACCOUNTS.get("u" + unionid);
                if (a == null) {
                    a = newAccount("u" + unionid, Long.toString(Math.abs(RANDOM.nextLong()), 36).substring(0, 8));
                    registered = 1;
                }
                break;
            default:
                String account = p.getOrDefault("account", "");
                a = ACCOUNTS.get(account);
                if (a == null) {
                    a = byPhone(account);
                }
                if (a == null) {
                    return error(NO_ACCOUNT, "账号不存在");
                }
                if (!a.password.equals(p.get("password"))) {
                    return error(WRONG_PASSWORD, "密码错误");
                }
        }
        return ok(signedIn(a, registered));
    }

    /** The channel's login handed to the server: data (the channel's session JSON) or uid. */
    private static Map<String, Object> partnerLogin(Map<String, String> p) throws Exception {
        // The uid parameter, or else the first of uid, user_id and openid found in the data JSON,
        // is taken as given; the channel's session is not verified with the channel.
        String uid = p.getOrDefault("uid", "");
        if (p.containsKey("data")) {
            JsonObject session = JsonParser.parseString(p.get("data")).getAsJsonObject();
            for (String key : new String[]{"uid", "user_id", "openid"}) {
                if (uid.isEmpty() && session.has(key)) {
                    uid = session.get(key).getAsString();
                }
            }
        }
        if (uid.isEmpty()) {
            return error(MISSING_FIELD, "登录信息不全");
        }
        Account a = ACCOUNTS.get("c" + uid);
        int registered = 0;
        if (a == null) {
            a = newAccount("c" + uid, Long.toString(Math.abs(RANDOM.nextLong()), 36).substring(0, 8));
            registered = 1;
        }
        Map<String, Object> data = signedIn(a, registered);
        data.put("user_uuid", md5("uuid" + a.uid));
        data.put("cp_ext", "");
        data.put("sdk_channel", p.getOrDefault("channel", ""));
        data.put("ext", "[]");
        return ok(data);
    }

    private static Account newAccount(String name, String password) {
        Account a = new Account();
        a.uid = NEXT_UID.getAndIncrement();
        a.name = name;
        a.password = password;
        return ACCOUNTS.putIfAbsent(name, a) == null ? a : null;
    }

    private static Account byUid(String uid) {
        for (Account a : ACCOUNTS.values()) {
            if (String.valueOf(a.uid).equals(uid)) {
                return a;
            }
        }
        return null;
    }

    private static Account byPhone(String phone) {
        if (phone == null || phone.isEmpty()) {
            return null;
        }
        for (Account a : ACCOUNTS.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /** A login's or register's answer: the user's fields with a new stoken, which the client keeps for its next login. */
    private static Map<String, Object> signedIn(Account a, int registered) {
        a.stoken = md5(a.uid + ":" + RANDOM.nextLong());
        return userData(a, registered);
    }

    /** The fields platform.entry.User.parseJson and the login verify read. */
    private static Map<String, Object> userData(Account a, int registered) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", a.uid);
        data.put("user_name", a.name);
        data.put("phone", a.phone);
        data.put("timestamp", timestamp);
        data.put("sign", md5(a.uid + timestamp + SIGN_SECRET));
        data.put("stoken", a.stoken);
        data.put("real_certify", a.idNumber.isEmpty() ? 0 : 1);
        data.put("age", a.age);
        data.put("real_pi", a.idNumber.isEmpty() ? "" : md5("pi" + a.idNumber));
        data.put("login_real_name_cfg", a.idNumber.isEmpty() ? 1 : 0);
        data.put("charge_limit", 0);
        data.put("charge_limit_view_cfg", 0);
        data.put("gm_url", "");
        data.put("is_register", registered);
        return data;
    }

    /** Null when set, else the message: the format the client checks, and the age from the birth date. */
    private static String setRealName(Account a, String realName, String idNumber) {
        // Only the 18-character form and a valid birth date in characters 7 to 14 are checked. The
        // name and number are not matched against any register, and the check digit is not
        // verified.
        if (realName.isEmpty() || !idNumber.matches("[0-9]{17}[0-9Xx]")) {
            return "身份证格式错误";
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return "身份证格式错误";
        }
        a.realName = realName;
        a.idNumber = idNumber;
        a.age = Period.between(birth, LocalDate.now()).getYears();
        return null;
    }

    /** realNameApply with mode 2 asks whether the user already gave a real name: code 0 when so. */
    private static Map<String, Object> realNameStatus(Map<String, String> p) {
        Account a = byUid(p.get("user_id"));
        if (a == null) {
            return error(NO_ACCOUNT, "账号不存在");
        }
        if (a.idNumber.isEmpty()) {
            return error(NOT_REAL_NAME, "未实名认证");
        }
        return ok(userData(a, 0));
    }

    /**
     * The online-time report, answered as AntiAddictionSystemManager reads it: op_type 200 for an
     * adult (nothing more to do); 0 for a minor, with the seconds left of the hour minors may play
     * (20:00 to 21:00 on Fridays, Saturdays and Sundays); any other op_type shows the message and
     * logs out, as for an account with no real name yet.
     */
    private static Map<String, Object> addictionReport(Map<String, String> p) {
        Account a = byUid(p.get("user_id"));
        if (a == null) {
            return error(NO_ACCOUNT, "账号不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> answer = ok(data);
        LocalDateTime now = LocalDateTime.now();
        if (a.idNumber.isEmpty()) {
            data.put("op_type", "1");
            answer.put("msg", "您还未完成实名认证，请先实名认证再进入游戏");
        } else if (a.age >= 18) {
            data.put("op_type", "200");
        } else {
            // Only Friday to Sunday between 20:00 and 21:00 count as play time for a minor here;
            // statutory holidays, which the national rule for minors also allows, are not treated
            // as play days.
            boolean playHour = now.getDayOfWeek().getValue() >= 5 && now.getHour() == 20;
            data.put("op_type", "0");
            data.put("surplus_time", playHour ? 3600 - now.getMinute() * 60 - now.getSecond() : 0);
        }
        return answer;
    }

    private static String codeSign(String phone, String code, String timeout) {
        return md5(phone + ":" + code + ":" + timeout + ":" + SIGN_SECRET);
    }

    /** The code sent to the phone, with the signature /sms/send gave it, before the expiry kept with it. */
    private static boolean codeMatches(Map<String, String> p, String phone) {
        String code = CODES.get(phone);
        String timeout = CODE_TIMEOUTS.get(phone);
        return code != null && code.equals(p.get("code")) && codeSign(phone, code, timeout).equals(p.get("signature"))
                && Long.parseLong(timeout) >= System.currentTimeMillis() / 1000;
    }

    // ---- init, roles, orders

    private static Map<String, Object> init(Map<String, String> p) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("privacy_url", "https://" + API + "/agreement/details?game_id=" + p.getOrDefault("game_id", ""));
        data.put("open_heartbeat", 0);
        initData.entrySet().forEach(e -> data.put(e.getKey(), e.getValue()));
        return ok(data);
    }

    private static Map<String, Object> update() {
        // Never offers an update: the level is 0 and the version, message and URL are empty,
        // whatever version the client reports.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("update_level", 0);
        data.put("app_version", "");
        data.put("update_msg", "");
        data.put("update_url", "");
        return data;
    }

    private static Map<String, Object> role(Map<String, String> p) {
        if (byUid(p.get("user_id")) == null) {
            return error(NO_ACCOUNT, "账号不存在");
        }
        if (p.getOrDefault("role_id", "").isEmpty()) {
            return error(MISSING_FIELD, "角色id不能为空");
        }
        ROLES.put(p.get("user_id"), p);
        return ok(new LinkedHashMap<>());
    }

    private static Map<String, Object> makeOrder(Map<String, String> p) {
        if (byUid(p.get("user_id")) == null) {
            return error(NO_ACCOUNT, "用户信息过期，请重新登录");
        }
        int amount;
        try {
            amount = Integer.parseInt(p.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            return error(MISSING_FIELD, "金额错误");
        }
        if (amount <= 0) {
            return error(MISSING_FIELD, "金额错误");
        }
        Order order = new Order();
        order.orderId = "JH" + System.currentTimeMillis() / 1000 + String.format("%06d", NEXT_ORDER.getAndIncrement());
        order.userId = p.get("user_id");
        order.amount = String.valueOf(amount);
        order.productName = p.getOrDefault("product_name", "");
        ORDERS.put(order.orderId, order);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", order.orderId);
        data.put("channel_product_id", p.getOrDefault("cp_product_id", ""));
        data.put("order_sign", md5(order.orderId + order.amount + time + SIGN_SECRET));
        data.put("cut_pay", "false");
        data.put("ext", "");
        data.put("time", time);
        return ok(data);
    }

    /** code 0 with the order when it is paid; unpaid until markPaid (or the pay notice) records it. */
    private static Map<String, Object> payStatus(Map<String, String> p) {
        Order order = ORDERS.get(p.getOrDefault("order_id", ""));
        String user = p.containsKey("user_id") ? p.get("user_id") : p.getOrDefault("uid", "");
        if (order == null || (!user.isEmpty() && !user.equals(order.userId))) {
            return error(NO_ORDER, "订单不存在");
        }
        if (!order.paid) {
            return error(UNPAID, "订单未支付");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", order.orderId);
        data.put("product_name", order.productName);
        data.put("amount", order.amount);
        return ok(data);
    }

    /** A channel's pay notice (plain form): acknowledged for a known order; it proves no payment. */
    private static Map<String, Object> orderNotice(Map<String, String> p) {
        // Unlike a channel's notify handler, the notice is not signature-checked and does not set
        // paid, so the order stays unpaid until markPaid.
        Order order = ORDERS.get(p.getOrDefault("order_id", ""));
        if (order == null) {
            return error(NO_ORDER, "订单不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", order.orderId);
        return ok(data);
    }

    // ---- pages

    private static byte[] agreementPage(StandInServer.Call call) {
        call.contentType = "text/html; charset=utf-8";
        return ("<html><head><meta charset=\"utf-8\"><title>用户协议与隐私政策</title></head><body>"
                + "<h3>用户协议与隐私政策</h3><p>本页为测试环境的协议页。</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The H5 pay page: the order it was opened for, unpaid (this stand-in takes no payment), and the
     * wallet's link for it, which the pay activity hands to the wallet.
     */
    private static byte[] payPage(StandInServer.Call call) throws Exception {
        call.contentType = "text/html; charset=utf-8";
        Map<String, String> p = request(call);
        String order = escape(p.getOrDefault("order_id", ""));
        return ("<html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                + "<p>订单：" + order + "</p>"
                + "<p>金额：" + escape(p.getOrDefault("amount", "")) + "</p>"
                + "<p><a href=\"https://" + PAY + "/wap/alipay?order_id=" + order + "\">支付宝支付</a></p>"
                + "<p>测试环境不收款，订单未支付。</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- wire

    private static void api(String path, Endpoint endpoint) {
        StandInServer.register(API + path, call -> encrypt(endpoint.answer(request(call))));
    }

    /** The request's fields: the query and form as they are, and the decrypted p when it comes with ts. */
    static Map<String, String> request(StandInServer.Call call) throws Exception {
        Map<String, String> p = new LinkedHashMap<>(call.params);
        if (!call.param("p").isEmpty() && !call.param("ts").isEmpty()) {
            String json = decrypt(call.param("p"), keyOf(call.param("ts")));
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return p;
    }

    private static Map<String, Object> ok(Map<String, Object> data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("msg", "ok");
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    /** The answer with its data encrypted under a fresh ts. */
    static byte[] encrypt(Map<String, Object> answer) throws Exception {
        Object data = answer.get("data");
        if (data != null) {
            String ts = String.valueOf(System.currentTimeMillis()) + RANDOM.nextInt(1000);
            Map<String, Object> wrapped = new LinkedHashMap<>();
            wrapped.put("d", encrypt(GSON.toJson(data), keyOf(ts)));
            wrapped.put("ts", ts);
            answer.put("data", wrapped);
        }
        return GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] plain(StandInServer.Call call, Map<String, Object> answer) {
        return GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    static String keyOf(String ts) {
        String m = md5(ts);
        String mm = m + m;
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < mm.length() && key.length() < 16; i += 3) {
            key.append(mm.charAt(i));
        }
        return key.toString();
    }

    static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getUrlEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getUrlDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
