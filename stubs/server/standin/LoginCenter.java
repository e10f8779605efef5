/*
 * Stand-in for the login center (the hosts LCAPIFactory builds): app tokens for the apps in the "login" part of
 * the data, password and SMS logins against its accounts and households, SMS codes, user tickets, PFOA
 * registration, WeChat code login and binding, RS256 JWTs signed with an RSA key made at start (and their JWKS),
 * JWT refresh, SSO tokens for the renewal page, and the alc/... web pages, whose buttons call the app's JS bridge
 * "android".
 * Tickets, codes and tokens are kept in memory; accounts are changed in the data copy.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.welnodor.logincenter.model.LoginCenterErrcodeEnum;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;

public final class LoginCenter {

    private static KeyPair key = rsaKey();
    private static String kid = UUID.randomUUID().toString();
    private static boolean rotateAfterJwt;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** access token → app; user ticket → bravimexId; JWT refresh token → bravimexId; phone → SMS codes sent. */
    private static final Map<String, JsonObject> TOKENS = new HashMap<>();
    private static final Map<String, String> TICKETS = new HashMap<>();
    private static final Map<String, String> REFRESH = new HashMap<>();
    private static final Map<String, String> SMS = new HashMap<>();
    private static final Map<String, Integer> SMS_COUNT = new HashMap<>();
    private static final Map<String, Integer> FAILURES = new HashMap<>();

    private LoginCenter() {
    }

    private static KeyPair rsaKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new signing key: the JWKS then holds only it, so a JWT signed before no longer verifies. */
    private static synchronized void rotateKey() {
        key = rsaKey();
        kid = UUID.randomUUID().toString();
    }

    /** Rotates the key right after the next JWT is signed, before the app can ask for the JWKS. */
    public static synchronized void rotateKeyAfterNextJwt() {
        rotateAfterJwt = true;
    }

    /** Every user ticket and JWT refresh token given so far times out, as they do after a while. */
    public static synchronized void expireTickets() {
        TICKETS.clear();
        REFRESH.clear();
    }

    static JsonObject lc() {
        return StandInServer.data().getAsJsonObject("login");
    }

    static synchronized Reply handle(Req req) throws Exception {
        String path = req.path.substring(1);
        if (path.startsWith("alc/")) {
            return LoginPages.page(req, path);
        }
        if (path.startsWith("auth/Token/")) {
            return token(path.split("/"));
        }
        JsonObject app = TOKENS.get(req.headers.getOrDefault("authorization", "").replaceFirst("^Bearer ", ""));
        if (app == null) {
            return Reply.text(401, "text/plain", "unauthorized");
        }
        JsonObject body = req.json();
        if (path.startsWith("sso/api/jwt/refresh/")) {
            return jwtInfo(REFRESH.remove(path.substring("sso/api/jwt/refresh/".length())), app);
        }
        if (path.startsWith("sso/api/jwt/")) {
            return jwtInfo(TICKETS.remove(path.substring("sso/api/jwt/".length())), app);
        }
        switch (path) {
            case "jwt/.well-known/jwks.json":
                return Reply.json(jwks());
            case "login/api/v3/adaAndPwd":
                return adaAndPwd(app, body);
            case "login/api/v4/pnAndPwd":
                return pnAndPwd(app, body);
            case "login/api/v3/pnAndSms":
                return pnAndSms(app, body);
            case "mobileValidationBySMS/api/sendSmsCode":
                return sendSmsCode(app, body);
            case "sso/api/userticket":
                return userTicket(app, body);
            case "register/api/build/pfoaRegister":
                return pfoaRegister(app, body);
            case "wxBinder/api/wechatLoginUserticketByCode":
                return wechatLogin(app, body);
            case "wxBinder/api/bindSocialId":
                return bindSocialId(app, body);
            case "sso/api/ssoToken":
                return ssoToken(app, body);
            default:
                return Reply.notFound();
        }
    }

    /** GET auth/Token/{app id}/{secret}/Y: an access token for a known app, else 406. */
    private static Reply token(String[] parts) {
        for (JsonElement element : lc().getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            if (parts.length == 5 && parts[2].equals(str(app, "id")) && parts[3].equals(str(app, "secret"))) {
                String token = random();
                TOKENS.put(token, app);
                JsonObject info = new JsonObject();
                info.addProperty("accessToken", token);
                info.addProperty("expireTime", String.valueOf(System.currentTimeMillis() + 7_200_000));
                info.addProperty("refreshToken", random());
                info.addProperty("userType", str(app, "userType"));
                return Reply.json(info);
            }
        }
        return Reply.text(406, "text/plain", "unknown app");
    }

    /** A body's channel is the token's app's. */
    private static String channelError(JsonObject app, JsonObject body) {
        String channel = str(body, "channelId");
        if (channel.isEmpty()) {
            return "err.param.channelId.isNotEmpty";
        }
        return channel.equals(str(app, "channel")) ? null : "err.common";
    }

    private static Reply adaAndPwd(JsonObject app, JsonObject body) {
        String ada = str(body, "ada");
        String channelError = channelError(app, body);
        if (channelError != null) {
            return result(channelError, null);
        }
        if (ada.isEmpty()) {
            return result("err.param.ada.isNotEmpty", null);
        }
        if (str(body, "password").isEmpty()) {
            return result("err.param.password.isNotEmpty", null);
        }
        JsonObject account = account("ada", ada);
        if (account == null) {
            return result("err.businesslogin.invalidAda", null);
        }
        String error = checkPassword(account, str(body, "password"));
        if (error != null) {
            return result(error, adaOnly(ada));
        }
        JsonObject info = adaOnly(ada);
        JsonArray users = new JsonArray();
        for (JsonElement member : account.getAsJsonArray("members")) {
            users.add(loginUser(member.getAsJsonObject()));
        }
        JsonObject first = users.get(0).getAsJsonObject();
        info.addProperty("isHasSpouse", users.size() > 1);
        if (users.size() == 1) {
            // a single member's ticket is also given at the top, as the WeChat login gives it
            info.addProperty("userTicket", str(first, "userTicket"));
        }
        info.addProperty("isMaster", first.get("isMaster").getAsBoolean());
        info.addProperty("isBindPhone", first.get("isBindPhone").getAsBoolean());
        info.addProperty("activeStatus", true);
        info.addProperty("isExpiredPwd", account.has("expiredPwd"));
        info.addProperty("changePwdToken", account.has("expiredPwd") ? ticket(account.getAsJsonArray("members").get(0).getAsJsonObject()) : "");
        info.addProperty("mustChangedPwd", "N");
        info.addProperty("isForcedChangePwd", "N");
        info.add("usersInfo", users);
        return result("0", info);
    }

    private static Reply pnAndPwd(JsonObject app, JsonObject body) {
        String channelError = channelError(app, body);
        if (channelError != null) {
            return result(channelError, null);
        }
        String phone = str(body, "phoneNumber");
        if (phone.isEmpty()) {
            return result("err.param.phoneNumber.isNotEmpty", null);
        }
        JsonObject account = account("mobile", phone);
        if (account == null) {
            return result("err.businesslogin.noBinderAda", null);
        }
        String error = checkPassword(account, str(body, "password"));
        if (error != null) {
            return result(error, adaOnly(str(account, "ada")));
        }
        return result("0", userInfo(account, member("mobile", phone)));
    }

    /** Five wrong passwords in a row lock the account; then the account's own errcode, if it has one. */
    private static String checkPassword(JsonObject account, String password) {
        String ada = str(account, "ada");
        int failures = FAILURES.getOrDefault(ada, 0);
        if (failures >= 5) {
            return "err.businesslogin.accountLocked";
        }
        if (!password.equals(str(account, "password"))) {
            FAILURES.put(ada, failures + 1);
            return "err.businesslogin.invalidPassword";
        }
        FAILURES.remove(ada);
        return account.has("errcode") ? str(account, "errcode") : null;
    }

    private static Reply sendSmsCode(JsonObject app, JsonObject body) {
        String channelError = channelError(app, body);
        if (channelError != null) {
            return result(channelError, null);
        }
        String phone = str(body, "phoneNumber");
        if (phone.isEmpty()) {
            return result("err.param.phoneNumber.isNotEmpty", null);
        }
        if (!phone.matches("09\\d{8}|1\\d{10}")) {
            return result("err.param.phoneNumber.isNotLegal", null);
        }
        int sent = SMS_COUNT.merge(phone, 1, Integer::sum);
        if (sent > 5) {
            return result("err.shortMessage.overLimit", null);
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        SMS.put(phone, code);
        JsonObject info = new JsonObject();
        info.addProperty("smsCode", code);
        return result("0", info);
    }

    private static Reply pnAndSms(JsonObject app, JsonObject body) {
        String channelError = channelError(app, body);
        if (channelError != null) {
            return result(channelError, null);
        }
        String phone = str(body, "phoneNumber");
        String code = str(body, "smsCode");
        if (phone.isEmpty()) {
            return result("err.param.phoneNumber.isNotEmpty", null);
        }
        if (code.isEmpty()) {
            return result("err.param.smsCode.isNotEmpty", null);
        }
        if (!SMS.containsKey(phone)) {
            return result("err.smscode.isExpire", null);
        }
        if (!code.equals(SMS.get(phone))) {
            return result("err.smscode.isIncorrect", null);
        }
        SMS.remove(phone);
        JsonObject account = account("mobile", phone);
        if (account == null) {
            return result("err.businesslogin.foa.noBinderAda", null);
        }
        return result("0", userInfo(account, member("mobile", phone)));
    }

    private static Reply userTicket(JsonObject app, JsonObject body) {
        JsonObject account = account("ada", str(body, "ada"));
        JsonObject member = member("bravimexId", str(body, "bravimexId"));
        if (account == null || member == null || account != account("bravimexId", str(member, "bravimexId"))) {
            return result("err.businesslogin.invalidAda", null);
        }
        return result("0", userInfo(account, member));
    }

    /** A PFOA account for a phone not yet registered: a new ADA number, no password (it logs in by SMS). */
    private static Reply pfoaRegister(JsonObject app, JsonObject body) {
        String phone = str(body, "phoneNumber");
        if (phone.isEmpty()) {
            return result("err.param.phoneNumber.isNotEmpty", null);
        }
        if (account("mobile", phone) != null) {
            return result("err.businesslogin.pfoa", null);
        }
        JsonObject account = register(phone, str(body, "unionId"));
        JsonObject info = new JsonObject();
        info.addProperty("ada", str(account, "ada"));
        info.addProperty("bravimexId", str(account.getAsJsonArray("members").get(0).getAsJsonObject(), "bravimexId"));
        return result("0", info);
    }

    static JsonObject register(String phone, String unionId) {
        int ada = lc().get("pfoaAdaNext").getAsInt();
        lc().addProperty("pfoaAdaNext", ada + 1);
        JsonObject member = new JsonObject();
        member.addProperty("bravimexId", "PF-" + ada);
        member.addProperty("name", "");
        member.addProperty("mobile", phone);
        member.addProperty("master", true);
        if (!unionId.isEmpty()) {
            member.addProperty("unionId", unionId);
        }
        JsonObject account = new JsonObject();
        account.addProperty("ada", String.valueOf(ada));
        account.addProperty("password", "");
        account.add("members", new JsonArray());
        account.getAsJsonArray("members").add(member);
        lc().getAsJsonArray("accounts").add(account);
        return account;
    }

    /** A WeChat code (used once) stands for a union id; the member bound to it logs in. */
    private static Reply wechatLogin(JsonObject app, JsonObject body) {
        JsonElement unionId = lc().getAsJsonObject("wechat").getAsJsonObject("codes").remove(str(body, "code"));
        if (unionId == null) {
            return result("err.common", null);
        }
        JsonObject member = member("unionId", unionId.getAsString());
        if (member == null) {
            JsonObject info = new JsonObject();
            info.addProperty("unionId", unionId.getAsString());
            return result("err.wechatlogin.userInfo.notExist", info);
        }
        JsonObject account = account("unionId", unionId.getAsString());
        JsonObject info = loginUser(member);
        info.addProperty("ada", str(account, "ada"));
        info.addProperty("unionId", unionId.getAsString());
        info.addProperty("activeStatus", true);
        info.addProperty("isHasSpouse", false);
        JsonArray users = new JsonArray();
        users.add(loginUser(member));
        info.add("usersInfo", users);
        return result("0", info);
    }

    /** Keeps the union id on the member a user ticket (used once) stands for, who then logs in. */
    private static Reply bindSocialId(JsonObject app, JsonObject body) {
        String channelError = channelError(app, body);
        if (channelError != null) {
            return result(channelError, null);
        }
        String bravimexId = TICKETS.remove(str(body, "bindUserticket"));
        JsonObject member = bravimexId == null ? null : member("bravimexId", bravimexId);
        if (member == null) {
            return result("err.common", null);
        }
        member.addProperty("unionId", str(body, "unionId"));
        return result("0", userInfo(account("bravimexId", bravimexId), member));
    }

    private static Reply ssoToken(JsonObject app, JsonObject body) {
        String ada = str(body, "ada");
        if (account("ada", ada) == null) {
            return result("err.businesslogin.invalidAda", null);
        }
        JsonObject info = adaOnly(ada);
        info.addProperty("resultCode", "0");
        info.addProperty("token", random());
        return result("0", info);
    }

    /**
     * A JWT for the member a ticket or refresh token stands for (each is used once), with a new refresh token; an
     * unknown or timed-out one gets an error body.
     */
    private static Reply jwtInfo(String bravimexId, JsonObject app) throws Exception {
        JsonObject member = bravimexId == null ? null : member("bravimexId", bravimexId);
        if (member == null) {
            return result("err.common", null);
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject header = new JsonObject();
        header.addProperty("alg", "RS256");
        header.addProperty("typ", "JWT");
        header.addProperty("kid", kid);
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", bravimexId);
        claims.addProperty("ada", str(account("bravimexId", bravimexId), "ada"));
        claims.addProperty("name", str(member, "name"));
        claims.addProperty("channel", str(app, "channel"));
        claims.addProperty("jti", random());
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + 3600);
        String signed = b64(header.toString().getBytes(StandardCharsets.UTF_8)) + "." + b64(claims.toString().getBytes(StandardCharsets.UTF_8));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key.getPrivate());
        signature.update(signed.getBytes(StandardCharsets.UTF_8));
        String jwt = signed + "." + b64(signature.sign());
        if (rotateAfterJwt) {
            rotateAfterJwt = false;
            rotateKey();
        }
        String refresh = random();
        REFRESH.put(refresh, bravimexId);
        JsonObject info = new JsonObject();
        info.addProperty("accessToken", jwt);
        info.addProperty("expireTime", String.valueOf(now + 3600));
        info.addProperty("refreshToken", refresh);
        return Reply.json(info);
    }

    private static JsonObject jwks() {
        RSAPublicKey publicKey = (RSAPublicKey) key.getPublic();
        JsonObject jwk = new JsonObject();
        jwk.addProperty("kty", "RSA");
        jwk.addProperty("use", "sig");
        jwk.addProperty("alg", "RS256");
        jwk.addProperty("kid", kid);
        jwk.addProperty("n", b64(unsigned(publicKey.getModulus())));
        jwk.addProperty("e", b64(unsigned(publicKey.getPublicExponent())));
        JsonArray keys = new JsonArray();
        keys.add(jwk);
        JsonObject jwks = new JsonObject();
        jwks.add("keys", keys);
        return jwks;
    }

    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    /** A member's entry in usersInfo, with a new ticket. */
    private static JsonObject loginUser(JsonObject member) {
        JsonObject user = new JsonObject();
        user.addProperty("bravimexId", str(member, "bravimexId"));
        user.addProperty("mobile", str(member, "mobile"));
        user.addProperty("name", str(member, "name"));
        user.addProperty("userTicket", ticket(member));
        user.addProperty("isBindPhone", !str(member, "mobile").isEmpty());
        user.addProperty("isMaster", member.get("master").getAsBoolean());
        return user;
    }

    private static JsonObject userInfo(JsonObject account, JsonObject member) {
        JsonObject info = adaOnly(str(account, "ada"));
        info.addProperty("bravimexId", str(member, "bravimexId"));
        info.addProperty("userTicket", ticket(member));
        info.addProperty("isMaster", member.get("master").getAsBoolean());
        return info;
    }

    static String ticket(JsonObject member) {
        String ticket = random();
        TICKETS.put(ticket, str(member, "bravimexId"));
        return ticket;
    }

    /** The member a ticket stands for, the ticket staying valid. */
    static JsonObject ticketMember(String ticket) {
        String bravimexId = TICKETS.get(ticket);
        return bravimexId == null ? null : member("bravimexId", bravimexId);
    }

    private static JsonObject adaOnly(String ada) {
        JsonObject info = new JsonObject();
        info.addProperty("ada", ada);
        return info;
    }

    /** The account whose ada, or one of whose members' field, has the value. */
    static JsonObject account(String field, String value) {
        for (JsonElement element : lc().getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if ("ada".equals(field) && value.equals(str(account, "ada"))) {
                return account;
            }
            for (JsonElement member : account.getAsJsonArray("members")) {
                if (!"ada".equals(field) && value.equals(str(member.getAsJsonObject(), field))) {
                    return account;
                }
            }
        }
        return null;
    }

    static JsonObject member(String field, String value) {
        JsonObject account = account(field, value);
        if (account != null) {
            for (JsonElement member : account.getAsJsonArray("members")) {
                if (value.equals(str(member.getAsJsonObject(), field))) {
                    return member.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static Reply result(String errcode, JsonObject result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", errcode);
        reply.addProperty("errmsg", "");
        for (LoginCenterErrcodeEnum known : LoginCenterErrcodeEnum.values()) {
            if (known.getErrcode().equals(errcode)) {
                reply.addProperty("errmsg", known.getErrmsg());
            }
        }
        reply.add("result", result);
        return Reply.json(reply);
    }

    static String str(JsonObject object, String name) {
        return object != null && object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
