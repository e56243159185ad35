// Stand-in for the host IDE's data keys (outside code): the names under which components hand data to actions.
package com.intellij.openapi.actionSystem

class DataKey<T>(val name: String) {
  fun `is`(dataId: String) = dataId == name
}

object PlatformCoreDataKeys {
  @JvmField val SELECTED_ITEM = DataKey<Any>("selectedItem")
}
