/*
 * Encrypts and decrypts strings with AES in CBC mode with no padding. Keys and IVs are the raw
 * UTF-8 bytes of caller strings, and each call builds its own Cipher. Base64 goes through
 * java.util.Base64 on API 26 (O) and later, and through android.util.Base64 before that.
 */
package app.crypto2;

import android.os.Build;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.text.Charsets;

/**
 * Static AES-CBC helper with no padding. All input and output text goes through
 * Charsets.UTF_8, and the single instance is INSTANCE.
 */
public final class AesCipher {
   public static final AesCipher INSTANCE;
   private static final String ALGORITHM;
   private static final String TRANSFORMATION;
   private static final int blockSize;
   private static final int ivSize;
   private static final String RANDOM_CHARS;

   private AesCipher() {
   }

   public final String encryptFromBase64(String key, String iv, String base64) throws Exception {
      Charset charset = Charsets.UTF_8;
      // The key bytes are used directly, with no derivation. AES takes only 16, 24 or 32 bytes, so
      // any other length makes cipher.init throw.
      byte[] bytes = key.getBytes(charset);
      SecretKeySpec keySpec = new SecretKeySpec(bytes, ALGORITHM);
      bytes = iv.getBytes(charset);
      // CBC needs the IV string to encode to exactly 16 UTF-8 bytes, or init rejects it.
      IvParameterSpec ivSpec = new IvParameterSpec(bytes);
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      // With NoPadding, the decoded input must be a whole number of 16-byte blocks, or doFinal
      // throws.
      cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

      byte[] data;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         data = Base64.getDecoder().decode(base64);
      } else {
         data = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
      }

      data = cipher.doFinal(data);
      return new String(data, charset);
   }

   public final String decryptToBase64(String key, String iv, String content) throws Exception {
      Charset charset = Charsets.UTF_8;
      byte[] bytes = key.getBytes(charset);
      SecretKeySpec keySpec = new SecretKeySpec(bytes, ALGORITHM);
      bytes = iv.getBytes(charset);
      IvParameterSpec ivSpec = new IvParameterSpec(bytes);
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      // The block size is read from the cipher (16 for AES) instead of from the blockSize
      // constant.
      int cipherBlockSize = cipher.getBlockSize();
      bytes = content.getBytes(charset);
      int paddedLength = bytes.length;
      // Five bytes of content give a remainder of 5, so paddedLength becomes 5 + 11 = 16.
      // Thirty-two bytes give a remainder of 0 and stay at 32.
      int remainder = bytes.length % cipherBlockSize;
      // zero-pad the content up to a whole number of blocks (NoPadding mode)
      if (remainder != 0) {
         paddedLength += cipherBlockSize - remainder;
      }

      // New arrays start zero-filled, so after the copy below the tail of the buffer is zero
      // bytes.
      byte[] padded = new byte[paddedLength];
      bytes = content.getBytes(charset);
      byte[] contentBytes = content.getBytes(charset);
      System.arraycopy(bytes, 0, padded, 0, contentBytes.length);
      // The block-aligned buffer above lets doFinal accept any content length.
      cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
      bytes = cipher.doFinal(padded);
      // NO_WRAP keeps the older path on one line, like the java.util encoder.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         return Base64.getEncoder().encodeToString(bytes);
      } else {
         return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
      }
   }

   public final int getIvSize() {
      return ivSize;
   }

   public final int getBlockSize() {
      return blockSize;
   }

   public final String randomString(int length) {
      Random random = new SecureRandom();
      StringBuffer buffer = new StringBuffer();

      // Each character is picked uniformly from the 62 in RANDOM_CHARS. A length of zero or less
      // gives an empty string.
      for(int i = 0; i < length; ++i) {
         buffer.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
      }

      return buffer.toString();
   }

   static {
      AesCipher instance = new AesCipher();
      INSTANCE = instance;
      ALGORITHM = "AES";
      TRANSFORMATION = "AES/CBC/NoPadding";
      blockSize = 16;
      ivSize = 16;
      RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
   }
}
