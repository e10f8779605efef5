/*
 * Stand-in for the app server's sign-in (app.example/api/): the members of data/accounts.json sign in with
 * account and password (and their key id when they have one), with a token another app handed over, or with
 * the login center's JWT. Each sign-in gives the member a Token, kept in the "tokens" of the app part, which the
 * other endpoints read (byToken).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import standin.StandInServer.Handler;
import standin.StandInServer.Reply;
import standin.StandInServer.Req;

final class AppAccounts {

    static final String WRONG_PASSWORD = "編號或密碼錯誤";
    static final String WRONG_KEY_ID = "識別碼錯誤";

    private AppAccounts() {
    }

    static void register(Map<String, Handler> endpoints) {
        endpoints.put("Login.ashx", AppAccounts::login);
        endpoints.put("LoginByAndroid.ashx", AppAccounts::loginByAndroid);
        endpoints.put("LoginVip.ashx", AppAccounts::loginVip);
    }

    static JsonObject data() {
        return StandInServer.data().getAsJsonObject("accounts");
    }

    static JsonObject account(String account) {
        for (JsonElement element : data().getAsJsonArray("accounts")) {
            if (element.getAsJsonObject().get("Account").getAsString().equals(account)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Token to account, for every sign-in. */
    static synchronized JsonObject tokens() {
        if (!AppApi.app().has("tokens")) {
            AppApi.app().add("tokens", new JsonObject());
        }
        return AppApi.app().getAsJsonObject("tokens");
    }

    /** The member the request's Token names, or null when it names none. */
    static synchronized JsonObject byToken(Req req) {
        String token = req.param("Token");
        JsonElement account = token == null ? null : tokens().get(token);
        return account == null ? null : account(account.getAsString());
    }

    /** Form field Parameter: [{"uid","upw","apc":"AW"+uid,"id","deviceId"}]. */
    private static Reply login(Req req) {
        JsonObject parameter;
        try {
            parameter = JsonParser.parseString(req.param("Parameter")).getAsJsonArray().get(0).getAsJsonObject();
        } catch (RuntimeException e) {
            return error("參數錯誤");
        }
        String uid = parameter.get("uid").getAsString();
        JsonObject member = account(uid);
        if (member == null || !member.get("Password").getAsString().equals(parameter.get("upw").getAsString())
                || !("AW" + uid).equals(parameter.get("apc").getAsString())) {
            return error(WRONG_PASSWORD);
        }
        String keyId = member.get("KeyId").getAsString();
        String id = parameter.get("id").getAsString();
        if (!keyId.isEmpty() && id.isEmpty()) {
            // the key id is asked for: an empty Name
            JsonObject reply = new JsonObject();
            reply.addProperty("Name", "");
            return Reply.json(reply);
        }
        if (!keyId.isEmpty() && !keyId.equals(id)) {
            return error(WRONG_KEY_ID);
        }
        return Reply.json(signIn(member));
    }

    /** A token another app handed over with its device id, for the account it was given to. */
    private static Reply loginByAndroid(Req req) {
        for (JsonElement element : data().getAsJsonArray("handoffs")) {
            JsonObject handoff = element.getAsJsonObject();
            if (handoff.get("tk").getAsString().equals(req.param("tk"))
                    && handoff.get("did").getAsString().equals(req.param("did"))
                    && handoff.get("Account").getAsString().equals(req.param("Account"))) {
                return Reply.json(signIn(account(req.param("Account"))));
            }
        }
        return error("Relogin");
    }

    /**
     * Authorization: Bearer <the login center's JWT>.Mlearning.<device id>. The JWT must carry the login center's
     * signature and not have expired; its "ada" claim names the member.
     */
    private static Reply loginVip(Req req) throws Exception {
        String bearer = req.headers.getOrDefault("authorization", "");
        int device = bearer.indexOf(".Mlearning.");
        if (!bearer.startsWith("Bearer ") || device < 0 || bearer.length() == device + ".Mlearning.".length()) {
            return error("Relogin");
        }
        String[] jwt = bearer.substring("Bearer ".length(), device).split("\\.");
        JsonObject claims;
        try {
            claims = json(Base64.getUrlDecoder().decode(jwt[1]));
            if (jwt.length != 3 || !signedByLoginCenter(jwt)) {
                return error("Relogin");
            }
        } catch (RuntimeException e) {
            return error("Relogin");
        }
        if (claims.get("exp").getAsLong() * 1000 < System.currentTimeMillis()) {
            return error("Relogin");
        }
        JsonObject member = account(claims.get("ada").getAsString());
        if (member == null) {
            return error("查無會員資料");
        }
        JsonObject reply = signIn(member);
        reply.addProperty("Account", member.get("Account").getAsString());
        return Reply.json(reply);
    }

    /** Checks the signature with the login center's JWKS, fetched as its app would: an app token, then the keys. */
    private static boolean signedByLoginCenter(String[] jwt) throws Exception {
        String appId = data().get("loginCenterApp").getAsString();
        Req tokenRequest = new Req();
        for (JsonElement app : LoginCenter.lc().getAsJsonArray("apps")) {
            if (app.getAsJsonObject().get("id").getAsString().equals(appId)) {
                tokenRequest.path = "/auth/Token/" + appId + "/" + app.getAsJsonObject().get("secret").getAsString() + "/Y";
            }
        }
        Req jwksRequest = new Req();
        jwksRequest.path = "/jwt/.well-known/jwks.json";
        jwksRequest.headers.put("authorization", "Bearer " + json(LoginCenter.handle(tokenRequest).body).get("accessToken").getAsString());
        String kid = json(Base64.getUrlDecoder().decode(jwt[0])).get("kid").getAsString();
        for (JsonElement key : json(LoginCenter.handle(jwksRequest).body).getAsJsonArray("keys")) {
            JsonObject jwk = key.getAsJsonObject();
            if (jwk.get("kid").getAsString().equals(kid)) {
                PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
                        new BigInteger(1, Base64.getUrlDecoder().decode(jwk.get("n").getAsString())),
                        new BigInteger(1, Base64.getUrlDecoder().decode(jwk.get("e").getAsString()))));
                Signature signature = Signature.getInstance("SHA256withRSA");
                signature.initVerify(publicKey);
                signature.update((jwt[0] + "." + jwt[1]).getBytes(StandardCharsets.UTF_8));
                return signature.verify(Base64.getUrlDecoder().decode(jwt[2]));
            }
        }
        return false;
    }

    private static JsonObject json(byte[] bytes) {
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Opens a session and answers the member's profile. */
    private static synchronized JsonObject signIn(JsonObject member) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens().addProperty(token, member.get("Account").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("Name", member.get("Name").getAsString());
        reply.addProperty("Token", token);
        reply.addProperty("Id", member.get("KeyId").getAsString());
        for (String field : new String[] {"MPin", "CourseLearnedQty", "IsUpdatedFirst", "IsFirst", "IsFirstYear",
                "isFirstRecommendation", "BravimexRoleByBonus", "BravimexRoleByMPin", "BravimexRoleByBonusNow"}) {
            reply.add(field, member.get(field));
        }
        return reply;
    }

    static Reply error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ErrorMsg", message);
        return Reply.json(reply);
    }
}
