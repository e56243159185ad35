/*
 * Checks that DateFactory.dateOf returns midnight of a day given with a zero-based month, in the
 * factory's zone, which the expected instants put at UTC. It does so from plain numbers and from a
 * calendar whose earlier time must not leak into the result.
 */
package com.intellij.date

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.time.Instant
import java.util.Calendar

class DateFactoryTest {
  @Test
  fun `dateOf gives midnight of the given day in the factory's zone`() {
    assertEquals(Instant.parse("2024-01-15T00:00:00Z"), DateFactory.dateOf(2024, 0, 5L, 15).toInstant())
    // a lenient calendar rolls day 32 of January over into February
    assertEquals(Instant.parse("2024-02-01T00:00:00Z"), DateFactory.dateOf(2024, 0, 7L, 32).toInstant())
  }

  @Test
  fun `dateOf with a calendar clears what the calendar held`() {
    val calendar = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).apply { timeInMillis = 123_456_789L }
    assertEquals(Instant.parse("2020-03-04T00:00:00Z"), DateFactory.dateOf(2020, 2, 4, calendar).toInstant())
  }
}
