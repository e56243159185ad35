// Stand-in for the host IDE's toolbar positions (outside code): where a decorator puts its toolbar; this host has only the top.
package com.intellij.openapi.actionSystem

enum class ActionToolbarPosition { TOP }
