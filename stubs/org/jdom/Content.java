// Stand-in for JDOM's XML node (outside code): a child of an element (text or an element), with its text value.
package org.jdom;

public abstract class Content {
  public abstract String getValue();
}
