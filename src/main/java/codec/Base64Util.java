package codec;

import android.util.Base64;

/**
 * Base64url (RFC 4648 §5) as JWT segments and JWK numbers use it, padding optional.
 */
public class Base64Util {

    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
