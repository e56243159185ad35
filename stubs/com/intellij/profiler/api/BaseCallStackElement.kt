// Stand-in for the profiler core's call-stack element (outside code): one frame of a call tree, optionally navigable to source.
package com.intellij.profiler.api

import com.intellij.openapi.project.Project
import com.intellij.psi.NavigatablePsiElement

abstract class BaseCallStackElement {
  abstract fun fullName(): String
  open fun isNavigatable(): Boolean = false
  open fun calcNavigatables(project: Project): Array<out NavigatablePsiElement> = emptyArray()
}
