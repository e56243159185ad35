// Stand-in for the host IDE's message kinds (outside code): how serious a balloon is.
package com.intellij.openapi.ui

enum class MessageType { WARNING, ERROR }
