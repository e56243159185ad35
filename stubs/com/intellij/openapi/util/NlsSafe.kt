// Stand-in for the host IDE's localization marker (outside code): marks text that needs no translation.
package com.intellij.openapi.util

annotation class NlsSafe
