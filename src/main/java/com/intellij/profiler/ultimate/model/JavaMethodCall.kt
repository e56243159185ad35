/*
 * Turns frame text into package, class, method and descriptor parts, interning each part when an
 * interner is given, and derives the argument types from the descriptor.
 */
package com.intellij.profiler.ultimate.model

import com.intellij.util.containers.Interner

/**
 * A Java frame read from text, such as "a.b.C.m(J)V".
 */
class JavaMethodCall(override val fullPackageName: String,
                     override val className: String,
                     override val methodName: String,
                     override val formalDescriptor: String?,
                     override val argumentTypes: Array<String>?) : BaseJavaMethodCall() {
  /**
   * A frame read from text is never marked inlined.
   */
  override val inlined: Boolean get() = false

  /**
   * The copy keeps every part except the method name.
   */
  override fun copyWithCustomName(name: String) = JavaMethodCall(fullPackageName, className, name, formalDescriptor, argumentTypes)

  companion object {
    /**
     * Reads "a.b.C.m(desc)" or "a/b/C.m(desc)", the descriptor optional, its ';' also written as ',' (as in collapsed
     * stacks); null without a class and a method.
     */
    fun parse(text: String, interner: Interner<String>?): JavaMethodCall? {
      // Without a '(' the whole text is the qualified name and the descriptor is empty.
      val paren = text.indexOf('(').let { if (it < 0) text.length else it }
      val qualified = text.substring(0, paren).replace('/', '.')
      val dot = qualified.lastIndexOf('.')
      // Rejects "m()" (no dot), ".m" (dot first), "a.B." (dot last) and names with a space.
      if (dot <= 0 || dot == qualified.length - 1 || ' ' in qualified) return null
      // Slashes are replaced only before the '(' so the descriptor keeps its own. Tracing
      // "a/b/C.m(Ljava/lang/String,)V" gives qualified "a.b.C.m" and descriptor
      // "(Ljava/lang/String;)V".
      val descriptor = text.substring(paren).replace(',', ';').ifEmpty { null }
      // For "a.b.C.m" this yields class "C" in package "a.b"; a class with no dot gets package "".
      val cls = qualified.substring(0, dot)
      return JavaMethodCall(cls.substringBeforeLast('.', "").tryIntern(interner), cls.substringAfterLast('.').tryIntern(interner),
                            qualified.substring(dot + 1).tryIntern(interner), descriptor?.tryIntern(interner),
                            descriptor?.let { signatureFromDescriptor(it, interner) })
    }
  }
}

/**
 * With a null interner the string is returned as it is.
 */
fun String.tryIntern(interner: Interner<String>?): String = interner?.intern(this) ?: this
