// Stand-in for the host IDE's status text (outside code): a line painted centred over a component while it shows nothing else.
package com.intellij.util.ui;

import java.awt.Graphics;
import java.awt.Rectangle;
import javax.swing.JComponent;

public class StatusText {
  private final JComponent owner;
  private String text = "";

  public StatusText(JComponent owner) {
    this.owner = owner;
  }

  public String getText() {
    return text;
  }

  public StatusText setText(String text) {
    this.text = text == null ? "" : text;
    owner.repaint();
    return this;
  }

  /** The owner calls this from its paint method while it is empty. */
  public void paint(Graphics g) {
    if (text.isEmpty()) return;
    Rectangle r = owner.getVisibleRect();
    g.setColor(UIUtil.getLabelDisabledForeground());
    g.setFont(owner.getFont());
    int width = g.getFontMetrics().stringWidth(text);
    g.drawString(text, r.x + (r.width - width) / 2, r.y + r.height / 2);
  }
}
