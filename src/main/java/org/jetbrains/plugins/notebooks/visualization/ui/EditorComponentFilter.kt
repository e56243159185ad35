/*
 * Predicate object returning true only for EditorComponentImpl instances; null or any other value
 * gives false.
 */
package org.jetbrains.plugins.notebooks.visualization.ui

import com.intellij.openapi.editor.impl.EditorComponentImpl

internal object EditorComponentFilter : (Any?) -> Boolean {
  override fun invoke(value: Any?): Boolean = value is EditorComponentImpl
}
