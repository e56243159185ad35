package com.intellij.profiler.ultimate.model

import com.intellij.openapi.project.Project
import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.model.CantBeParsedCall
import com.intellij.profiler.model.NativeCall
import com.intellij.util.containers.Interner
import java.util.concurrent.ConcurrentHashMap

/**
 * Reads frame texts into call-stack elements, one instance per text; safe to call from several threads.
 * "0x..." is an unresolved compiled-code address, "lib`sym+0x1f" a native frame, "a.b.C.m(desc)" a Java method.
 */
class JavaCachingStackElementReader {
  private val cache = ConcurrentHashMap<String, BaseCallStackElement>()
  private val interner = Interner.createStringInterner()

  fun read(text: String): BaseCallStackElement = cache.computeIfAbsent(text) {
    if (text.startsWith("0x")) UnknownMemoryJavaCall(text)
    else (if ('`' in text) null else JavaMethodCall.parse(text, interner)) ?: NativeCall.read(text) ?: CantBeParsedCall(text)
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): JavaCachingStackElementReader = project.getService(JavaCachingStackElementReader::class.java)

    @JvmStatic
    fun getOrCreate(project: Project?): JavaCachingStackElementReader = project?.let(::getInstance) ?: JavaCachingStackElementReader()
  }
}
