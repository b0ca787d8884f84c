package obvatia.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the passwords and credentials that the database keeps (wearers' passwords, the
 * plants' payment gateway accounts): Triple DES in 8-byte blocks, the text filled up with zero bytes
 * to a whole block, written as Base64.
 */
public class ABSCripto {

  private static final String ALGORITHM = "DESede";
  private static final String TRANSFORMATION = "DESede/ECB/NoPadding";
  private static final int BLOCK_SIZE = 8;
  private static final byte[] KEY = "obvatia-stored-passwords".getBytes(StandardCharsets.US_ASCII);

  private ABSCripto() {
  }

  /**
   * @param password the plain text; null stays null
   * @return the encrypted text
   */
  public static String encryptPassword(String password) throws Exception {
    if (password == null)
      return null;
    byte[] plain = password.getBytes(StandardCharsets.UTF_8);
    byte[] padded = Arrays.copyOf(plain, (plain.length / BLOCK_SIZE + 1) * BLOCK_SIZE);
    return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(padded));
  }

  /**
   * @param encrypted the text as encryptPassword gave it; null stays null
   * @return the plain text
   */
  public static String decryptPassword(String encrypted) throws Exception {
    if (encrypted == null)
      return null;
    byte[] padded = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(encrypted));
    int length = padded.length;
    while (length > 0 && padded[length - 1] == 0)
      length--;
    return new String(padded, 0, length, StandardCharsets.UTF_8);
  }

  private static Cipher cipher(int mode) throws Exception {
    Cipher cipher = Cipher.getInstance(TRANSFORMATION);
    cipher.init(mode, new SecretKeySpec(KEY, ALGORITHM));
    return cipher;
  }
}
