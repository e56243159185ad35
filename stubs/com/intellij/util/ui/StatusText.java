// Stand-in for the host IDE's status text (outside code): a line painted centred over a component while it shows nothing else.
package com.intellij.util.ui;

import com.intellij.ui.SimpleTextAttributes;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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

  /** The owner calls this from its paint method while it is empty: the text, then the appended lines, links in their colour. */
  public void paint(Graphics g) {
    java.util.List<Object[]> all = new java.util.ArrayList<>();
    if (!text.isEmpty()) all.add(new Object[]{text, null, null});
    all.addAll(lines);
    if (all.isEmpty()) return;
    Rectangle r = owner.getVisibleRect();
    g.setFont(owner.getFont());
    int height = g.getFontMetrics().getHeight();
    int y = r.y + (r.height - height * all.size()) / 2;
    links.clear();
    for (Object[] line : all) {
      String s = (String) line[0];
      SimpleTextAttributes attributes = (SimpleTextAttributes) line[1];
      g.setColor(attributes != null && attributes.getFgColor() != null ? attributes.getFgColor() : UIUtil.getLabelDisabledForeground());
      int width = g.getFontMetrics().stringWidth(s);
      int x = r.x + (r.width - width) / 2;
      g.drawString(s, x, y + g.getFontMetrics().getAscent());
      if (line[2] != null) links.put(new Rectangle(x, y, width, height), (ActionListener) line[2]);
      y += height;
    }
  }

  private final java.util.List<Object[]> lines = new java.util.ArrayList<>();
  private final java.util.Map<Rectangle, ActionListener> links = new java.util.HashMap<>();
  private boolean listening;

  public StatusText appendText(String more) {
    return setText(text + more);
  }

  /** A line below; a click on it calls [listener] with the mouse event as the source. */
  public StatusText appendLine(String line, SimpleTextAttributes attributes, ActionListener listener) {
    lines.add(new Object[]{line, attributes, listener});
    if (listener != null && !listening) {
      listening = true;
      owner.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          links.forEach((bounds, l) -> {
            if (bounds.contains(e.getPoint())) l.actionPerformed(new ActionEvent(e, ActionEvent.ACTION_PERFORMED, null));
          });
        }
      });
    }
    owner.repaint();
    return this;
  }

  public StatusText appendLine(String line) {
    return appendLine(line, null, null);
  }

  public StatusText appendSecondaryText(String line, SimpleTextAttributes attributes, ActionListener listener) {
    return appendLine(line, attributes, listener);
  }

  public void clear() {
    lines.clear();
    setText("");
  }
}
