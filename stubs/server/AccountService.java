/*
 * Answers account requests from in-memory maps alone, so accounts, sessions and codes are lost
 * when the process ends. Phone codes are printed to the console, and no message is delivered to
 * any phone.
 */
package server;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Accounts of the backend stand-in, in memory: registration, password, token, phone code and
 * channel logins, password reset and activation codes. Each login opens a new session (its
 * authorize code) and issues a token.
 */
public class AccountService {

    /** One account. */
    public static final class Account {
        public String userId;
        public String username;
        public String md5password;
        public String plainPassword = "";
        public String phone = "";
        public String type = "0";
        public String openid = "";
        public boolean activated;
        public String realName = "";
        public String realId = "";
        public String session = "";
        public final Set<String> tokens = new HashSet<>();
    }

    /** When true, an account's first login or registration needs one of activationCodes. */
    public volatile boolean activationRequired;
    public final Set<String> activationCodes = java.util.Collections.synchronizedSet(new HashSet<String>());

    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, String> nameByPhone = new HashMap<>();
    private final Map<String, String> nameByChannelUser = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastUserId = 100000;

    public synchronized Account account(String username) {
        return byName.get(username);
    }

    public synchronized Account accountByUid(String userId) {
        for (Account account : byName.values()) {
            if (account.userId.equals(userId)) {
                return account;
            }
        }
        return null;
    }

    /** The latest code sent to a phone. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private String randomHex() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    synchronized BackendServer.Answer handle(String path, Map<String, String> form) throws Exception {
        switch (path) {
            case "/sdk/login/token":
                return tokenLogin(form);
            case "/sdk/login/user":
                return passwordLogin(form);
            case "/sdk/guest/account":
                return guestAccount();
            case "/sdk/guest/register":
            case "/sdk/register/user":
                return register(form.get("username"), form.get("password"), "", "0", form);
            case "/sdk/sms/send":
                return sendSms(form);
            case "/sdk/login/phone":
                return phoneLogin(form);
            case "/sdk/register/phone":
                return phoneRegister(form);
            case "/sdk/password/reset":
                return resetPassword(form);
            case "/sdk/login/channel":
                return channelLogin(form);
            case "/sdk/user/info":
                return userInfo(form);
            case "/sdk/phone/bind":
                return bindPhone(form);
            default:
                return null;
        }
    }

    private BackendServer.Answer tokenLogin(Map<String, String> form) throws Exception {
        Account account = byName.get(form.get("username"));
        if (account == null || !account.tokens.contains(form.get("token"))) {
            return BackendServer.Answer.fail(3, "登录已失效，请重新登录");
        }
        return login(account, form);
    }

    private BackendServer.Answer passwordLogin(Map<String, String> form) throws Exception {
        Account account = byName.get(form.get("username"));
        if (account == null || !account.md5password.equals(form.get("password"))) {
            return BackendServer.Answer.fail(2, "账号或密码错误");
        }
        return login(account, form);
    }

    private BackendServer.Answer guestAccount() throws Exception {
        String username;
        do {
            username = "bn" + randomDigits(8);
        } while (byName.containsKey(username));
        return BackendServer.Answer.ok("获取成功", new JSONObject()
                .put("username", username).put("password", randomDigits(8)));
    }

    private BackendServer.Answer register(String username, String md5password, String phone, String type,
                                          Map<String, String> form) throws Exception {
        if (username == null || username.isEmpty() || md5password == null || md5password.isEmpty()) {
            return BackendServer.Answer.fail(2, "账号或密码不能为空");
        }
        if (byName.containsKey(username)) {
            return BackendServer.Answer.fail(2, "账号已存在");
        }
        BackendServer.Answer refused = activate(null, form);
        if (refused != null) {
            return refused;
        }
        Account account = new Account();
        account.userId = String.valueOf(++lastUserId);
        account.username = username;
        account.md5password = md5password;
        account.phone = phone;
        account.type = type;
        account.activated = true;
        byName.put(username, account);
        if (!phone.isEmpty()) {
            nameByPhone.put(phone, username);
        }
        BackendServer.log("registered " + username + " (uid " + account.userId + ")");
        return session(account, "注册成功");
    }

    /** Null when the account may log in; otherwise the answer asking for an activation code. */
    private BackendServer.Answer activate(Account account, Map<String, String> form) throws Exception {
        if (!activationRequired || (account != null && account.activated)) {
            return null;
        }
        String code = form.get("activate_code");
        if (code != null && activationCodes.remove(code)) {
            if (account != null) {
                account.activated = true;
            }
            return null;
        }
        boolean given = code != null && !code.isEmpty();
        return BackendServer.Answer.envelope(6, given ? "激活码无效" : "请输入激活码",
                new JSONObject().put("needActivateCode", 1));
    }

    private BackendServer.Answer login(Account account, Map<String, String> form) throws Exception {
        BackendServer.Answer refused = activate(account, form);
        return refused != null ? refused : session(account, "登录成功");
    }

    private BackendServer.Answer session(Account account, String msg) throws Exception {
        String token = randomHex();
        account.tokens.add(token);
        account.session = randomHex();
        return BackendServer.Answer.ok(msg, new JSONObject()
                .put("user_id", account.userId)
                .put("username", account.username)
                .put("phone", account.phone)
                .put("token", token)
                .put("authorize_code", account.session)
                .put("openid", account.openid)
                .put("needActivateCode", 0));
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private BackendServer.Answer sendSms(Map<String, String> form) throws Exception {
        String phone = form.get("phone");
        String type = form.get("type");
        if (!isPhone(phone)) {
            return BackendServer.Answer.fail(2, "手机号格式错误");
        }
        boolean registered = nameByPhone.containsKey(phone);
        if (("smslogin".equals(type) || "reset".equals(type)) && !registered) {
            return BackendServer.Answer.fail(5, "手机号未注册");
        }
        if (("smsreg".equals(type) || "bind".equals(type)) && registered) {
            return BackendServer.Answer.fail(2, "手机号已注册");
        }
        String code = randomDigits(6);
        smsCodes.put(phone, code);
        BackendServer.log("sms code for " + phone + " (" + type + "): " + code);
        return BackendServer.Answer.ok("验证码已发送", null);
    }

    /** Checks a phone's code and uses it up. */
    private boolean useSmsCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private BackendServer.Answer phoneLogin(Map<String, String> form) throws Exception {
        String phone = form.get("phone");
        Account account = byName.get(nameByPhone.get(phone));
        if (account == null) {
            return BackendServer.Answer.fail(5, "手机号未注册");
        }
        if (!useSmsCode(phone, form.get("code"))) {
            return BackendServer.Answer.fail(2, "验证码错误");
        }
        return login(account, form);
    }

    private BackendServer.Answer phoneRegister(Map<String, String> form) throws Exception {
        String phone = form.get("phone");
        if (nameByPhone.containsKey(phone)) {
            return BackendServer.Answer.fail(2, "手机号已注册");
        }
        String code = form.get("code");
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return BackendServer.Answer.fail(2, "验证码错误");
        }
        BackendServer.Answer answer = register(phone, BackendServer.md5(randomHex()), phone, "1", form);
        if (answer.body.contains("\"ret\":1")) {
            smsCodes.remove(phone);
        }
        return answer;
    }

    private BackendServer.Answer resetPassword(Map<String, String> form) throws Exception {
        String phone = form.get("phone");
        Account account = byName.get(nameByPhone.get(phone));
        if (account == null) {
            return BackendServer.Answer.fail(5, "手机号未注册");
        }
        if (!useSmsCode(phone, form.get("code"))) {
            return BackendServer.Answer.fail(2, "验证码错误");
        }
        String password = form.get("password");
        if (password == null || password.isEmpty()) {
            return BackendServer.Answer.fail(2, "密码不能为空");
        }
        account.md5password = password;
        account.tokens.clear();
        return BackendServer.Answer.ok("密码已修改", new JSONObject()
                .put("user_id", account.userId).put("username", account.username));
    }

    private BackendServer.Answer channelLogin(Map<String, String> form) throws Exception {
        String cUid = form.get("c_uid");
        String sid = form.get("sid");
        if (cUid == null || cUid.isEmpty() || sid == null || sid.isEmpty()) {
            return BackendServer.Answer.fail(2, "渠道登录信息缺失");
        }
        String key = form.get("channel_code") + ":" + cUid;
        Account account = byName.get(nameByChannelUser.get(key));
        if (account == null) {
            BackendServer.Answer refused = activate(null, form);
            if (refused != null) {
                return refused;
            }
            account = new Account();
            account.userId = String.valueOf(++lastUserId);
            account.username = "ch" + account.userId;
            account.plainPassword = randomDigits(8);
            account.md5password = BackendServer.md5(account.plainPassword + BackendServer.md5(account.plainPassword));
            account.openid = cUid;
            account.activated = true;
            byName.put(account.username, account);
            nameByChannelUser.put(key, account.username);
            BackendServer.log("channel user " + key + " is " + account.username);
        }
        BackendServer.Answer answer = login(account, form);
        if (answer.body.contains("\"ret\":1")) {
            JSONObject json = new JSONObject(answer.body);
            json.getJSONObject("content").put("password", account.plainPassword);
            return new BackendServer.Answer(200, json.toString());
        }
        return answer;
    }

    /** The account of a uid (or username) whose session or token is given. */
    synchronized Account signedIn(String user, String accessToken) {
        Account account = accountByUid(user);
        if (account == null) {
            account = byName.get(user);
        }
        if (account == null || accessToken == null
                || !(accessToken.equals(account.session) || account.tokens.contains(accessToken))) {
            return null;
        }
        return account;
    }

    /** The account's real name and phone; a given name and ID number are checked and kept. */
    private BackendServer.Answer userInfo(Map<String, String> form) throws Exception {
        Account account = signedIn(form.get("user_name"), form.get("access_token"));
        if (account == null) {
            return BackendServer.Answer.fail(3, "登录已失效，请重新登录");
        }
        String name = form.get("cp_name");
        String id = form.get("cp_idcard");
        if (name != null || id != null) {
            if (!account.realId.isEmpty()) {
                return BackendServer.Answer.envelope(2, "当前用户已经实名认证", accountInfo(account));
            }
            if (name == null || name.trim().isEmpty() || !isIdNumber(id)) {
                return BackendServer.Answer.envelope(2, "姓名或身份证号格式错误", accountInfo(account));
            }
            account.realName = name.trim();
            account.realId = id.toUpperCase();
            BackendServer.log("real name kept for " + account.username);
        }
        return BackendServer.Answer.ok("获取成功", accountInfo(account));
    }

    private static JSONObject accountInfo(Account account) throws Exception {
        return new JSONObject().put("real_name", account.realName).put("real_id", account.realId)
                .put("tel_num", account.phone);
    }

    /** An 18-character resident ID number whose last character is its ISO 7064 check. */
    static boolean isIdNumber(String id) {
        // Only the format and the check character are tested, and the number is not looked up
        // anywhere, so any number whose check character matches passes.
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** "kicked" when the account has logged in again since this session, else "online". */
    synchronized String kickState(String userId, String session) {
        Account account = accountByUid(userId);
        return account != null && !account.session.equals(session) ? "kicked" : "online";
    }

    /** Binds a phone not yet used to the signed-in account, with the code sent to it. */
    private BackendServer.Answer bindPhone(Map<String, String> form) throws Exception {
        Account account = signedIn(form.get("user_id"), form.get("session"));
        if (account == null) {
            return BackendServer.Answer.fail(3, "登录已失效，请重新登录");
        }
        String phone = form.get("phone");
        if (nameByPhone.containsKey(phone)) {
            return BackendServer.Answer.fail(2, "手机号已注册");
        }
        if (!useSmsCode(phone, form.get("code"))) {
            return BackendServer.Answer.fail(2, "验证码错误");
        }
        account.phone = phone;
        nameByPhone.put(phone, account.username);
        return BackendServer.Answer.ok("绑定成功", accountInfo(account));
    }
}
