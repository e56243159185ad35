// Stand-in for JDOM's XML attribute (outside code): a name and its value.
package org.jdom;

public class Attribute {
  private final String name;
  private final String value;

  public Attribute(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
