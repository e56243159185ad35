// Stand-in for the host IDE's module (outside code): a named part of a project with the folders its classes are compiled to.
package com.intellij.openapi.module

import com.intellij.openapi.vfs.VirtualFile

class Module(name: String, val classRoots: List<VirtualFile>)
