/*
 * Formats a date with a pattern decrypted once during class initialization and returns the
 * formatted text read as an int. The static initializer derives a DES key from a seed as
 * DateFactory does, then decrypts and interns the pattern.
 */
package com.intellij.date;

import com.intellij.ide.C.z.fc;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DateKeyFormatter
{
  private static final long seed;
  private static final String datePattern;


  public static int formatDateKey(long keySeed, Date date)
  {
    keySeed ^= seed;
    
    DateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);
    // The formatted text must be an optional sign and digits within int range, e.g. "12345" gives
    // 12345; anything else makes Integer.valueOf throw NumberFormatException.
    return Integer.valueOf(dateFormat.format(date));
  }
  
  static
  {
    seed = fc.a(-8368793604588903768L, 6018314515266457160L, null).a(1324478959777L);

    // Derives a DES key from the seed and decrypts the date pattern
    try
    {
      long l = seed ^ 0x6a0e5d02fe9L;
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
      byte[] b = new byte[8];
      b[0] = (byte) (int)(l >>>56);
      for (int i = 1; i < 8; i++)
        b[i] = (byte) (int)(l << i * 8 >>> 56);

      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
      datePattern = decodeUtf8(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
    }
    catch (Throwable t)
    {
      throw rethrow(t);
    }
  }
  
  private static String decodeUtf8(byte[] b)
  {
    int len = b.length;
    char[] c = new char[len];

    int i = 0, j = 0, k;
    while (i < len)
    {
      k = 0xff & b[i++];

      if (k < 0xc0)
        c[j++] = (char)k;

      else if (k < 0xe0)
      {
        c[j++] = (char)
          ((k & 0x1f) << 6 |
          (b[i++] & 0x3f));
      }

      else if (i < len - 1)
      {
        // A three-byte lead is decoded only when two more bytes follow; otherwise it is dropped,
        // so the output can be shorter than the input.
        c[j++] = (char)
          ((k & 0x0f) << 12 |
          (b[i++] & 0x3f) << 6 |
          (b[i++] & 0x3f));
      }
    }

    return new String(c, 0, j);
  }
  
  private static <T extends Throwable> RuntimeException rethrow(Throwable unhandled) throws T // Hack used to rethrow unhandled exceptions
  {
    // Erasure makes the cast to T unchecked, so checked throwables pass through undeclared; the
    // RuntimeException return type lets callers write throw rethrow(t).
    throw (T)unhandled;
    
  }
}
