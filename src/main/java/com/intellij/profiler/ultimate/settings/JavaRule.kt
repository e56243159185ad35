/*
 * Holds a named group of filter patterns, and copy() gives the copy its own rules list.
 */
package com.intellij.profiler.ultimate.settings

data class JavaRule(
  var groupName: String,
  val rules: MutableList<String>
) {

  constructor(groupName: String, vararg rules: String) : this(groupName, mutableListOf(*rules))

  fun copy(): JavaRule = JavaRule(groupName, ArrayList(rules))
}
