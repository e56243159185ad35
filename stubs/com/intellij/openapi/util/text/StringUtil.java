// Stand-in for the host IDE's string helpers (outside code): the ones the plug-in calls.
package com.intellij.openapi.util.text;

public final class StringUtil {
  private StringUtil() {
  }

  /** Null for a null or blank string, else the string. */
  public static String nullize(String s) {
    return s == null || s.isBlank() ? null : s;
  }

  /** "a.b" and "C" give "a.b.C"; an empty package gives the bare name. */
  public static String getQualifiedName(String packageName, String name) {
    return packageName == null || packageName.isEmpty() ? name : packageName + "." + name;
  }
}
