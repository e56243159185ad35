// Stand-in for the host IDE's date formats (outside code): dates and times in the default locale.
package com.intellij.util.text

import java.text.DateFormat
import java.util.Date

object DateFormatUtil {
  @JvmStatic
  fun formatDateTime(time: Long): String = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(Date(time))

  @JvmStatic
  fun formatPrettyDateTime(time: Long): String = formatDateTime(time)
}
