package app.graph;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that forwards its events to the owning action host.
 * 
 */
class ViewAction extends AbstractAction
{
  private final ActionHost owner;
  
  ViewAction(ActionHost host, String actionCommand) {
    // The command string becomes the action's NAME, shown by buttons and menus.
    super(actionCommand);
    
    owner=host;
  }

  public void actionPerformed(ActionEvent e) {
    owner.dispatch((byte) 1,owner.commandFor(e));
  }

}
