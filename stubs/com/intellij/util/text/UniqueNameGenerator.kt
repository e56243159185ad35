// Stand-in for the host IDE's unique names (outside code): the first numbered variant of a name that the caller accepts.
package com.intellij.util.text

object UniqueNameGenerator {
  /** `prefix+name+suffix`, else `prefix+name+beforeNumber+i+afterNumber+suffix` for i = 2, 3, …, whichever [validator] accepts first. */
  @JvmStatic
  fun generateUniqueName(defaultName: String, prefix: String, suffix: String, beforeNumber: String, afterNumber: String, validator: (String) -> Boolean): String {
    val first = prefix + defaultName + suffix
    if (validator(first)) return first
    return generateSequence(2) { it + 1 }.map { prefix + defaultName + beforeNumber + it + afterNumber + suffix }.first(validator)
  }
}
