package app.graph;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

/**
 * Key listener that replays the last mouse drag or move event whenever
 * a key is pressed or released, so that changes of the modifier keys take
 * effect without moving the mouse.
 * 
 */
class ModifierKeyListener implements KeyListener {
  private final DragController owner;

  ModifierKeyListener(DragController handler){
    super();
    owner=handler;
  }

  private void forwardMouseEvent(final KeyEvent e){
    if(owner.isActive()){
      final boolean modifierReally=(e.getModifiers()&owner.getModifierMask())!=0;
      // Replay happens when a mask modifier is down, or when none is down if the controller is
      // inverted.
      final boolean allowDrag=modifierReally!=DragController.isInverted(owner);

      if(allowDrag&&
              owner.lastMoveEvent!=null&&
              owner.lastDragEvent!=null){

        MouseEvent fakeEvent;
        // The newer of the last move and drag is replayed. On equal timestamps the move wins.
        if(owner.lastMoveEvent.getWhen() < owner.lastDragEvent.getWhen())
        {

          // a press at or after the last drag event ends the replay
          if( owner.lastPressEvent!=null && 
                  owner.lastPressEvent.getWhen() >= owner.lastDragEvent.getWhen()){ 
            return;
          }

          // replay the last drag event with the current modifiers
          fakeEvent=new MouseEvent(owner.lastDragEvent.getComponent(),
                  owner.lastDragEvent.getID(),
                  owner.lastDragEvent.getWhen()+1,
                  e.getModifiersEx(),
                  owner.lastDragEvent.getX(),
                  owner.lastDragEvent.getY(),
                  0,
                  false);


          // The timestamp is one past the original, so the replay sorts after it.
          owner.mouseDragged(fakeEvent);
          return;
        }
        // A press at or after the last move ends the replay.
        if( owner.lastPressEvent==null || owner.lastPressEvent.getWhen() < owner.lastMoveEvent.getWhen()){
          // replay the last move event with the current modifiers
          fakeEvent=new MouseEvent(owner.lastMoveEvent.getComponent(),
                  owner.lastMoveEvent.getID(),
                  owner.lastMoveEvent.getWhen()+1,
                  e.getModifiersEx(), 
                  owner.lastMoveEvent.getX(),
                  owner.lastMoveEvent.getY(),
                  0,
                  false);
          owner.mouseMoved(fakeEvent);
        }
      }
    }
  }
  public void keyTyped(KeyEvent e) {
    //ignore
  }

  public void keyPressed(KeyEvent e) {
    forwardMouseEvent(e);
  }

  public void keyReleased(KeyEvent e) {
    forwardMouseEvent(e);
    // The trigger fires on release only, while attached and not captured. VK_UNDEFINED disables
    // it.
    if(!DragController.isCaptured(owner)&&DragController.isAttached(owner)){
      if(DragController.getTriggerKey(owner)!=KeyEvent.VK_UNDEFINED&&
              e.getKeyCode()==DragController.getTriggerKey(owner)){
        owner.triggerAction();
      }
    }
    //adjust current state.
    if(!DragController.isAttached(owner)){
      // Once detached, the listener removes itself on the next release and clears the pending
      // state. This release is still replayed first.
      owner.target.removeKeyListener(this);
      DragController.setPending(owner, null);
    }
  }
}
