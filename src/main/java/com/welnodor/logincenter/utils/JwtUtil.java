/*
 * Verifies a JWT against a JWKS document. verifyByPublicKey splits the token at dots, decodes the
 * header with jwtDecode to read kid, looks up the JWKS entry with the same kid, rebuilds the RSA
 * key from its n and e with getPublicKey, and checks the SHA256withRSA signature over
 * header.payload. Any exception on the way, such as a token with fewer than three parts, a header
 * without kid, no matching key or a decoding failure, is caught, so callers only ever get true or
 * false.
 */
package com.welnodor.logincenter.utils;

import codec.Base64Util;

import android.util.Log;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.List;
import java.util.Map;

public class JwtUtil {

    /**
     * Used to turn the header.payload signing input into bytes before verification.
     */
    public static final Charset UTF8CHARSET = Charset.forName("utf-8");
    // 签名算法
    public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";


    /**
     * 功能描述: 获取公钥
     *
     * @param modulusB64="n"
     * @param exponentB64="e"
     * @return PublicKey
     */

    public static PublicKey getPublicKey(String modulusB64,String exponentB64) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // JWK n and e are unsigned big-endian numbers (RFC 7518 6.3.1)
        BigInteger modulus = new BigInteger(1, Base64Util.decode(modulusB64));
        BigInteger exponent = new BigInteger(1, Base64Util.decode(exponentB64));

        RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(modulus, exponent);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(pubKeySpec);
    }

    /**
     * 功能描述: Base64解码转换map
     *
     * @param base64jwt
     * @return Map<String, String>
     */

    public static Map<String, String> jwtDecode(String base64jwt) {
        // Gson fills a raw Map, so numeric claims come back as Double despite the String value
        // type; reading kid works because it is a JSON string.
        return new Gson().fromJson(new String(Base64Util.decode(base64jwt)), Map.class);
    }

    /**
     * 功能描述: 验证
     *
     * @param token 需要验证的值
     * @param jwks  标准公钥
     * @return boolean
     */

    public static boolean verifyByPublicKey(String token, String jwks) {
        try {
            //1、根据.分割Tocken
            String[] jwtArr = token.split("\\.");
            // The third segment is the signature; indexing it throws when the token has fewer than
            // three parts, and the catch below turns that into false.
            Log.w("JWT SIGNATURE:", jwtArr[2]);//signature

            //2、获取header中的kid
            String kid = jwtDecode(jwtArr[0]).get("kid");

            //3、验证KID是否在JWKS
            Map<String, Object> jwksMap = new Gson().fromJson(jwks, Map.class);
            List<Map<String, String>> keys = (List<Map<String, String>>) jwksMap.get("keys");
            keys.addAll((List<Map<String, String>>) jwksMap.get("keys"));

            Map<String, String> key = null;

            // The first entry whose kid matches is chosen; key stays null when none matches, and
            // the later key.get then throws into the catch.
            for (Map<String, String> item : keys) {
                if (kid.equals(item.get("kid"))) {
                    key = item;
                    break;
                }
            }

            if (keys.size() == 0) {
                return false;
            } else {

                // 4、验sign
                Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
                // n and e are the base64-encoded modulus and exponent fields of the chosen JWK.
                signature.initVerify(getPublicKey(key.get("n"),key.get("e")));
                // 签名内容为第一部分和第二部分
                signature.update((jwtArr[0] + "." + jwtArr[1]).getBytes(UTF8CHARSET));
                // 解码签名并验证
                return signature.verify(Base64Util.decode(jwtArr[2]));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception, so every failure path ends here as false.
        return false;
    }
}
