// Stand-in for JDOM's XML element (outside code): a named node with attributes, text and child elements.
package org.jdom;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Element extends Content {
  private final String name;
  private final Map<String, Attribute> attributes = new LinkedHashMap<>();
  private final List<Content> content = new ArrayList<>();

  public Element(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public Element setAttribute(String name, String value) {
    attributes.put(name, new Attribute(name, value));
    return this;
  }

  public Attribute getAttribute(String name) {
    return attributes.get(name);
  }

  /**
   * A copy here, unlike JDOM's live list, so adding to or removing from it leaves the element
   * unchanged; getChildren below copies likewise.
   */
  public List<Attribute> getAttributes() {
    return new ArrayList<>(attributes.values());
  }

  public Element addContent(Content child) {
    content.add(child);
    return this;
  }

  public Element addContent(String text) {
    return addContent(new Content() {
      @Override
      public String getValue() {
        return text;
      }
    });
  }

  public List<Content> getContent() {
    return content;
  }

  public List<Element> getChildren() {
    return content.stream().filter(c -> c instanceof Element).map(c -> (Element) c).collect(Collectors.toList());
  }

  public String getText() {
    return content.stream().filter(c -> !(c instanceof Element)).map(Content::getValue).collect(Collectors.joining());
  }

  @Override
  public String getValue() {
    return content.stream().map(Content::getValue).collect(Collectors.joining());
  }
}
