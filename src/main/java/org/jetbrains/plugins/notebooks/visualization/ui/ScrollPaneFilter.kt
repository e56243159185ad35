/*
 * Predicate object true only for JScrollPane instances, subclasses included; null yields false.
 */
package org.jetbrains.plugins.notebooks.visualization.ui

import javax.swing.JScrollPane

internal object ScrollPaneFilter : (Any?) -> Boolean {
  override fun invoke(value: Any?): Boolean = value is JScrollPane
}
