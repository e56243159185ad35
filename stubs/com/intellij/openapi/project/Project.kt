// Stand-in for the host IDE's project (outside code): a named project with its own services.
package com.intellij.openapi.project

import com.intellij.openapi.Disposable

interface Project : Disposable {
  val name: String
  fun <T> getService(serviceClass: Class<T>): T
}

/** Services created once per class, on first request. */
class ServiceContainer(private val create: (Class<*>) -> Any) {
  private val services = HashMap<Class<*>, Any>()

  fun <T> get(serviceClass: Class<T>): T = synchronized(this) {
    serviceClass.cast(services.getOrPut(serviceClass) { create(serviceClass) })
  }
}

open class ProjectImpl(override val name: String) : Project {
  private val services = ServiceContainer { c ->
    c.constructors.firstOrNull { it.parameterTypes.contentEquals(arrayOf(Project::class.java)) }?.newInstance(this)
      ?: c.getDeclaredConstructor().newInstance()
  }
  override fun <T> getService(serviceClass: Class<T>): T = services.get(serviceClass)
  override fun dispose() {}

  /** The folders of the project's Java and Kotlin sources, which the code model reads. */
  val sourceRoots = ArrayList<java.io.File>()
}
