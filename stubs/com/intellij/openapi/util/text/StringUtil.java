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

  /** The last index of [c] in [s] between [start] (inclusive) and [end] (exclusive), or -1. */
  public static int lastIndexOf(CharSequence s, char c, int start, int end) {
    for (int i = Math.min(end, s.length()) - 1; i >= start; i--) if (s.charAt(i) == c) return i;
    return -1;
  }

  /** In steps of 1024: "512 B", "1.5 KB", "3.25 MB". */
  public static String formatFileSize(long size) {
    String[] units = {"B", "KB", "MB", "GB", "TB"};
    double value = size;
    int unit = 0;
    while (Math.abs(value) >= 1024 && unit < units.length - 1) {
      value /= 1024;
      unit++;
    }
    return new java.text.DecimalFormat("0.##").format(value) + " " + units[unit];
  }

  /** [text] cut in the middle to at most [maxLength] characters, keeping [suffixLength] at the end, with "…" between. */
  public static String shortenTextWithEllipsis(String text, int maxLength, int suffixLength) {
    if (text.length() <= maxLength) return text;
    return text.substring(0, maxLength - suffixLength - 1) + "\u2026" + text.substring(text.length() - suffixLength);
  }
}
