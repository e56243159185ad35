// Stand-in for the host IDE's module (outside code): a part of a project with the folders its classes are compiled to.
package com.intellij.openapi.module

import com.intellij.openapi.vfs.VirtualFile

class Module(val classRoots: List<VirtualFile>)
