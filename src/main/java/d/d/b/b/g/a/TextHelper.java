package d.d.b.b.g.a;

import android.content.Context;
import android.text.format.Formatter;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class TextHelper {
    public static final int SALT_LENGTH = 16;
    public static final int IV_LENGTH = 16;
    public static final int ITERATIONS = 1000;

    /**
     * Decrypts the config get.php sends: Base64 of a 16-byte salt, a 16-byte IV and the
     * AES/CBC/PKCS5Padding cipher text, keyed by PBKDF2 (HMAC-SHA256, 1000 rounds, 256 bits) from
     * the passphrase and the salt.
     */
    public static String decryptConfig(String data, String key) throws InvalidKeySpecException, NoSuchAlgorithmException,
            BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, NoSuchPaddingException,
            IllegalBlockSizeException {
        byte[] raw = Base64.decode(data, Base64.DEFAULT);
        if (raw.length < SALT_LENGTH + IV_LENGTH) {
            throw new IllegalBlockSizeException("too short");
        }
        byte[] salt = Arrays.copyOfRange(raw, 0, SALT_LENGTH);
        byte[] iv = Arrays.copyOfRange(raw, SALT_LENGTH, SALT_LENGTH + IV_LENGTH);
        PBEKeySpec spec = new PBEKeySpec(key.toCharArray(), salt, ITERATIONS, 256);
        byte[] keyBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        byte[] plain = cipher.doFinal(raw, SALT_LENGTH + IV_LENGTH, raw.length - SALT_LENGTH - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    /**
     * The byte count as text for the traffic labels, e.g. "1.2 MB"; shortForm drops the digits a
     * label has no room for.
     */
    public static String formatBytes(Context context, long bytes, boolean shortForm) {
        return shortForm ? Formatter.formatShortFileSize(context, bytes) : Formatter.formatFileSize(context, bytes);
    }
}
