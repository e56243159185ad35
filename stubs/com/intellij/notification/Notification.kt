// Stand-in for the host IDE's notification (outside code): a message with action links, shown as a label in a panel until it expires.
package com.intellij.notification

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import java.awt.FlowLayout
import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.JPanel

class Notification(text: String) {
  val component = JPanel(FlowLayout(FlowLayout.LEFT)).apply { add(JLabel(text)) }

  fun addAction(action: AnAction): Notification = apply {
    component.add(JButton(action.text).apply { addActionListener { action.actionPerformed(AnActionEvent("Notification")) } })
  }

  fun expire() {
    component.parent?.apply { remove(component); revalidate(); repaint() }
  }
}
