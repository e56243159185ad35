// Stand-in for the host IDE's settings page with an id (outside code): the settings dialog finds the page by its id.
package com.intellij.openapi.options

interface SearchableConfigurable : Configurable {
  fun getId(): String

  /** Passes every page call on to [configurable]. */
  abstract class Delegate(configurable: Configurable) : SearchableConfigurable, Configurable by configurable
}
