/*
 * Builds midnight Date values from year, month and day fields in a time zone whose id is decrypted
 * once during class initialization. The static initializer turns a seed into a DES key and
 * decrypts the id; the long-taking dateOf builds a US-locale calendar in that zone and delegates
 * to the calendar overload.
 */
package com.intellij.date;

import com.intellij.ide.C.z.fc;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DateFactory
{
  private static final long seed;
  private static final String timeZoneId;


  public static Date dateOf(int i, int j, long l, int k)
  {
    l ^= seed;
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId), Locale.US);
    return dateOf(i, j, k, calendar);
  }

  public static Date dateOf(int i, int j, int k, Calendar calendar)
  {
    // Clearing zeroes the time fields, giving midnight; months are zero-based, and a lenient
    // calendar rolls day 32 of month 0 into day 1 of month 1.
    calendar.clear();
    calendar.set(i, j, k);
    return calendar.getTime();
  }
  
  static
  {
    seed = fc.a(3816030199397753209L, -2343745319031311661L, null).a(216395359935880L);

    // Derives a DES key from the seed and decrypts the time zone id
    try
    {
      long l = seed ^ 0x5ab59a9b1915L;
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
      byte[] b = new byte[8];
      // Stores l big-endian: byte i is (l << 8i) >>> 56.
      b[0] = (byte) (int)(l >>>56);
      for (int i = 1; i < 8; i++)
        b[i] = (byte) (int)(l << i * 8 >>> 56);

      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
      timeZoneId = decodeUtf8(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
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

      // Bytes below 0xC0 map straight to chars; a two-byte lead such as C3 A9 yields (3 << 6) |
      // 0x29 = 0xE9.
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
    throw (T)unhandled;
    
  }
}
