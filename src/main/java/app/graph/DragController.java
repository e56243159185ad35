/*
 * Records the latest press, drag and move events on its target component, with each new event
 * overwriting the one before. The constructor hooks the controller up as the target's mouse and
 * motion listener and adds a key listener built around it. The static accessors give the package
 * the flags and the trigger key, and setPending is the only one that writes a field. By default
 * the controller is active and attached, the modifier is Shift and no trigger key is set.
 */
package app.graph;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Keeps the last press, drag and move on its target, for its ModifierKeyListener to replay. */
class DragController extends MouseAdapter {
    final Component target;
    MouseEvent lastMoveEvent, lastDragEvent, lastPressEvent;
    boolean active = true;
    boolean inverted, captured, attached = true;
    int modifierMask = InputEvent.SHIFT_MASK;
    int triggerKey = KeyEvent.VK_UNDEFINED;
    Object pending;

    DragController(Component target) {
        this.target = target;
        target.addMouseListener(this);
        target.addMouseMotionListener(this);
        // Under AWT, key events reach this listener only while the target has keyboard focus.
        target.addKeyListener(new ModifierKeyListener(this));
    }

    boolean isActive() {
        return active;
    }

    int getModifierMask() {
        return modifierMask;
    }

    /**
     * The handlers only store the event. They consume nothing, and they do not stop any other
     * listener on the target.
     */
    public void mousePressed(MouseEvent e) {
        lastPressEvent = e;
    }

    public void mouseDragged(MouseEvent e) {
        lastDragEvent = e;
    }

    public void mouseMoved(MouseEvent e) {
        lastMoveEvent = e;
    }

    /** Hook for a concrete controller's action. */
    void triggerAction() {
    }

    static boolean isInverted(DragController controller) {
        return controller.inverted;
    }

    static boolean isCaptured(DragController controller) {
        return controller.captured;
    }

    static boolean isAttached(DragController controller) {
        return controller.attached;
    }

    static int getTriggerKey(DragController controller) {
        return controller.triggerKey;
    }

    static void setPending(DragController controller, Object pending) {
        controller.pending = pending;
    }
}
