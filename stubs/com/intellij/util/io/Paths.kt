// Stand-in for the host IDE's Path helpers (outside code): existence, folder test and recursive delete.
package com.intellij.util.io

import java.nio.file.Files
import java.nio.file.Path

fun Path.exists(): Boolean = Files.exists(this)

val Path.isDirectory: Boolean get() = Files.isDirectory(this)

/** Deletes the file or folder tree; nothing happens when it is absent. */
fun Path.delete() { if (Files.exists(this)) toFile().deleteRecursively() }
