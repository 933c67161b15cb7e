// The app's stand-in server (not the real service): sign-in, SMS codes, captcha, tokens and the account's own data.
package com.dornevik.mars.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * account.store.example/native-app (NewAccountService: SMS codes, sign-in by SMS / password /
 * third party, register, reset, security check), passport.store.example (behaviour captcha),
 * uic.example/access (LoginService), uic.shop.example and uic.example/sso (SSO tokens), and the
 * gateway's account APIs (kdt.user, kdt.account*, kdt.sms.captcha, kdtpartner.account.reg ...).
 * Users come from users.json; sign-ins issue tokens that later gateway calls are checked against.
 */
final class AccountHandlers {

    static final int NOT_REGISTERED = 135000001;
    static final int ALREADY_REGISTERED = 135000002;
    static final int WRONG_CODE = 135000003;
    static final int NEED_CAPTCHA = 135000004;
    static final int BAD_MOBILE = 135000005;
    static final int THIRD_FAILED = 135000006;
    static final int PASSWORD_ERROR = 10010;

    private static final String ACCOUNT = "account.store.example";
    private static final String PASSPORT = "passport.store.example";
    private static final String UIC = "uic.example";
    private static final String SSO = "uic.shop.example";

    private final Data data;
    private final State state;

    AccountHandlers(Data data, State state) {
        this.data = data;
        this.state = state;
    }

    void register(Router r) {
        // NewAccountService (account.store.example/native-app/)
        r.on(ACCOUNT, "/native-app/api/{scene}/native/send-sms.json", this::sendSms);
        r.on(ACCOUNT, "/native-app/api/auth/security/native/send-sms.json", this::sendSms);
        r.on(ACCOUNT, "/native-app/api/login/native/by-sms.json", req -> bySms(req, "login"));
        r.on(ACCOUNT, "/native-app/api/login-and-register/native/by-sms.json", req -> bySms(req, "login-and-register"));
        r.on(ACCOUNT, "/native-app/api/register/native/by-sms.json", req -> bySms(req, "register"));
        r.on(ACCOUNT, "/native-app/api/rewrite/native/by-sms.json", req -> bySms(req, "rewrite"));
        r.on(ACCOUNT, "/native-app/api/auth/security/native/by-sms.json", req -> bySms(req, "auth/security"));
        r.on(ACCOUNT, "/native-app/api/login/native/by-password.json", this::byPassword);
        r.on(ACCOUNT, "/native-app/api/auth/{type}/native/by-code.json", this::byThirdCode);
        r.on(ACCOUNT, "/native-app/api/auth/security/native/cert-status.json", this::certStatus);
        // SlidingCaptchaService (passport.store.example)
        r.on(PASSPORT, "/api/captcha/get-behavior-captcha-token.json", this::captchaToken);
        r.on(PASSPORT, "/api/captcha/get-behavior-captcha-data.json", this::captchaData);
        r.on(PASSPORT, "/api/captcha/check-behavior-captcha-data.json", this::captchaCheck);
        // LoginService (uic.example/access/)
        r.on(UIC, "/access/yzapp/login/captcha", this::uicBySms);
        r.on(UIC, "/access/yzapp/login/password", this::uicByPassword);
        r.on(UIC, "/access/yzapp/login/wx", req -> uicByThird(req, "weixin"));
        r.on(UIC, "/access/yzapp/login/kwai", req -> uicByThird(req, "kuaishou"));
        r.on(UIC, "/access/yzapp/mobile/wxbind", this::uicBind);
        r.on(UIC, "/access/yzapp/mobile/kwaibind", this::uicBind);
        // SSO (uic.shop.example/, and uic.example/sso/ for the config centre)
        for (String prefix : new String[]{"", "/sso"}) {
            String host = prefix.isEmpty() ? SSO : UIC;
            r.on(host, prefix + "/open/token", this::ssoByPassword);
            r.on(host, prefix + "/open/token/captcha", this::ssoBySms);
            r.on(host, prefix + "/open/refresh", this::ssoRefresh);
            r.on(host, prefix + "/open/session", this::ssoSession);
            r.on(host, prefix + "/open/initToken", this::ssoInitToken);
        }
        // gateway
        r.gateway("spotlight.fire.user/1.0.0/register", this::loginEntry);
        r.gateway("kdt.user/1.0.0/getuserbyid", this::userById);
        r.gateway("weapp.spotlight.userinfo/1.0.0/record", this::mergeNobody);
        r.gateway("kdt.account/1.0.1/update", this::updateUser);
        r.gateway("kdt.account/1.0.0/info", this::accountInfo);
        r.gateway("kdt.account.token/1.0.0/unique", this::uniqueToken);
        r.gateway("kdt.account.password/1.0.0/change", this::changePassword);
        r.gateway("kdtpartner.account.reg/1.0.0/post", this::signUp);
        r.gateway("kdt.server.time/1.0.0/get", req -> Reply.gateway(Json.obj("stamp_millisecond", state.issueServerTime())));
        r.gateway("kdt.sms.captcha/1.0.0/send", this::gatewaySendSms);
        r.gateway("kdt.sms.captcha/1.0.0/verify", this::gatewayVerifySms);
        r.gateway("kdt.country.code/1.0.0/get", req -> Reply.gateway(Json.obj("data", Json.copy(data.array("configs", "country_codes")))));
        r.gateway("kdt.push.token/1.0.0/set", this::pushTokenSet);
        r.gateway("kdt.push.token/1.0.0/delete", this::pushTokenDelete);
    }

    // ---- shapes

    static JsonObject refused(int code, String msg) {
        return Json.obj("code", code, "msg", msg);
    }

    /** User (business.account.User) as getuserbyid returns it. */
    static JsonObject userView(JsonObject u) {
        return Json.pick(u, "admin_id", "nick_name", "mobile", "avatar", "gender", "account", "weixinId", "words", "qq");
    }

    /** LoginResult / RegisterResult / ThirdLoginResult: {"code":0,"msg","data":{sessionId, carmen, loginToken, userSession}}. */
    private JsonObject loginResult(long userId, String loginToken) {
        JsonObject session = state.login(userId);
        JsonObject carmen = Json.pick(session, "accessToken", "expiresIn", "refreshToken");
        JsonObject d = Json.obj("sessionId", Json.str(session, "sessionId"), "loginToken", loginToken, "userId", userId);
        d.add("carmen", carmen);
        d.add("userSession", Json.obj("sessionId", Json.str(session, "sessionId")));
        JsonObject o = Json.obj("code", 0, "msg", "ok");
        o.add("data", d);
        return o;
    }

    static String mobileOf(Req req) {
        String m = req.param("mobile");
        return m == null ? null : m.replace(" ", "").replace("-", "");
    }

    static boolean validMobile(String mobile) {
        return mobile != null && mobile.matches("\\+?[0-9]{5,15}");
    }

    // ---- NewAccountService

    /** Issues a code for the mobile after the captcha token (ticket); scene rules: register needs a new number, the others a known one. */
    private Reply sendSms(Req req) {
        String scene = req.pathVar("scene") == null ? "auth/security" : req.pathVar("scene");
        String mobile = mobileOf(req);
        if (!validMobile(mobile)) {
            return Reply.json(refused(BAD_MOBILE, "手机号格式不正确"));
        }
        if (state.captcha(req.param("ticket")) == null) {
            return Reply.json(refused(NEED_CAPTCHA, "请先完成安全验证"));
        }
        boolean known = state.userByMobile(mobile) != null;
        if ("register".equals(scene) && known) {
            return Reply.json(refused(ALREADY_REGISTERED, "该手机号已注册"));
        }
        if (("login".equals(scene) || "rewrite".equals(scene) || "auth/security".equals(scene)) && !known) {
            return Reply.json(refused(NOT_REGISTERED, "该手机号未注册"));
        }
        if (!"login".equals(scene) && !"login-and-register".equals(scene) && !"register".equals(scene)
                && !"rewrite".equals(scene) && !"auth/security".equals(scene)) {
            return Reply.json(404, refused(404, "unknown sms scene " + scene));
        }
        issue(mobile);
        return Reply.json(refused(0, "ok"));
    }

    private void issue(String mobile) {
        String code = state.issueSms(mobile);
        System.out.println("[stand-in server] SMS code for " + mobile + ": " + code);
    }

    /** A sign-in whose sessionId is a pending third-party loginToken binds that account to the phone. */
    private Reply bySms(Req req, String scene) {
        String mobile = mobileOf(req);
        if (!validMobile(mobile)) {
            return Reply.json(refused(BAD_MOBILE, "手机号格式不正确"));
        }
        JsonObject user = state.userByMobile(mobile);
        if (user == null && ("login".equals(scene) || "rewrite".equals(scene) || "auth/security".equals(scene))) {
            return Reply.json(refused(NOT_REGISTERED, "该手机号未注册"));
        }
        if (user != null && "register".equals(scene)) {
            return Reply.json(refused(ALREADY_REGISTERED, "该手机号已注册"));
        }
        if (!state.useSms(mobile, req.param("smsCaptcha"))) {
            return Reply.json(refused(WRONG_CODE, "验证码错误"));
        }
        if ("rewrite".equals(scene)) {
            String password = req.param("password");
            if (password == null || password.isEmpty()) {
                return Reply.json(refused(10011, "请输入新密码"));
            }
            long id = Json.lng(user, "admin_id", 0);
            state.updateUser(id, "password", new JsonPrimitive(password));
            state.dropTokensOf(id);
            return Reply.json(refused(0, "ok"));
        }
        if ("auth/security".equals(scene)) {
            state.certify(Json.lng(user, "admin_id", 0));
            return Reply.json(refused(0, "ok"));
        }
        String[] third = state.takeThird(req.param("sessionId"));
        if (third != null) {
            return Reply.json(loginResult(bindPhone(third, mobile, req.param("countryCode")), null));
        }
        if (user == null) {
            user = state.createUser(mobile, req.param("countryCode"), req.param("password"));
        }
        return Reply.json(loginResult(Json.lng(user, "admin_id", 0), null));
    }

    private Reply byPassword(Req req) {
        String mobile = mobileOf(req);
        if (state.captcha(req.param("ticket")) == null) {
            return Reply.json(refused(NEED_CAPTCHA, "请先完成安全验证"));
        }
        JsonObject user = state.userByMobile(mobile);
        if (user == null) {
            return Reply.json(refused(NOT_REGISTERED, "该手机号未注册"));
        }
        String password = req.param("password");
        if (password == null || !password.equals(Json.str(user, "password"))) {
            return Reply.json(refused(PASSWORD_ERROR, "账号或密码错误"));
        }
        return Reply.json(loginResult(Json.lng(user, "admin_id", 0), null));
    }

    /** The auth code names the third-party account (thirdUser[code] or thirdUser[authCode]). */
    static String thirdCode(Req req) {
        for (String key : new String[]{"thirdUser[code]", "thirdUser[authCode]", "code"}) {
            String v = req.param(key);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    /**
     * A bound third-party account signs in; an unknown one gets a new account without phone,
     * signed in, with data.loginToken for binding a phone (sent back as sessionId of a by-sms sign-in, or
     * as loginToken of uic .../mobile/wxbind|kwaibind).
     */
    private Reply byThirdCode(Req req) {
        String type = req.pathVar("type");
        String code = thirdCode(req);
        if (code == null) {
            return Reply.json(refused(THIRD_FAILED, "授权失败，请重试"));
        }
        JsonObject user = state.userByThird(type, code);
        if (user != null) {
            return Reply.json(loginResult(Json.lng(user, "admin_id", 0), null));
        }
        JsonObject created = state.createUser(null, null, null);
        long id = Json.lng(created, "admin_id", 0);
        state.bindThird(id, type, code);
        return Reply.json(loginResult(id, state.pendThird(type, code)));
    }

    private Reply certStatus(Req req) {
        long id = req.longParam("userId", 0);
        if (state.user(id) == null) {
            return Reply.json(refused(NOT_REGISTERED, "用户不存在"));
        }
        JsonObject o = refused(0, "ok");
        o.addProperty("data", state.certified(id));
        return Reply.json(o);
    }

    // ---- captcha

    private Reply captchaToken(Req req) {
        JsonObject o = refused(0, "");
        o.addProperty("data", state.issueCaptcha(req.intParam("bizType", 0)));
        return Reply.json(o);
    }

    private Reply captchaData(Req req) {
        String token = req.param("token");
        if (state.captcha(token) == null) {
            return Reply.json(refused(135100001, "验证码已失效，请刷新"));
        }
        int cy = 30 + (token.hashCode() & 0x7fffffff) % 90;
        JsonObject o = refused(0, "");
        o.add("data", Json.obj("bigUrl", "https://passport.store.example/captcha/" + token + "/big.png",
                "smallUrl", "https://passport.store.example/captcha/" + token + "/small.png", "cy", cy));
        return Reply.json(o);
    }

    /**
     * success when the token was issued in the last 5 minutes and behaviour data came with it; the
     * silent check (captchaType 2) also refuses a press shorter than a person's (the app then shows
     * the slide captcha). Data it cannot read (encrypted with the app's key) is not judged.
     */
    private Reply captchaCheck(Req req) {
        String token = req.param("token");
        long[] captcha = state.captcha(token);
        int type = req.intParam("captchaType", 1);
        boolean fresh = captcha != null && System.currentTimeMillis() - captcha[1] < 5 * 60 * 1000;
        boolean ok = fresh && req.has("userBehaviorData") && (type != 2 || !machineLike(req.param("userBehaviorData")));
        if (ok) {
            state.markCaptchaChecked(token);
        }
        JsonObject o = refused(0, ok ? "" : "验证未通过");
        o.add("data", Json.obj("success", ok, "captchaType", type));
        return Reply.json(o);
    }

    static final long SHORTEST_PRESS_MILLIS = 50;

    /** A touch whose end came less than {@link #SHORTEST_PRESS_MILLIS} after its start. */
    static boolean machineLike(String behaviorData) {
        try {
            JsonObject touch = Json.objOf(new JsonParser().parse(behaviorData).getAsJsonObject(), "touchData");
            long start = Json.lng(Json.objOf(touch, "touchstart"), "timestamp", 0);
            long end = Json.lng(Json.objOf(touch, "touchend"), "timestamp", 0);
            return end - start < SHORTEST_PRESS_MILLIS;
        } catch (RuntimeException notReadable) {
            return false;
        }
    }

    // ---- LoginService (uic.example/access)

    private static Reply uic(boolean success, int code, String message, JsonObject tokenEntity) {
        JsonObject o = Json.obj("success", success, "code", code, "message", message);
        o.add("data", tokenEntity);
        return Reply.json(o);
    }

    private JsonObject tokenEntity(long userId, String loginToken) {
        JsonObject session = state.login(userId);
        return Json.obj("accessToken", Json.str(session, "accessToken"), "refreshToken", Json.str(session, "refreshToken"),
                "sessionId", Json.str(session, "sessionId"), "tokenType", "bearer", "expiresIn", Json.lng(session, "expiresIn", 0),
                "loginToken", loginToken, "mobile", Json.str(state.user(userId), "mobile"));
    }

    /** Sign-in by SMS code registers an unknown number. */
    private Reply uicBySms(Req req) {
        String mobile = mobileOf(req);
        if (!validMobile(mobile)) {
            return uic(false, BAD_MOBILE, "手机号格式不正确", null);
        }
        if (!state.useSms(mobile, req.param("smsCaptcha"))) {
            return uic(false, WRONG_CODE, "验证码错误", null);
        }
        JsonObject user = state.userByMobile(mobile);
        if (user == null) {
            user = state.createUser(mobile, req.param("countryCode"), null);
        }
        return uic(true, 0, "ok", tokenEntity(Json.lng(user, "admin_id", 0), null));
    }

    private Reply uicByPassword(Req req) {
        JsonObject user = state.userByMobile(req.param("username"));
        if (user == null) {
            return uic(false, NOT_REGISTERED, "该手机号未注册", null);
        }
        if (!String.valueOf(req.param("password")).equals(Json.str(user, "password"))) {
            return uic(false, PASSWORD_ERROR, "账号或密码错误", null);
        }
        return uic(true, 0, "ok", tokenEntity(Json.lng(user, "admin_id", 0), null));
    }

    /** A bound account signs in; else data carries only loginToken (bind a phone next). */
    private Reply uicByThird(Req req, String type) {
        String code = thirdCode(req);
        if (code == null) {
            return uic(false, THIRD_FAILED, "授权失败，请重试", null);
        }
        JsonObject user = state.userByThird(type, code);
        if (user != null) {
            return uic(true, 0, "ok", tokenEntity(Json.lng(user, "admin_id", 0), null));
        }
        return uic(true, 0, "请绑定手机号", Json.obj("loginToken", state.pendThird(type, code)));
    }

    /** Binds the pending third-party account to the phone (its account, or a new one) and signs in. */
    private Reply uicBind(Req req) {
        String[] third = state.takeThird(req.param("loginToken"));
        if (third == null) {
            return uic(false, THIRD_FAILED, "授权已过期，请重新登录", null);
        }
        String mobile = mobileOf(req);
        if (!validMobile(mobile) || !state.useSms(mobile, req.param("smsCaptcha"))) {
            String again = state.pendThird(third[0], third[1]);
            return uic(false, WRONG_CODE, "验证码错误", Json.obj("loginToken", again));
        }
        return uic(true, 0, "ok", tokenEntity(bindPhone(third, mobile, req.param("countryCode")), null));
    }

    /**
     * Binds a pending third-party account {type, thirdId} to the phone: to the phone's account when there
     * is one (leaving the phone-less account it signed in with), else the phone goes to the third-party
     * account (or a new one). Returns the account id.
     */
    private long bindPhone(String[] third, String mobile, String countryCode) {
        JsonObject owner = state.userByMobile(mobile);
        JsonObject bound = state.userByThird(third[0], third[1]);
        long id;
        if (owner != null) {
            id = Json.lng(owner, "admin_id", 0);
            if (bound != null && Json.lng(bound, "admin_id", 0) != id) {
                Json.objOf(bound, "bindings").remove(third[0]);
            }
        } else if (bound != null) {
            id = Json.lng(bound, "admin_id", 0);
            state.updateUser(id, "mobile", new JsonPrimitive(mobile));
            state.updateUser(id, "account", new JsonPrimitive(mobile));
        } else {
            id = Json.lng(state.createUser(mobile, countryCode, null), "admin_id", 0);
        }
        state.bindThird(id, third[0], third[1]);
        return id;
    }

    // ---- SSO

    private static Reply sso(JsonObject dataObject, String errMessage) {
        JsonObject o = new JsonObject();
        o.add("data", dataObject);
        if (errMessage != null) {
            o.addProperty("errMessage", errMessage);
        }
        return Reply.json(o);
    }

    private JsonObject signIn(long userId) {
        JsonObject s = state.login(userId);
        return Json.obj("access_token", Json.str(s, "accessToken"), "expires_in", Json.lng(s, "expiresIn", 0),
                "refresh_token", Json.str(s, "refreshToken"), "session_id", Json.str(s, "sessionId"));
    }

    private Reply ssoByPassword(Req req) {
        JsonObject user = state.userByMobile(req.param("username"));
        if (user == null || !String.valueOf(req.param("password")).equals(Json.str(user, "password"))) {
            return sso(null, "用户名或密码错误");
        }
        return sso(signIn(Json.lng(user, "admin_id", 0)), null);
    }

    private Reply ssoBySms(Req req) {
        String mobile = mobileOf(req);
        JsonObject user = state.userByMobile(mobile);
        if (user == null) {
            return sso(null, "该手机号未注册");
        }
        if (!state.useSms(mobile, req.param("smsCaptcha"))) {
            return sso(null, "验证码错误");
        }
        return sso(signIn(Json.lng(user, "admin_id", 0)), null);
    }

    private Reply ssoRefresh(Req req) {
        Long user = state.userOfRefreshToken(req.param("refresh_token"));
        if (user == null) {
            return Reply.json(401, Json.obj("data", null, "errMessage", "refresh_token 无效"));
        }
        return sso(signIn(user), null);
    }

    private Reply ssoSession(Req req) {
        Long user = state.userOfToken(req.param("token"));
        if (user == null) {
            user = state.userOfToken(req.param("access_token"));
        }
        if (user == null) {
            user = state.userOfSession(req.param("session_id"));
        }
        if (user == null) {
            return sso(null, "登录已失效");
        }
        return sso(Json.obj("session_id", Json.str(state.login(user), "sessionId")), null);
    }

    /** A client token (no user) for client_id/client_secret; both must be given. Also read as a BaseResponse (code 0). */
    private Reply ssoInitToken(Req req) {
        if (!req.has("client_id") || !req.has("client_secret")) {
            return Reply.json(400, Json.obj("data", null, "errMessage", "client_id / client_secret 缺失"));
        }
        JsonObject o = Json.obj("code", 0);
        o.add("data", Json.obj("access_token", "ct" + State.randomHex(12)));
        return Reply.json(o);
    }

    // ---- gateway

    private Reply loginEntry(Req req) {
        return Reply.gateway(req.userId == null ? "guest" : String.valueOf(req.userId));
    }

    /** account_id &gt; 0 names the user; 0 or none means the user of the access_token. */
    private Reply userById(Req req) {
        long id = req.longParam("account_id", 0);
        if (id <= 0 && req.userId != null) {
            id = req.userId;
        }
        JsonObject user = state.user(id);
        if (user == null) {
            return id <= 0 ? UserHandlers.needUser() : Reply.gatewayError(NOT_REGISTERED, "用户不存在");
        }
        JsonObject payload = new JsonObject();
        payload.add("account", userView(user));
        return Reply.gateway(payload);
    }

    private Reply mergeNobody(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        String nobody = req.param("nobody");
        return Reply.gateway(nobody != null && !nobody.isEmpty() && state.mergeNobody(nobody, req.userId));
    }

    /** One changed field: nick_name (1-20 chars), gender (0/1/2) or avatar (URL or an uploaded file). */
    private Reply updateUser(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        long id = req.userId;
        boolean changed = false;
        if (req.param("nick_name") != null) {
            String nick = req.param("nick_name").trim();
            if (nick.isEmpty() || nick.codePointCount(0, nick.length()) > 20) {
                return Reply.gatewayError(10001, "昵称长度需在1-20个字符之间");
            }
            state.updateUser(id, "nick_name", new JsonPrimitive(nick));
            changed = true;
        }
        if (req.param("gender") != null) {
            int gender = req.intParam("gender", -1);
            if (gender < 0 || gender > 2) {
                return Reply.gatewayError(10001, "性别取值错误");
            }
            state.updateUser(id, "gender", new JsonPrimitive(gender));
            changed = true;
        }
        String avatar = req.param("avatar");
        if (!req.files().isEmpty()) {
            byte[] file = req.files().values().iterator().next();
            avatar = "https://img.example/upload_files/avatar/" + id + "-" + digest(file).substring(0, 12) + ".jpg";
        }
        if (avatar != null) {
            state.updateUser(id, "avatar", new JsonPrimitive(avatar));
            changed = true;
        }
        if (!changed) {
            return Reply.gatewayError(10001, "没有要修改的资料");
        }
        return Reply.gateway(Json.obj("is_success", true));
    }

    private Reply accountInfo(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        JsonObject payload = new JsonObject();
        payload.add("account", Json.pick(state.user(req.userId), "admin_id", "mobile", "nick_name", "avatar"));
        return Reply.gateway(payload);
    }

    /** Keeps only the calling token of the user: other devices are signed out. */
    private Reply uniqueToken(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        String token = req.param("access_token");
        state.dropTokensOf(req.userId);
        state.keepToken(token, req.userId);
        return Reply.gateway(Json.obj("success", true));
    }

    private Reply changePassword(Req req) {
        if (req.userId == null) {
            return UserHandlers.needUser();
        }
        JsonObject user = state.user(req.userId);
        String newPassword = req.param("new_password");
        if (!String.valueOf(req.param("old_password")).equals(Json.str(user, "password"))
                || newPassword == null || newPassword.isEmpty()) {
            return Reply.gateway(Json.obj("success", false));
        }
        state.updateUser(req.userId, "password", new JsonPrimitive(newPassword));
        return Reply.gateway(Json.obj("success", true));
    }

    /** Needs the mobile verified by kdt.sms.captcha verify (verify=1) and not yet registered. */
    private Reply signUp(Req req) {
        String mobile = mobileOf(req);
        if (!validMobile(mobile)) {
            return Reply.gatewayError(BAD_MOBILE, "手机号格式不正确");
        }
        if (state.userByMobile(mobile) != null) {
            return Reply.gatewayError(ALREADY_REGISTERED, "该手机号已注册");
        }
        if (!"1".equals(req.param("verify")) || !state.takeVerified(mobile)) {
            return Reply.gatewayError(WRONG_CODE, "请先验证手机号");
        }
        JsonObject user = state.createUser(mobile, req.param("country_code"), req.param("password"));
        String nickname = req.param("nickname");
        if (nickname != null && !nickname.isEmpty()) {
            state.updateUser(Json.lng(user, "admin_id", 0), "nick_name", new JsonPrimitive(nickname));
        }
        return Reply.gateway(Json.obj("admin_id", Json.lng(user, "admin_id", 0)));
    }

    /** sms_token must be md5(mobile + biz + t) for a server time t this server gave out. */
    private Reply gatewaySendSms(Req req) {
        String mobile = mobileOf(req);
        String biz = req.param("biz", "");
        if (!validMobile(mobile)) {
            return Reply.gatewayError(BAD_MOBILE, "手机号格式不正确");
        }
        String token = req.param("sms_token", "");
        boolean ok = false;
        for (Long t : state.serverTimes()) {
            if (token.equals(md5(mobile + biz + t))) {
                ok = true;
                break;
            }
        }
        if (!ok) {
            return Reply.gatewayError(NEED_CAPTCHA, "短信校验失败，请重试");
        }
        issue(mobile);
        return Reply.gateway(Json.obj("success", true));
    }

    private Reply gatewayVerifySms(Req req) {
        String mobile = mobileOf(req);
        boolean ok = state.useSms(mobile, req.param("sms_code"));
        if (ok) {
            state.markVerified(mobile);
        }
        return Reply.gateway(Json.obj("success", ok));
    }

    private Reply pushTokenSet(Req req) {
        String token = req.param("device_token", req.param("token"));
        if (token == null || token.isEmpty()) {
            return Reply.gatewayError(10001, "device_token 不能为空");
        }
        state.setPushToken(req.userId == null ? "d:" + req.param("device_id", "") : "u:" + req.userId, token);
        return Reply.gateway(Json.obj("success", true));
    }

    private Reply pushTokenDelete(Req req) {
        if (req.userId != null) {
            state.setPushToken("u:" + req.userId, null);
        }
        return Reply.gateway(Json.obj("success", true));
    }

    static String md5(String text) {
        return digestHex("MD5", text.getBytes(StandardCharsets.UTF_8));
    }

    static String digest(byte[] bytes) {
        return digestHex("SHA-1", bytes);
    }

    private static String digestHex(String algorithm, byte[] bytes) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
