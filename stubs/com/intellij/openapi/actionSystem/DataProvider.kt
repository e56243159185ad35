// Stand-in for the host IDE's data provider (outside code): a component that answers data requests of the actions invoked in it.
package com.intellij.openapi.actionSystem

interface DataProvider {
  fun getData(dataId: String): Any?
}
