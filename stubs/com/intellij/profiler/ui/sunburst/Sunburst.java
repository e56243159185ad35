// Stand-in for the profiler core's sunburst chart (outside code): the centre node as a disc, its descendants as rings whose sections are proportional to their sizes.
package com.intellij.profiler.ui.sunburst;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import javax.swing.JComponent;

public class Sunburst<T> extends JComponent {
  private double thickness = 20;
  private SunburstModel<T> model;
  private T center;
  private final Point shift = new Point();
  private Section<T> hovered;
  private final List<BiConsumer<Section<T>, MouseEvent>> hoverListeners = new ArrayList<>();
  private final List<BiConsumer<Section<T>, MouseEvent>> selectListeners = new ArrayList<>();

  /** A node's ring section: depth 0 is the centre disc; angles in degrees, counter-clockwise from 3 o'clock. */
  public static final class Section<T> {
    private final T content;
    final int depth;
    final double start;
    final double extent;

    Section(T content, int depth, double start, double extent) {
      this.content = content;
      this.depth = depth;
      this.start = start;
      this.extent = extent;
    }

    public T getContent() {
      return content;
    }
  }

  public Sunburst() {
    MouseAdapter mouse = new MouseAdapter() {
      @Override
      public void mouseMoved(MouseEvent e) {
        Section<T> section = findSection(e.getX(), e.getY());
        setHovered(section);
        setToolTipText(section == null ? null : String.valueOf(section.getContent()));
        hoverListeners.forEach(l -> l.accept(section, e));
        repaint();
      }

      @Override
      public void mouseExited(MouseEvent e) {
        mouseMoved(new MouseEvent(Sunburst.this, e.getID(), e.getWhen(), 0, -100000, -100000, 0, false));
      }

      @Override
      public void mouseClicked(MouseEvent e) {
        Section<T> section = findSection(e.getX(), e.getY());
        if (section != null && e.getButton() == MouseEvent.BUTTON1) selectListeners.forEach(l -> l.accept(section, e));
        repaint();
      }
    };
    addMouseListener(mouse);
    addMouseMotionListener(mouse);
  }

  public double getThickness() {
    return thickness;
  }

  public void setThickness(double thickness) {
    this.thickness = thickness;
    repaint();
  }

  public SunburstModel<T> getModel() {
    return model;
  }

  /** Also makes the model's root the centre. */
  public void setModel(SunburstModel<T> model) {
    this.model = model;
    this.center = model.getRoot();
    repaint();
  }

  public T getCenter() {
    return center;
  }

  public void setCenter(T center) {
    this.center = center;
    repaint();
  }

  public Point shift() {
    return new Point(shift);
  }

  public void shift(int x, int y) {
    shift.setLocation(x, y);
    repaint();
  }

  public void setHovered(Section<T> section) {
    hovered = section;
  }

  public void onHover(BiConsumer<Section<T>, MouseEvent> listener) {
    hoverListeners.add(listener);
  }

  public void onSelect(BiConsumer<Section<T>, MouseEvent> listener) {
    selectListeners.add(listener);
  }

  /** The sections from the centre out, as many rings as fit in the component. */
  private List<Section<T>> sections() {
    List<Section<T>> result = new ArrayList<>();
    if (model != null && center != null && thickness > 0) {
      int maxDepth = (int) Math.ceil(Math.hypot(getWidth(), getHeight()) / thickness) + 1;
      addSections(result, center, 0, 90, 360, maxDepth);
    }
    return result;
  }

  private void addSections(List<Section<T>> result, T node, int depth, double start, double extent, int maxDepth) {
    result.add(new Section<>(node, depth, start, extent));
    long size = model.getSize(node);
    if (depth >= maxDepth || size <= 0) return;
    double at = start;
    for (int i = 0; i < model.getChildCount(node); i++) {
      T child = model.getChild(node, i);
      double childExtent = extent * model.getSize(child) / size;
      addSections(result, child, depth + 1, at, childExtent, maxDepth);
      at += childExtent;
    }
  }

  private Point origin() {
    return new Point(getWidth() / 2 - shift.x, getHeight() / 2 - shift.y);
  }

  private Shape shape(Section<T> section) {
    Point o = origin();
    double r = (section.depth + 1) * thickness;
    if (section.depth == 0) return new Ellipse2D.Double(o.x - r, o.y - r, 2 * r, 2 * r);
    Area area = new Area(new Arc2D.Double(o.x - r, o.y - r, 2 * r, 2 * r, section.start, section.extent, Arc2D.PIE));
    double inner = r - thickness;
    area.subtract(new Area(new Ellipse2D.Double(o.x - inner, o.y - inner, 2 * inner, 2 * inner)));
    return area;
  }

  public Section<T> findSection(int x, int y) {
    Point o = origin();
    double dx = x - o.x, dy = o.y - y;
    int depth = (int) (Math.hypot(dx, dy) / thickness);
    double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
    for (Section<T> s : sections()) {
      if (s.depth != depth) continue;
      if (depth == 0) return s;
      double from = (angle - s.start + 720) % 360;
      if (from < s.extent) return s;
    }
    return null;
  }

  public Section<T> findSection(T node) {
    return sections().stream().filter(s -> s.getContent() == node).findFirst().orElse(null);
  }

  @Override
  protected void paintComponent(Graphics graphics) {
    Graphics2D g = (Graphics2D) graphics.create();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    for (Section<T> s : sections()) {
      if (s.extent < 0.2) continue;
      Shape shape = shape(s);
      g.setColor(model.getColor(s.getContent()));
      g.fill(shape);
      g.setColor(getBackground());
      g.draw(shape);
    }
    if (hovered != null) {
      g.setColor(Color.DARK_GRAY);
      g.setStroke(new BasicStroke(2));
      g.draw(shape(hovered));
    }
    g.dispose();
  }
}
