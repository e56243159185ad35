/*
 * Tests JFRSimpleConfigurable against a JFRConfigurationState that starts with the default setting
 * and two VM options. reset shows the state: one radio per start setting, with the path field
 * enabled only for the custom one. apply writes the radio, the path and the options back and
 * clears the modified flag. A new page and form are built for each test instance.
 */
package com.intellij.profiler.ultimate.jfr.configuration

import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.profiler.ultimate.settings.all
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import javax.swing.JRadioButton

class JFRSimpleConfigurableTest {
  private val state = JFRConfigurationState().apply { startSetting = "default"; vmOptions = "-Xmx1g,-Dx=1" }
  private val page = JFRSimpleConfigurable(state)
  /**
   * reset fills the form from state before any assertion runs.
   */
  private val form = page.createComponent().also { page.reset() }
  private val radios = form.all<JRadioButton>() // default, profile, custom
  private val path = form.all<TextFieldWithBrowseButton>().single()

  @Test
  fun `the page shows the settings and apply writes the edits back`() {
    assertTrue(radios[0].isSelected)
    assertFalse(path.textField.isEnabled)
    assertEquals("-Xmx1g,-Dx=1", page.optionsTextField.getText())
    assertFalse(page.isModified())
    // Selecting the custom radio enables the path field.
    radios[2].isSelected = true
    assertTrue(path.textField.isEnabled)
    path.text = "/tmp/my.jfc"
    page.optionsTextField.setText("-Xmx2g")
    assertTrue(page.isModified())
    page.apply()
    assertEquals("/tmp/my.jfc", state.startSetting)
    assertEquals("-Xmx2g", state.vmOptions)
    assertFalse(page.isModified())
  }

  @Test
  fun `reset shows each kind of start setting, a blank custom path applies as null`() {
    state.startSetting = "profile"
    // Each reset reads startSetting again: profile selects the second radio, and a file path fills
    // the path field.
    page.reset()
    assertTrue(radios[1].isSelected)
    state.startSetting = "/opt/x.jfc"
    page.reset()
    assertEquals("/opt/x.jfc", path.text)
    // A path made only of spaces is applied as a null startSetting.
    path.text = " "
    page.apply()
    assertNull(state.startSetting)
  }
}
