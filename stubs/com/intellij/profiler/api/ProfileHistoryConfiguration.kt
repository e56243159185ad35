// Stand-in for the profiler core's snapshot history (outside code): the snapshots taken or opened, newest first, kept by the state store.
package com.intellij.profiler.api

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.project.Project
import org.jdom.Element
import java.io.File

class ProfilerDumpDescriptor(val file: File) {
  override fun toString() = file.name
}

@State(name = "ProfileHistoryConfiguration", storages = [Storage("profilerHistory.xml")])
class ProfileHistoryConfiguration : PersistentStateComponent<Element> {
  private val files = ArrayList<File>()

  fun history(): List<ProfilerDumpDescriptor> = synchronized(files) { files.map(::ProfilerDumpDescriptor) }

  /** Puts [file] first; a file already listed moves to the top. */
  fun register(file: File) = synchronized(files) {
    files.remove(file.absoluteFile)
    files.add(0, file.absoluteFile)
  }

  /** Drops the entry from the history; the file stays. */
  fun remove(descriptor: ProfilerDumpDescriptor) = synchronized(files) { files.remove(descriptor.file.absoluteFile) }

  override fun getState(): Element = Element("history").apply { history().forEach { addContent(Element("snapshot").setAttribute("path", it.file.path)) } }

  override fun loadState(state: Element) = synchronized(files) {
    files.clear()
    state.children.mapTo(files) { File(it.getAttribute("path").value) }
    Unit
  }

  companion object {
    /** The history is the host's, shared by every project. */
    @JvmStatic
    fun getInstance(project: Project): ProfileHistoryConfiguration = ApplicationManager.getApplication().getService(ProfileHistoryConfiguration::class.java)
  }
}
