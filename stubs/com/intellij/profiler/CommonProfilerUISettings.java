// Stand-in for the profiler core's UI settings (outside code): the snapshot folder and the process-list flags, kept by the state store.
package com.intellij.profiler;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import org.jdom.Attribute;
import org.jdom.Element;

@State(name = "CommonProfilerUISettings", storages = @Storage("profilerUISettings.xml"))
public class CommonProfilerUISettings implements PersistentStateComponent<Element> {
  /** A field, so that callers' {@code state} reads the options while the store reads {@link #getState()}. */
  public final UIState state = new UIState();

  public static class UIState {
    public final ProcessOptions processOptions = new ProcessOptions();
    public final SnapshotOptions snapshotOptions = new SnapshotOptions();
  }

  public static class ProcessOptions {
    public boolean filterDevelopmentTools = true;
    public boolean highlightIdeProcesses = true;
  }

  public static class SnapshotOptions {
    public String folder;
  }

  public static CommonProfilerUISettings getInstance() {
    return ApplicationManager.getApplication().getService(CommonProfilerUISettings.class);
  }

  @Override
  public Element getState() {
    Element element = new Element("settings")
      .setAttribute("filterDevelopmentTools", String.valueOf(state.processOptions.filterDevelopmentTools))
      .setAttribute("highlightIdeProcesses", String.valueOf(state.processOptions.highlightIdeProcesses));
    return state.snapshotOptions.folder == null ? element : element.setAttribute("snapshotFolder", state.snapshotOptions.folder);
  }

  @Override
  public void loadState(Element element) {
    state.processOptions.filterDevelopmentTools = !"false".equals(value(element, "filterDevelopmentTools"));
    state.processOptions.highlightIdeProcesses = !"false".equals(value(element, "highlightIdeProcesses"));
    state.snapshotOptions.folder = value(element, "snapshotFolder");
  }

  private static String value(Element element, String name) {
    Attribute attribute = element.getAttribute(name);
    return attribute == null ? null : attribute.getValue();
  }
}
