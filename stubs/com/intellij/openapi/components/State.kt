// Stand-in for the host IDE's state store (outside code): keeps each @State service's XML state in a file under the configuration folder.
package com.intellij.openapi.components

import org.jdom.Element
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.w3c.dom.Document as Dom
import org.w3c.dom.Element as DomElement

annotation class State(val name: String, val storages: Array<Storage>)

annotation class Storage(val value: String, val roamingType: RoamingType = RoamingType.DEFAULT)

enum class RoamingType { DEFAULT, DISABLED }

/** The file is `options/<@Storage value>` under the system property `idea.config.path`, else under `~/.config/profiler`. */
class StateStore {
  private val components = CopyOnWriteArrayList<PersistentStateComponent<Element>>()

  /** Hands a new service its stored state, or calls noStateLoaded when nothing is stored. */
  fun initComponent(service: Any) {
    @Suppress("UNCHECKED_CAST") val component = service as? PersistentStateComponent<Element> ?: return
    components += component
    val file = fileOf(component)
    if (file != null && file.isFile) component.loadState(fromDom(builder().parse(file).documentElement)) else component.noStateLoaded()
  }

  /**
   * This stub rewrites every service with state on each save, while the IntelliJ Platform writes a
   * file only when its state has changed.
   */
  fun save() = components.forEach { component ->
    val (state, file) = component.state to fileOf(component)
    if (state == null || file == null) return@forEach
    val document = builder().newDocument()
    document.appendChild(toDom(document, state))
    file.parentFile.mkdirs()
    TransformerFactory.newInstance().newTransformer().transform(DOMSource(document), StreamResult(file))
  }

  private fun fileOf(component: Any): File? {
    // Only the first @Storage is read here and its roamingType is ignored, unlike the IntelliJ
    // Platform, which uses it for settings sync.
    val storage = component.javaClass.getAnnotation(State::class.java)?.storages?.firstOrNull() ?: return null
    return File(System.getProperty("idea.config.path") ?: File(System.getProperty("user.home"), ".config/profiler").path, "options/${storage.value}")
  }

  private fun builder() = DocumentBuilderFactory.newInstance().newDocumentBuilder()

  private fun fromDom(node: DomElement): Element = Element(node.tagName).apply {
    for (i in 0 until node.attributes.length) node.attributes.item(i).let { setAttribute(it.nodeName, it.nodeValue) }
    for (i in 0 until node.childNodes.length) node.childNodes.item(i).let { if (it is DomElement) addContent(fromDom(it)) else addContent(it.textContent) }
  }

  private fun toDom(document: Dom, element: Element): DomElement = document.createElement(element.name).also { node ->
    element.attributes.forEach { node.setAttribute(it.name, it.value) }
    element.content.forEach { node.appendChild(if (it is Element) toDom(document, it) else document.createTextNode(it.value)) }
  }
}
