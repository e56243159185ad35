// Stand-in for the host IDE's empty-state text (outside code): lines of text a component paints while it shows nothing else.
package com.intellij.util.ui;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public class StatusText {
  private final List<String> fragments = new ArrayList<>();

  public StatusText clear() {
    fragments.clear();
    return this;
  }

  public StatusText appendText(String text) {
    fragments.add(text);
    return this;
  }

  public String getText() {
    return String.join("", fragments);
  }

  /** Paints the text centred on [owner]. */
  public void paint(Component owner, Graphics g) {
    FontMetrics fm = g.getFontMetrics();
    String text = getText();
    g.setColor(java.awt.Color.GRAY);
    g.drawString(text, (owner.getWidth() - fm.stringWidth(text)) / 2, owner.getHeight() / 2);
  }
}
