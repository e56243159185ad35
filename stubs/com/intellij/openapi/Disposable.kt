// Stand-in for the host IDE's disposable contract (outside code): an object that releases what it holds.
package com.intellij.openapi

interface Disposable {
  fun dispose()
}
