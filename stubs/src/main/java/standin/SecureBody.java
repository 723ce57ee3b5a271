/*
 * The stand-in's side of the SecurityPost body encoding (the app's HttpEncryptUtils holds the same
 * protocol): AES/CBC/PKCS5Padding under a fixed key and IV that both sides know, carried as Base64
 * text in a text/plain body, for requests and answers alike.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecureBody {
    static final byte[] KEY = "SecPostBodyKey16".getBytes(StandardCharsets.US_ASCII);
    static final byte[] IV = "SecPostBodyIv_16".getBytes(StandardCharsets.US_ASCII);

    private SecureBody() {
    }

    public static String encode(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decode(String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return new String(c.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    /** The plain text, or null when the text is not in this encoding. */
    public static String decodeOrNull(String text) {
        try {
            return decode(text);
        } catch (Exception e) {
            return null;
        }
    }
}
