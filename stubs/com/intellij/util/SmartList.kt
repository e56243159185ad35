// Stand-in for the host IDE's small list (outside code): a list made from the given elements, as an ArrayList.
package com.intellij.util

class SmartList<E>(vararg elements: E) : ArrayList<E>(elements.asList())
