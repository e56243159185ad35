// Stand-in for the host IDE's file element (outside code): the file a class was read from.
package com.intellij.psi

import com.intellij.openapi.vfs.VirtualFile

class PsiFile(val virtualFile: VirtualFile)
