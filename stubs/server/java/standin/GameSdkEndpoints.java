package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The game SDK's endpoints on the stand-in server (sdkapi.gamesdk.example and the hosts beside
 * it). Not the game's real sign-in server: it keeps accounts, sessions, sent codes, orders and
 * claimed gifts in memory and answers every endpoint the SDK calls with the JSON its beans read. The
 * screens' content (notices, gifts, VIP levels, customer service, the delete-account wording and the
 * permission tips) comes from stubs/server/gamesdk-data.json, read at registration.
 *
 * V2 endpoints (/v2022/...) answer {"errorCode", "errorMessage", "request_id", "data"}; a request
 * the SDK's EncryptInterceptor encrypted (16-char iv + 32-char MD5 + Base64 AES/CBC) is decrypted,
 * and its answer encrypted the same way for the DecryptInterceptor. The older endpoints (*.php,
 * action in "do") answer {"ret": 1 or an error, "msg", ...}, except "reg"/"fastreg", which the SDK
 * reads as V2 answers. Each answer echoes the request id ("request_id" of the form, or "requestid"
 * of the query) that the DomainInterceptor checks. Error codes: see the constants below.
 */
public final class GameSdkEndpoints {
    static final String AES_KEY = "YOUR_AES_KEY_16B";
    static final String BOOM_SIGN_KEY = "YOUR_SIGN_KEY";

    /** No account of that name. */
    public static final int NO_ACCOUNT = 30050001;
    /** Wrong password. */
    public static final int WRONG_PASSWORD = 30050002;
    /** The name is taken. */
    public static final int NAME_TAKEN = 30050003;
    /** Unknown or ended session: the SDK starts its login-expired flow on this code. */
    public static final int SESSION_EXPIRED = 30060009;
    /** Wrong or unsent verification code (the phone login handles it apart). */
    public static final int WRONG_CODE = 30030004;
    /** A field the endpoint needs is missing. */
    public static final int MISSING_FIELD = 30010001;
    /** No such order. */
    public static final int NO_ORDER = 30070001;
    /** An order the anti-addiction rules refuse (a verified minor); the answer's data carries antiOauth. */
    public static final int ORDER_LIMIT = 30070002;
    /** A gift the user has claimed already, or of which no code is left. */
    public static final int GIFT_TAKEN = 30080001;

    /** The primary hosts of the V2 interface; each has a backup "NAME-bak.REST" host. */
    static final String[] V2_HOSTS = {"sdkapi.gamesdk.example", "sdkapi.sdkvendor.example", "sdklog.sdkvendor.example", "sdkapi.example"};

    static final class Account {
        long uid;
        String uname;
        String pwd;
        String phone = "";
        String idCard = "";
        String trueName = "";
        String device = "";
        boolean deleted;
    }

    static final class Order {
        String orderId;
        String uname;
        String money;
        String time;
        boolean paid;
    }

    /** What gamesdk-data.json holds. */
    static final class Data {
        List<Map<String, String>> notices;
        int noticeBeforeLogin;
        int noticeAfterLogin;
        List<Gift> gifts;
        List<VipLevel> vipLevels;
        JsonObject customer;
        JsonObject logoutDetail;
        JsonArray permissions;
    }

    /** A gift pack: num codes in all, each user claims one. */
    static final class Gift {
        String hd;
        String name;
        String content;
        String usage;
        int num;
        String e_date;
    }

    /** A VIP level, reached at a paid total of paid (yuan). */
    static final class VipLevel {
        String level;
        double paid;
        String rights;
    }

    private static Data data;
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    /** The codes handed out per gift id, by user name. */
    private static final Map<String, Map<String, String>> CLAIMS = new ConcurrentHashMap<>();
    private static final Set<String> HIJACKED = ConcurrentHashMap.newKeySet();
    private static final List<Map<String, String>> ROLE_REPORTS = new CopyOnWriteArrayList<>();
    private static final AtomicLong NEXT_UID = new AtomicLong(100001);
    private static final AtomicLong NEXT_ORDER = new AtomicLong(1);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new Gson();

    private GameSdkEndpoints() {
    }

    /**
     * From now on the host answers every request with a page of its own that knows no request id,
     * as a host taken over on the way does (until restore). Lets a test see the SDK move to the
     * backup host.
     */
    public static void hijack(String host) {
        HIJACKED.add(host);
    }

    public static void restore(String host) {
        HIJACKED.remove(host);
    }

    /**
     * Marks an order paid. The stand-in takes no payment, so orders stay unpaid unless a test
     * calls this.
     */
    public static void markPaid(String orderId) {
        Order o = ORDERS.get(orderId);
        if (o != null) {
            o.paid = true;
        }
    }

    /** The role reports (user_game_log) received for the user id, oldest first. */
    public static List<Map<String, String>> roleReports(String userId) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> report : ROLE_REPORTS) {
            if (userId.equals(report.get("user_id"))) {
                found.add(report);
            }
        }
        return found;
    }

    /** The update force_update offers: null none, "2" forced, "3" optional (a test sets it before the start). */
    public static volatile String offeredUpdateType;

    /** The last verification code sent to the phone or user name, null when none was sent. */
    public static String sentCode(String to) {
        return CODES.get(to);
    }

    /** The backup base url of a primary host. */
    static String backupOf(String host) {
        int dot = host.indexOf('.');
        return "https://" + host.substring(0, dot) + "-bak" + host.substring(dot);
    }

    interface Endpoint {
        Map<String, Object> answer(Map<String, String> p) throws Exception;
    }

    static void register() throws Exception {
        data = GSON.fromJson(Files.readString(Path.of("stubs/server/gamesdk-data.json")), Data.class);
        // ---- accounts (sdkapi.gamesdk.example)
        json("/v2022/register", p -> {
            String uname = p.getOrDefault("uname", "");
            if (uname.isEmpty() || p.getOrDefault("pwd", "").isEmpty()) {
                return error(MISSING_FIELD, "账号和密码不能为空");
            }
            Account a = newAccount(uname, p.get("pwd"));
            if (a == null) {
                return error(NAME_TAKEN, "账号已存在");
            }
            a.device = p.getOrDefault("uuid", "");
            return session(loginData(a, 1), openSession(a));
        });
        json("/v2022/fast_register", p -> {
            // only suggests a free name and a password: register creates the account
            String uname;
            do {
                uname = "g" + (10000000 + RANDOM.nextInt(90000000));
            } while (ACCOUNTS.containsKey(uname));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("uname", uname);
            d.put("pwd", Long.toString(Math.abs(RANDOM.nextLong()), 36).substring(0, 8));
            return ok(d);
        });
        json("/v2022/login", p -> {
            Account a = ACCOUNTS.get(p.getOrDefault("uname", ""));
            if (a == null || a.deleted) {
                return error(NO_ACCOUNT, "账号不存在");
            }
            if (!passwordMatches(a, p)) {
                return error(WRONG_PASSWORD, "密码错误");
            }
            return session(loginData(a, 0), openSession(a));
        });
        json("/v2022/get_login_phone_code", p -> sendCode(p.get("phone")));
        json("/v2022/check_login_phone_code", p -> {
            String phone = p.getOrDefault("phone", "");
            String code = CODES.get(phone);
            if (code == null || !code.equals(p.get("code"))) {
                return error(WRONG_CODE, "验证码错误");
            }
            CODES.remove(phone);
            Account a = null;
            for (Account each : ACCOUNTS.values()) {
                if (phone.equals(each.phone) && !each.deleted) {
                    a = each;
                }
            }
            int reg = 0;
            if (a == null) {
                a = newAccount("p" + phone, Long.toString(Math.abs(RANDOM.nextLong()), 36).substring(0, 8));
                a.phone = phone;
                reg = 1;
            }
            return session(loginData(a, reg), openSession(a));
        });
        json("/v2022/once_login", p -> error(MISSING_FIELD, "本机号码登录不可用"));
        json("/v2022/wx_login", p -> error(MISSING_FIELD, "微信登录不可用"));
        json("/v2022/user_info", p -> {
            Account a = session(p.get("sessionid"));
            return a == null ? error(SESSION_EXPIRED, "登录已过期") : session(loginData(a, 0), p.get("sessionid"));
        });
        json("/v2022/log_out", p -> {
            // a session that is not open (ended, or none) has nothing left to log out
            SESSIONS.remove(p.getOrDefault("sessionid", ""));
            return ok(null);
        });
        json("/v2022/login_confirm", p -> {
            Account a = session(p.get("sessionid"));
            if (a == null || !a.uname.equals(p.get("user_name"))) {
                return error(SESSION_EXPIRED, "登录已过期");
            }
            return tokenResult(a, p.get("sessionid"));
        });
        json("/v2022/ly/sy_auth", p -> {
            String openId = p.getOrDefault("openid", "");
            if (openId.isEmpty() || p.getOrDefault("access_token", "").isEmpty()) {
                return error(MISSING_FIELD, "渠道登录信息不全");
            }
            Account a = ACCOUNTS.get("c" + openId);
            if (a == null) {
                a = newAccount("c" + openId, p.get("access_token"));
            }
            return tokenResult(a, openSession(a));
        });
        json("/v2022/get_verify_code", p -> {
            Account a = ACCOUNTS.get(p.getOrDefault("username", ""));
            return a == null ? error(NO_ACCOUNT, "账号不存在") : sendCode(a.uname);
        });
        json("/v2022/change_password", p -> {
            Account a = ACCOUNTS.get(p.getOrDefault("username", ""));
            if (a == null) {
                return error(NO_ACCOUNT, "账号不存在");
            }
            if (p.containsKey("password") && !a.pwd.equals(p.get("password"))) {
                return error(WRONG_PASSWORD, "原密码错误");
            }
            a.pwd = p.getOrDefault("new_password", a.pwd);
            return ok(null);
        });
        json("/v2022/get_reset_password_code", p -> {
            Account a = ACCOUNTS.get(p.getOrDefault("username", ""));
            if (a == null) {
                return error(NO_ACCOUNT, "账号不存在");
            }
            Map<String, Object> answer = sendCode(a.uname);
            answer.put("sessionId", openSession(a));
            return answer;
        });
        json("/v2022/reset_password_code_check", p -> {
            Account a = session(p.get("sessionid"));
            if (a == null) {
                return error(SESSION_EXPIRED, "登录已过期");
            }
            String code = CODES.get(a.uname);
            // the checked code's answer carries the session that reset_password then takes
            return code != null && code.equals(p.get("code")) ? session(null, p.get("sessionid")) : error(WRONG_CODE, "验证码错误");
        });
        json("/v2022/reset_password", p -> {
            Account a = session(p.get("sessionid"));
            if (a == null) {
                return error(SESSION_EXPIRED, "登录已过期");
            }
            a.pwd = p.getOrDefault("new_password", a.pwd);
            CODES.remove(a.uname);
            return ok(null);
        });
        json("/v2022/bind_phone", p -> {
            Account a = ACCOUNTS.get(p.getOrDefault("username", ""));
            if (a == null) {
                return error(NO_ACCOUNT, "账号不存在");
            }
            a.phone = p.getOrDefault("phone", "");
            return ok(null);
        });
        json("/v2022/check_phone", p -> {
            Account a = ACCOUNTS.get(p.getOrDefault("user_name", ""));
            if (a == null) {
                return error(NO_ACCOUNT, "账号不存在");
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("phone", a.phone);
            return ok(d);
        });
        json("/v2022/search_account", p -> {
            List<Object> found = new ArrayList<>();
            for (Account a : listedAccounts(p)) {
                found.add(Map.of("u", a.uname));
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("userList", found);
            return ok(d);
        });
        json("/v2022/user_fcm", p -> {
            Account a = session(p.get("sessionid"));
            String idCard = p.getOrDefault("id_card", "");
            if (idCard.length() != 18 || p.getOrDefault("truename", "").isEmpty()) {
                return error(MISSING_FIELD, "身份信息不正确");
            }
            if (a != null) {
                a.idCard = idCard;
                a.trueName = p.get("truename");
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("age", age(idCard));
            d.put("fcm", 1);
            return ok(d);
        });
        json("/v2022/user/cancel_submit", p -> cancel(p, false));
        json("/v2022/user/cancel_submit_v2", p -> cancel(p, true));
        json("/v2022/user/account_up", p -> {
            Account a = ACCOUNTS.get(p.getOrDefault("user_name", ""));
            String newName = p.getOrDefault("new_uname", "");
            if (a == null) {
                return error(NO_ACCOUNT, "账号不存在");
            }
            if (!String.valueOf(a.uid).equals(p.get("uid"))) {
                return error(NO_ACCOUNT, "账号与用户ID不符");
            }
            if (newName.isEmpty() || ACCOUNTS.containsKey(newName)) {
                return error(NAME_TAKEN, "账号已存在");
            }
            ACCOUNTS.remove(a.uname);
            a.uname = newName;
            a.pwd = p.getOrDefault("new_password", a.pwd);
            ACCOUNTS.put(newName, a);
            return ok(null);
        });
        json("/v2022/scan_qr_login", p -> {
            // no second device ever scans here: the code stays waiting to be scanned (101)
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("scanStatus", 101);
            return ok(d);
        });

        // ---- business (sdkapi.sdkvendor.example)
        json("/v2022/backup_domain", p -> {
            Map<String, Object> d = new LinkedHashMap<>();
            for (String host : V2_HOSTS) {
                List<String> urls = new ArrayList<>();
                urls.add(backupOf(host));
                d.put(host, urls);
            }
            return ok(d);
        });
        json("/v2022/init_before", p -> {
            Map<String, Object> once = new LinkedHashMap<>();
            once.put("winSwitch", 1);
            once.put("gameTitle", "用户协议与隐私政策");
            once.put("gameText", "请阅读《用户协议》与《隐私政策》");
            once.put("gameText2", "");
            once.put("updateDate", "");
            once.put("keyword", List.of(keyword("《用户协议》", "https://sdkapi.gamesdk.example/agreement.html"),
                    keyword("《隐私政策》", "https://sdkapi.gamesdk.example/privacy.html")));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("userOnceDetail", once);
            d.put("logoutDetail", data.logoutDetail);
            // the permissions the SDK asks for after a login, each with its tip before asking
            d.put("permissions", data.permissions);
            return ok(d);
        });
        json("/v2022/init", p -> {
            Map<String, Object> onceLogin = new LinkedHashMap<>();
            onceLogin.put("onceLoginStatus", 0);
            Map<String, Object> ui = new LinkedHashMap<>();
            ui.put("regHidden", 0);
            ui.put("onceLoginData", onceLogin);
            ui.put("check", 0);
            ui.put("showBuoy", 1);
            Map<String, Object> auth = new LinkedHashMap<>();
            auth.put("skip", 0);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("customer", data.customer);
            d.put("uiConfig", ui);
            d.put("authConfig", auth);
            return ok(d);
        });
        json("/v2022/force_update", p -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("isUpdate", offeredUpdateType == null ? 0 : 1);
            if (offeredUpdateType != null) {
                d.put("updateType", offeredUpdateType);
                d.put("updateTip", "修复已知问题");
                d.put("sdkVersionName", "2.0.0");
                d.put("downloadPath", "https://sdkapi.sdkvendor.example/download/game.apk");
                d.put("downloadType", "1");
            }
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("gSec", 0);
            d.put("config", config);
            return ok(d);
        });
        // the notice shown before the login, and the one after it: a notice page (type 1)
        json("/v2022/popup_before", p -> ok(Map.of("bfItem", noticeItem(data.noticeBeforeLogin))));
        json("/v2022/popup_after", p -> ok(Map.of("afItem", noticeItem(data.noticeAfterLogin))));
        json("/v2022/game_notice", p -> {
            int size = Integer.parseInt(p.getOrDefault("page_size", "20"));
            int from = Math.min((Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size, data.notices.size());
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("list", data.notices.subList(from, Math.min(from + size, data.notices.size())));
            return ok(d);
        });
        json("/v2022/navigation_config", p -> ok(new LinkedHashMap<>()));
        json("/v2022/vip_info", p -> {
            // the highest level the session's user has reached by the paid total
            Account a = session(p.get("sessionid"));
            if (a == null) {
                return error(SESSION_EXPIRED, "登录已过期");
            }
            double paid = 0;
            for (Order o : ORDERS.values()) {
                paid += o.paid && o.uname.equals(a.uname) ? Double.parseDouble(o.money) : 0;
            }
            String level = "";
            for (VipLevel each : data.vipLevels) {
                level = paid >= each.paid ? each.level : level;
            }
            return ok(Map.of("vipLevel", level));
        });
        json("/v2022/vip_desc", p -> {
            StringBuilder content = new StringBuilder();
            for (VipLevel each : data.vipLevels) {
                content.append("<p>VIP").append(each.level).append("（累计充值满").append((long) each.paid).append("元）：")
                        .append(each.rights).append("</p>");
            }
            return ok(Map.of("content", content.toString()));
        });
        json("/v2022/order/get_user_record", p -> {
            // the user's paid orders whose day (yyyy-MM-dd) lies in the asked range
            List<Object> list = new ArrayList<>();
            for (Order o : ORDERS.values()) {
                String day = o.time.substring(0, 10);
                if (o.uname.equals(p.get("user_name")) && o.paid
                        && day.compareTo(p.getOrDefault("start_time", "")) >= 0 && day.compareTo(p.getOrDefault("end_time", "")) <= 0) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("orderId", o.orderId);
                    r.put("money", o.money);
                    r.put("time", o.time);
                    r.put("status", 1);
                    list.add(r);
                }
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("list", list);
            return ok(d);
        });
        json("/v2022/ly/login_switch", p -> switchData());
        json("/v2022/ly/pay_switch", p -> switchData());
        json("/v2022/pop_bind_phone", p -> {
            // a player without a phone is asked to bind one after paying
            Account a = session(p.get("sessionid"));
            Map<String, Object> d = new LinkedHashMap<>();
            if (a != null && a.phone.isEmpty()) {
                Map<String, Object> tips = new LinkedHashMap<>();
                tips.put("title", "绑定手机");
                tips.put("content", "绑定手机号，保护账号安全");
                d.put("playero", "dialog");
                d.put("dataTips", tips);
            } else {
                d.put("playero", "none");
            }
            return ok(d);
        });
        json("/v2022/get_sms_code", p -> {
            // a bind (type 1 or 4) names the phone the code goes to; the other types send it to the account
            if (!p.getOrDefault("phone", "").isEmpty()) {
                return sendCode(p.get("phone"));
            }
            Account a = ACCOUNTS.get(p.getOrDefault("username", ""));
            return a == null ? error(NO_ACCOUNT, "账号不存在") : sendCode(a.uname);
        });
        json("/v2022/check_sms_code", p -> {
            // checked against the code sent to the phone named, else to the session's account
            Account a = session(p.get("sessionid"));
            String to = p.getOrDefault("phone", a == null ? "" : a.uname);
            if (to.isEmpty() || !p.getOrDefault("code", "").equals(CODES.get(to))) {
                return error(WRONG_CODE, "验证码错误");
            }
            CODES.remove(to);
            return ok(null);
        });
        json("/v2022/cloud/init", p -> ok(new LinkedHashMap<>()));

        // ---- orders and payment
        json("/v2022/order/create", p -> {
            Account payer = ACCOUNTS.get(p.getOrDefault("user_name", ""));
            if (payer != null && !payer.idCard.isEmpty() && age(payer.idCard) < 18) {
                Map<String, Object> refused = error(ORDER_LIMIT, "根据防沉迷规定，未成年人暂不能充值");
                refused.put("data", Map.of("antiOauth", Map.of("nameFcm", "")));
                return refused;
            }
            Order o = new Order();
            o.orderId = "SO" + System.currentTimeMillis() + NEXT_ORDER.getAndIncrement();
            o.uname = p.getOrDefault("user_name", "");
            o.money = p.getOrDefault("money", "0");
            o.time = java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
            ORDERS.put(o.orderId, o);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("orderId", o.orderId);
            d.put("extension", p.getOrDefault("extension", ""));
            d.put("voucher", "");
            d.put("lySwitch", 0);
            return ok(d);
        });
        json("/v2022/order/query", p -> {
            Order o = ORDERS.get(p.getOrDefault("order_id", ""));
            if (o == null) {
                return error(NO_ORDER, "订单不存在");
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("success", o.paid);
            return ok(d);
        });
        json("/v2022/order/pay", p -> {
            Order o = ORDERS.get(p.getOrDefault("order_id", ""));
            if (o == null) {
                return error(NO_ORDER, "订单不存在");
            }
            // The stand-in takes no payment: the pay page it names says so, and the order stays unpaid.
            // The wallet's pay page goes to the wallet stand-in, which answers it unpaid.
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("payInfo", "alipay".equals(p.get("pay_type")) ? "https://mapi.alipay.example/pay?order_id=" + o.orderId : "");
            d.put("url", "https://sdkapi.gamesdk.example/unpaid.html");
            return ok(d);
        });

        // ---- reports (sdklog.sdkvendor.example)
        json("/v2022/install", p -> ok(null));
        json("/v2022/simulator", p -> ok(null));
        json("/v2022/user_game_log", p -> {
            ROLE_REPORTS.add(p);
            return ok(null);
        });
        json("/v2022/error_log", p -> ok(null));
        json("/v2022/report", p -> p.getOrDefault("event", "").isEmpty() ? error(MISSING_FIELD, "event missing") : ok(null));
        json("/v2022/zht_update", p -> ok(null));

        // ---- older interface
        json("apisdk.gamesdk.example/api/user.php", GameSdkEndpoints::userAction);
        json("apisdk.gamesdk.example/api/datas.php", GameSdkEndpoints::giftAction);
        json("apisdk.gamesdk.example/bindPhoneSwitch.php", p -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("after_login", 0);
            d.put("before_recharge", 0);
            d.put("after_recharge", 0);
            Map<String, Object> a = ret(1, "");
            a.put("data", d);
            return a;
        });
        json("msdk.sdkhost.example/androidLog.php", p -> ret(1, ""));
        json("log.sdkhost.example/sdk/simulator", p -> ret(1, ""));

        // ---- event reports (boom.gamesdk.example): the sign is the MD5 of the signed fields and the key
        StandInServer.register("boom.gamesdk.example/event", call -> {
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> field : call.params.entrySet()) {
                String key = field.getKey();
                if (!key.equals("sign") && !key.equals("boom_message") && !key.equals("data") && !field.getValue().isEmpty()) {
                    signed.append(key).append('=').append(field.getValue()).append('&');
                }
            }
            String body = signed.length() == 0 ? "" : signed.substring(0, signed.length() - 1);
            boolean good = md5(body + BOOM_SIGN_KEY).equals(call.param("sign"));
            return GSON.toJson(good ? Map.of("code", 0) : Map.of("code", 1, "msg", "bad sign")).getBytes(StandardCharsets.UTF_8);
        });

        // ---- the caller's address, as text
        StandInServer.register("ip.sdk-host.example/", c -> "127.0.0.1".getBytes(StandardCharsets.UTF_8));
        StandInServer.register("ipv6.sdk-host.example/", c -> "::ffff:127.0.0.1".getBytes(StandardCharsets.UTF_8));
        StandInServer.register("sdkapi.gamesdk.example/agreement.html", GameSdkEndpoints::page);
        StandInServer.register("sdkapi.gamesdk.example/privacy.html", GameSdkEndpoints::page);
        StandInServer.register("sdkapi.gamesdk.example/unpaid.html", GameSdkEndpoints::page);
        StandInServer.register("sdkapi.gamesdk.example/notice.html", call -> {
            Map<String, String> notice = data.notices.get(Integer.parseInt(call.param("id")));
            call.contentType = "text/html; charset=utf-8";
            return ("<html><body><h3>" + notice.get("title") + "</h3>" + notice.get("content") + "</body></html>").getBytes(StandardCharsets.UTF_8);
        });
        // the update package the update offer names: a placeholder file, not an installable app
        StandInServer.register("sdkapi.sdkvendor.example/download/game.apk", call -> {
            call.contentType = "application/vnd.android.package-archive";
            return "stand-in update package\n".getBytes(StandardCharsets.UTF_8);
        });
    }

    /** The gifts (do=gamecode, for uname) and a claim of one (do=get_gamecode, hd for username). */
    private static Map<String, Object> giftAction(Map<String, String> p) {
        if (!"get_gamecode".equals(p.get("do"))) {
            List<Object> list = new ArrayList<>();
            for (Gift g : data.gifts) {
                Map<String, String> claimed = CLAIMS.getOrDefault(g.hd, Map.of());
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("hd", g.hd);
                item.put("name", g.name);
                item.put("content", g.content);
                item.put("usage", g.usage);
                item.put("img", "");
                item.put("num", String.valueOf(g.num - claimed.size()));
                item.put("e_date", g.e_date);
                item.put("had", claimed.containsKey(p.getOrDefault("uname", "")) ? 1 : 0);
                list.add(item);
            }
            Map<String, Object> a = ret(1, "");
            a.put("data", list);
            return a;
        }
        Gift gift = null;
        for (Gift g : data.gifts) {
            gift = g.hd.equals(p.get("hd")) ? g : gift;
        }
        String user = p.getOrDefault("username", "");
        if (gift == null || user.isEmpty()) {
            return ret(MISSING_FIELD, "礼包不存在");
        }
        Map<String, String> claimed = CLAIMS.computeIfAbsent(gift.hd, hd -> new ConcurrentHashMap<>());
        synchronized (claimed) {
            if (claimed.containsKey(user) || claimed.size() >= gift.num) {
                return ret(GIFT_TAKEN, claimed.containsKey(user) ? "已领取过该礼包" : "礼包已领完");
            }
            claimed.put(user, Long.toString(Math.abs(RANDOM.nextLong()), 36).toUpperCase());
            Map<String, Object> a = ret(1, "");
            a.put("code", claimed.get(user));
            return a;
        }
    }

    /** A popup item showing the notice page of that index. */
    private static Map<String, Object> noticeItem(int index) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("show", 1);
        item.put("type", 1);
        item.put("url", "https://sdkapi.gamesdk.example/notice.html?id=" + index);
        return item;
    }

    private static Map<String, Object> userAction(Map<String, String> p) {
        String action = p.getOrDefault("do", "");
        switch (action) {
            case "searchUserByGame": {
                List<Object> found = new ArrayList<>();
                for (Account a : listedAccounts(p)) {
                    found.add(Map.of("uname", a.uname));
                }
                Map<String, Object> a = ret(1, "");
                a.put("data", found);
                return a;
            }
            case "login": {
                Account a = ACCOUNTS.get(p.getOrDefault("uname", ""));
                if (a == null) {
                    return ret(NO_ACCOUNT, "账号不存在");
                }
                if (!passwordMatches(a, p)) {
                    return ret(WRONG_PASSWORD, "密码错误");
                }
                return loginReturn(a, 0);
            }
            case "reg":
            case "fastreg": {
                String uname = p.getOrDefault("uname", "");
                if (uname.isEmpty()) {
                    uname = "g" + (10000000 + RANDOM.nextInt(90000000));
                }
                String pwd = p.getOrDefault("pwd", "");
                if (pwd.isEmpty()) {
                    pwd = Long.toString(Math.abs(RANDOM.nextLong()), 36).substring(0, 8);
                }
                // read as a V2 answer (RegisterBean): error code, session id and the account
                Account a = newAccount(uname, pwd);
                if (a == null) {
                    return error(NAME_TAKEN, "账号已存在");
                }
                a.device = p.getOrDefault("uuid", "");
                return session(loginData(a, 1), openSession(a));
            }
            case "get_login_phone_code": {
                String phone = p.getOrDefault("phone", "");
                if (phone.isEmpty()) {
                    return ret(MISSING_FIELD, "手机号不能为空");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                CODES.put(phone, code);
                String sessionId = newSessionId();
                SESSIONS.put(sessionId, "phone:" + phone);
                Map<String, Object> a = ret(1, "");
                a.put("sessionid", sessionId);
                return a;
            }
            case "check_login_phone_code": {
                String owner = SESSIONS.get(p.getOrDefault("phpsessid", ""));
                if (owner == null || !owner.startsWith("phone:")) {
                    return ret(SESSION_EXPIRED, "请先获取验证码");
                }
                String phone = owner.substring(6);
                if (!p.getOrDefault("code", "").equals(CODES.get(phone))) {
                    return ret(WRONG_CODE, "验证码错误");
                }
                CODES.remove(phone);
                for (Account each : ACCOUNTS.values()) {
                    if (phone.equals(each.phone)) {
                        return loginReturn(each, 0);
                    }
                }
                Account a = newAccount("p" + phone, Long.toString(Math.abs(RANDOM.nextLong()), 36).substring(0, 8));
                a.phone = phone;
                return loginReturn(a, 1);
            }
            case "unlogin":
                SESSIONS.remove(p.getOrDefault("phpsessid", ""));
                return ret(1, "");
            case "checkBindPhones": {
                Account a = session(p.get("phpsessid"));
                if (a == null) {
                    return ret(SESSION_EXPIRED, "登录已过期");
                }
                // code 1: the phone is bound and the account can be upgraded; -16: bind a phone first
                Map<String, Object> r = ret(1, a.phone.isEmpty() ? "请先绑定手机" : "");
                r.put("code", a.phone.isEmpty() ? -16 : 1);
                return r;
            }
            case "getuuid": {
                // the accounts registered on this device
                List<Object> list = new ArrayList<>();
                String device = p.getOrDefault("uuid", "");
                for (Account each : ACCOUNTS.values()) {
                    if (!device.isEmpty() && device.equals(each.device) && !each.deleted) {
                        list.add(Map.of("u", each.uname, "p", each.pwd));
                    }
                }
                Map<String, Object> r = ret(1, "");
                r.put("data", list);
                return r;
            }
            default:
                return ret(MISSING_FIELD, "unknown action " + action);
        }
    }

    // ---------------------------------------------------------------- answers

    private static Map<String, Object> ok(Map<String, Object> data) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("errorCode", 0);
        a.put("errorMessage", "");
        a.put("data", data == null ? new LinkedHashMap<String, Object>() : data);
        return a;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("errorCode", code);
        a.put("errorMessage", message);
        return a;
    }

    private static Map<String, Object> ret(int ret, String msg) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("ret", ret);
        a.put("msg", msg);
        return a;
    }

    /** A success carrying the session id (top level, beside data). */
    private static Map<String, Object> session(Map<String, Object> data, String sessionId) {
        Map<String, Object> answer = ok(data);
        answer.put("sessionId", sessionId);
        return answer;
    }

    private static Map<String, Object> loginData(Account a, int reg) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uid", a.uid);
        d.put("uname", a.uname);
        d.put("pwd", a.pwd);
        d.put("phone", a.phone);
        d.put("bindPhone", a.phone.isEmpty() ? 0 : 1);
        d.put("fcm", !a.idCard.isEmpty());
        d.put("age", a.idCard.isEmpty() ? 0 : age(a.idCard));
        d.put("reg", reg);
        d.put("cancelResetLogin", 0);
        d.put("cancelResetMsg", "");
        return d;
    }

    private static Map<String, Object> loginReturn(Account a, int reg) {
        Map<String, Object> r = ret(1, "");
        r.put("uid", a.uid);
        r.put("uname", a.uname);
        r.put("pwd", a.pwd);
        r.put("sessionid", openSession(a));
        r.put("reg", reg);
        r.put("cancel_reset_login", 0);
        r.put("cancel_reset_msg", "");
        return r;
    }

    private static Map<String, Object> tokenResult(Account a, String sessionId) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userID", a.uid);
        user.put("username", a.uname);
        user.put("token", md5(sessionId));
        user.put("cancel_reset_login", 0);
        user.put("cancel_reset_msg", "");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userInfo", user);
        return session(d, sessionId);
    }

    private static Map<String, Object> switchData() {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("platform", 0);
        return ok(d);
    }

    private static Map<String, Object> keyword(String word, String url) {
        Map<String, Object> k = new LinkedHashMap<>();
        k.put("name", word);
        k.put("url", url);
        return k;
    }

    private static Map<String, Object> sendCode(String to) {
        if (to == null || to.isEmpty()) {
            return error(MISSING_FIELD, "手机号不能为空");
        }
        CODES.put(to, String.format("%06d", RANDOM.nextInt(1000000)));
        return session(null, newSessionId());
    }

    private static Map<String, Object> cancel(Map<String, String> p, boolean checkIdentity) {
        Account a = session(p.get("sessionid"));
        if (a == null || !String.valueOf(a.uid).equals(p.get("uid"))) {
            return error(SESSION_EXPIRED, "登录已过期");
        }
        if (checkIdentity && !(a.idCard.equals(p.get("id_card")) && a.trueName.equals(p.get("truename")))) {
            return error(MISSING_FIELD, "身份信息不一致");
        }
        // the session stays until the SDK's own log_out after the deletion; the account no longer logs in
        a.deleted = true;
        return ok(null);
    }

    private static byte[] page(StandInServer.Call call) {
        call.contentType = "text/html; charset=utf-8";
        return ("<html><body><p>" + call.path + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- state

    private static synchronized Account newAccount(String uname, String pwd) {
        if (ACCOUNTS.containsKey(uname)) {
            return null;
        }
        Account a = new Account();
        a.uid = NEXT_UID.getAndIncrement();
        a.uname = uname;
        a.pwd = pwd;
        ACCOUNTS.put(uname, a);
        return a;
    }

    /** type 2: the password comes as the MD5 the SDK keeps for remembered accounts. */
    private static boolean passwordMatches(Account a, Map<String, String> p) {
        String pwd = p.getOrDefault("pwd", "");
        return "2".equals(p.get("type")) ? md5(a.pwd).equals(pwd) : a.pwd.equals(pwd);
    }

    /** The existing accounts among those the "userList" JSON array names (objects with "uname"). */
    private static List<Account> listedAccounts(Map<String, String> p) {
        List<Account> found = new ArrayList<>();
        for (Object each : GSON.fromJson(p.getOrDefault("userList", "[]"), List.class)) {
            Object uname = each instanceof Map ? ((Map<?, ?>) each).get("uname") : each;
            Account a = ACCOUNTS.get(String.valueOf(uname));
            if (a != null && !a.deleted) {
                found.add(a);
            }
        }
        return found;
    }

    private static String openSession(Account a) {
        String id = newSessionId();
        SESSIONS.put(id, a.uname);
        return id;
    }

    private static String newSessionId() {
        return md5(System.nanoTime() + ":" + RANDOM.nextLong());
    }

    private static Account session(String sessionId) {
        String uname = sessionId == null ? null : SESSIONS.get(sessionId);
        Account a = uname == null ? null : ACCOUNTS.get(uname);
        return a == null || a.deleted ? null : a;
    }

    private static int age(String idCard) {
        try {
            int born = Integer.parseInt(idCard.substring(6, 10));
            return java.time.Year.now().getValue() - born;
        } catch (Exception e) {
            return 0;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- transport

    /**
     * Registers a JSON endpoint (path, or host/path): an encrypted request is decrypted and its
     * answer encrypted; a plain one (the older interface) is answered plain.
     */
    private static void json(String path, Endpoint endpoint) {
        StandInServer.register(path, call -> {
            String body = call.bodyText();
            String form = decrypt(body);
            boolean encrypted = form != null;
            // the query's and a plain form's fields are in call.params already
            Map<String, String> p = new LinkedHashMap<>(call.params);
            if (encrypted) {
                StandInServer.parseForm(form, p);
            }
            if (HIJACKED.contains(call.host)) {
                call.contentType = "text/html; charset=utf-8";
                return "<html><body>network notice</body></html>".getBytes(StandardCharsets.UTF_8);
            }
            Map<String, Object> answer = endpoint.answer(p);
            echoRequestId(p, answer);
            String json = GSON.toJson(answer);
            return (encrypted ? encrypt(json) : json).getBytes(StandardCharsets.UTF_8);
        });
    }

    private static void echoRequestId(Map<String, String> p, Map<String, Object> answer) {
        if (p.containsKey("request_id")) {
            answer.put("request_id", p.get("request_id"));
        }
        if (p.containsKey("requestid")) {
            answer.put("requestid", p.get("requestid"));
        }
    }

    /** The form of an encrypted request body (iv, MD5 of the form, Base64 of the AES), else null. */
    static String decrypt(String body) {
        if (body.length() <= 48) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(body.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
            String form = new String(cipher.doFinal(Base64.getDecoder().decode(body.substring(48))), StandardCharsets.UTF_8);
            return md5(form).equals(body.substring(16, 48)) ? form : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The answer as the DecryptInterceptor reads it: a fresh iv, the MD5 of the text, the AES. */
    static String encrypt(String text) throws Exception {
        StringBuilder iv = new StringBuilder();
        String letters = "abcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 16; i++) {
            iv.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.toString().getBytes(StandardCharsets.UTF_8)));
        return iv + md5(text) + Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
