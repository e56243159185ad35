/*
 * Checks that six icons of MicroservicesIcons load at 16 by 16. It also checks that its private
 * loadIcon, called by reflection, fails on a missing resource with an IllegalStateException about
 * a @NotNull return. Last, it checks the values its static accessors return after the class
 * initializers run.
 */
package icons

import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.lang.reflect.InvocationTargetException

class MicroservicesIconsTest {
  @Test
  fun `every icon loads from its resource at the size the resource declares`() {
    val all = listOf(MicroservicesIcons.MQ.ActiveMQ, MicroservicesIcons.MQ.AmazonSQS, MicroservicesIcons.MQ.Kafka,
                     MicroservicesIcons.MQ.RabbitMQ, MicroservicesIcons.Gutter.MessageQueueReceiver, MicroservicesIcons.Oas.Openapi)
    all.forEach { assertEquals(16 to 16, it.iconWidth to it.iconHeight) }
  }

  @Test
  fun `a missing resource is reported as a broken return contract`() {
    // loadIcon is private, so it is looked up and made accessible by reflection.
    val load = MicroservicesIcons::class.java.getDeclaredMethod("loadIcon", String::class.java, Int::class.java, Int::class.java)
    load.isAccessible = true
    // The receiver is null because the method is static; Method.invoke wraps what the method
    // throws in InvocationTargetException, so the real exception is its cause.
    val thrown = assertThrows<InvocationTargetException> { load.invoke(null, "icons/none.svg", 0, 0) }.cause
    assertTrue(thrown is IllegalStateException)
    assertEquals("@NotNull method icons/MicroservicesIcons.load must not return null", thrown!!.message)
  }

  @Test
  fun `static settings hold what the initializers put in them`() {
    // Touches a nested icon first, so its class is initialized before the accessors are read.
    MicroservicesIcons.Oas.Openapi
    assertTrue(MicroservicesIcons.isActive())
    // Two null paths and three null labels are the expected contents.
    assertArrayEquals(arrayOfNulls<String>(2), MicroservicesIcons.getPaths())
    assertArrayEquals(arrayOfNulls<String>(3), MicroservicesIcons.MQ.getLabels())
    assertTrue(MicroservicesIcons.Gutter.isNotShown())
    assertNull(MicroservicesIcons.Oas.getSchemas())
  }
}
