/*
 * Checks that the rule groups survive a save into options/javaRuleManager.xml and a reload by a
 * new application in the same config folder. It also checks what the default filter patterns
 * match, and that a leading plus makes a pattern an exclusion.
 */
package com.intellij.profiler.ultimate.settings

import com.intellij.openapi.application.ApplicationImpl
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class JavaRuleManagerTest {
  @Test
  fun `groups survive a restart through the state store, an empty filter too`(@TempDir config: Path) {
    System.setProperty("idea.config.path", config.toString())
    val application = ApplicationImpl()
    val first = application.getService(JavaRuleManager::class.java)
    assertEquals(JavaRuleManager.DEF, first.rules)
    // The ampersand and the empty filter test what the saved file must keep intact.
    first.rules = arrayListOf(JavaRule("Acme & Co", "com.acme.*", "+com.acme.keep.*"), JavaRule("Cleared", ""))
    application.saveSettings()
    assertTrue(Files.isRegularFile(config.resolve("options/javaRuleManager.xml")))

    // A second application over the same config folder has to load the groups from the saved file.
    val second = ApplicationImpl().getService(JavaRuleManager::class.java)
    assertEquals(first.rules, second.rules)
    // The reloaded cache is rebuilt with the plus pattern as its only exclusion.
    assertTrue(second.cache.exclusions.single().matcher("com.acme.keep.Bar").matches())
  }

  @Test
  fun `the default filters mean what they say, a leading plus excludes`() {
    val manager = JavaRuleManager().apply {
      // The checks below rely on the default rules being in place after noStateLoaded.
      noStateLoaded()
      rules += JavaRule("Kept", "+java.util.*")
    }
    fun filtered(name: String) = manager.cache.filters.any { it.matcher(name).matches() }
    listOf("java.util.List", "[unknown]", "Foo::bar", "org.kxmlparser.X").forEach { assertTrue(filtered(it), it) }
    // "javaFoo" is not filtered, so the java pattern requires the dot.
    listOf("javaFoo", "u").forEach { assertTrue(!filtered(it), it) }
    // The only exclusion comes from the added group, so java.util.List is both filtered and
    // excluded.
    assertTrue(manager.cache.exclusions.single().matcher("java.util.List").matches())
  }
}
