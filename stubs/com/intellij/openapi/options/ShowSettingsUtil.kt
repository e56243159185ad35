// Stand-in for the host IDE's settings dialog (outside code): a modal dialog over the pages the host registered.
package com.intellij.openapi.options

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import java.awt.FlowLayout
import javax.swing.*

class ShowSettingsUtil private constructor() {
  private val factories = LinkedHashMap<Class<out Configurable>, (Project?) -> Configurable>()

  /** How the host creates the page of [type]; the dialog lists the pages in registration order. */
  fun <T : Configurable> register(type: Class<T>, factory: (Project?) -> T) {
    factories[type] = factory
  }

  fun showSettingsDialog(project: Project?, type: Class<out Configurable>) =
    showSettingsDialog(project, factories.keys.indexOf(type).coerceAtLeast(0), listOf(type))

  /** Shows every registered page; OK and Apply apply the modified ones, Cancel throws the edits away. */
  fun showSettingsDialog(project: Project?) = showSettingsDialog(project, 0, emptyList())

  private fun showSettingsDialog(project: Project?, selected: Int, extra: List<Class<out Configurable>>) {
    val pages = (factories.keys + extra).distinct().map { type ->
      factories[type]?.invoke(project) ?: type.getDeclaredConstructor().newInstance()
    }
    val tabs = JTabbedPane(JTabbedPane.LEFT)
    pages.forEach { page ->
      tabs.addTab(page.getDisplayName(), page.createComponent() ?: JPanel())
      page.reset()
    }
    if (pages.isNotEmpty()) tabs.selectedIndex = selected
    val dialog = JDialog(null as JFrame?, "Settings", true)
    fun apply() {
      pages.filter { it.isModified() }.forEach { it.apply() }
      ApplicationManager.getApplication().saveSettings()
    }
    fun button(text: String, action: () -> Unit) = JButton(text).apply { addActionListener { action() } }
    val buttons = JPanel(FlowLayout(FlowLayout.RIGHT)).apply {
      add(button("OK") { apply(); dialog.dispose() })
      add(button("Cancel") { dialog.dispose() })
      add(button("Apply") { apply() })
    }
    dialog.contentPane.add(if (pages.isEmpty()) JLabel("No settings pages", SwingConstants.CENTER) else tabs)
    dialog.contentPane.add(buttons, BorderLayout.SOUTH)
    dialog.setSize(800, 560)
    dialog.setLocationRelativeTo(null)
    dialog.isVisible = true
    pages.forEach { it.disposeUIResources() }
  }

  companion object {
    private val instance = ShowSettingsUtil()

    @JvmStatic
    fun getInstance(): ShowSettingsUtil = instance
  }
}
