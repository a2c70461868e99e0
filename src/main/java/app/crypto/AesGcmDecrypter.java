/*
 * Decrypts a Base64 payload laid out as a 12-byte IV followed by AES-GCM ciphertext with its
 * 128-bit tag, returning the plaintext as a string. decrypt splits the payload, and createCipher
 * builds the key from the first 16 characters of the secret.
 */
package app.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesGcmDecrypter {
    public static String decrypt(String message, String secretKey) throws InvalidAlgorithmParameterException,
            NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {
        // 解码Base64数据，并截取IV和密文
        byte[] data = Base64.decode(message, Base64.NO_WRAP);
        byte[] iv = new byte[12];
        // Decoded data shorter than 12 bytes makes this length negative and throws; a tampered
        // payload or a wrong key fails in doFinal on the tag check.
        byte[] ciphertext = new byte[data.length - iv.length];
        System.arraycopy(data, 0, iv, 0, iv.length);
        System.arraycopy(data, iv.length, ciphertext, 0, ciphertext.length);

        // 初始化解密器
        Cipher cipher = createCipher(secretKey, Cipher.DECRYPT_MODE, iv);

        // 解密数据
        byte[] decryptedData = cipher.doFinal(ciphertext);

        // 返回解密后的数据
        return new String(decryptedData);
    }

    private static Cipher createCipher(String password, int opmode, byte[] iv)
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The first 16 characters give a 16-byte AES-128 key only when each is single-byte in
        // UTF-8; a secret shorter than 16 characters throws here.
        SecretKeySpec keySpec = new SecretKeySpec(password.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES");
        GCMParameterSpec gcmSpec = new GCMParameterSpec(128, iv);
        cipher.init(opmode, keySpec, gcmSpec);
        return cipher;
    }
}
