// Stand-in for the host IDE's popup trigger (outside code): calls invokePopup where the platform's popup gesture happens.
package com.intellij.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public abstract class PopupHandler extends MouseAdapter {
  public abstract void invokePopup(Component comp, int x, int y);

  @Override
  public void mousePressed(MouseEvent e) {
    handle(e);
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    handle(e);
  }

  private void handle(MouseEvent e) {
    if (e.isPopupTrigger() && !e.isConsumed()) {
      invokePopup(e.getComponent(), e.getX(), e.getY());
      e.consume();
    }
  }
}
