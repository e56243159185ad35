/*
 * Builds the JVM profiler settings page around one flight-recording configuration and its editor,
 * checks the page id and the tab title, and shows that selecting the first radio button is applied
 * to the state as the start setting default.
 */
package com.intellij.profiler.ultimate.settings

import com.intellij.profiler.configurations.ui.EditProfilerConfigurationsComponent
import com.intellij.profiler.ultimate.jfr.configuration.JFRConfigurationState
import com.intellij.profiler.ultimate.jfr.configuration.JFRSimpleConfigurable
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import javax.swing.JRadioButton
import javax.swing.JTabbedPane

class JVMProfilerConfigurableTest {
  @Test
  fun `the JVM profiler page shows the flight-recording configuration and applies its editor`() {
    val state = JFRConfigurationState()
    val page = JVMProfilerConfigurable(EditProfilerConfigurationsComponent(state to JFRSimpleConfigurable(state)))
    assertEquals("profiler.jvm", page.getId())
    val form = page.createComponent()!!
    // reset fills the form from the state first, so isModified compares against it.
    page.reset()
    assertEquals(state.displayName, form.all<JTabbedPane>().single().getTitleAt(0))
    form.all<JRadioButton>()[0].isSelected = true
    assertTrue(page.isModified())
    page.apply()
    assertEquals("default", state.startSetting)
    // After apply the form and the state agree again.
    assertFalse(page.isModified())
  }
}
