// Stand-in for the host IDE's dialog (outside code): a modal dialog with OK and Cancel whose OK waits until the input is valid.
package com.intellij.openapi.ui

import java.awt.BorderLayout
import java.awt.Color
import java.awt.FlowLayout
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JPanel

class DialogWrapper(private val title: String, private val panel: JComponent, private val focused: JComponent, private val ok: () -> List<ValidationInfo>?) {
  /** True when closed with OK; OK shows the first problem [ok] reports and keeps the dialog open. */
  fun showAndGet(): Boolean {
    var result = false
    val dialog = JDialog(null as JFrame?, title, true)
    val error = JLabel(" ").apply { foreground = Color.RED }
    val buttons = JPanel(FlowLayout(FlowLayout.RIGHT)).apply {
      add(JButton("OK").apply {
        addActionListener {
          val problem = ok()?.firstOrNull()
          if (problem != null) error.text = problem.message else { result = true; dialog.dispose() }
        }
        dialog.rootPane.defaultButton = this
      })
      add(JButton("Cancel").apply { addActionListener { dialog.dispose() } })
    }
    dialog.contentPane.add(panel)
    dialog.contentPane.add(JPanel(BorderLayout()).apply { add(error); add(buttons, BorderLayout.EAST) }, BorderLayout.SOUTH)
    dialog.pack()
    dialog.setLocationRelativeTo(null)
    dialog.addWindowListener(object : java.awt.event.WindowAdapter() { override fun windowOpened(e: java.awt.event.WindowEvent) { focused.requestFocusInWindow() } })
    dialog.isVisible = true
    return result
  }
}
